/*
 * Carries the id of one reminder as a public long field.
 */
package app.payload;

public class DeleteAlertEvent {
    public long reminderUuid;

    public DeleteAlertEvent(long reminderUuid) {
        this.reminderUuid = reminderUuid;
    }
}
