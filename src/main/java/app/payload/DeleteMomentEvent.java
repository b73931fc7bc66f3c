/*
 * Carries the id of one moment as a public long field.
 */
package app.payload;

public class DeleteMomentEvent {
    public long momentUuid;

    public DeleteMomentEvent(long momentUuid) {
        this.momentUuid = momentUuid;
    }
}
