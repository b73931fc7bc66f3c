package app.payload;

/**
 * Carries one reminder uuid as a payload.
 */
public class ReminderUuidParamJ {
    public long reminderUuid;

    public ReminderUuidParamJ(long reminderUuid) {
        this.reminderUuid = reminderUuid;
    }
}
