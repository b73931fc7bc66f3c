/*
 * Carries one reminder id as a public long field.
 */
package app.payload;

public class ReminderUuidParam {
    public long reminderUuid;

    public ReminderUuidParam(long reminderUuid) {
        this.reminderUuid = reminderUuid;
    }
}
