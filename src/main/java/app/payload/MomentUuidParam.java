/*
 * Carries one moment id as a public long field.
 */
package app.payload;

public class MomentUuidParam {
    public long momentUuid;

    public MomentUuidParam(long momentUuid) {
        this.momentUuid = momentUuid;
    }
}
