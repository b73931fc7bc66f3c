/*
 * Holds a reminder id and an AlertDetailEditeRequest, both given to the constructor and stored in
 * public fields.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;

public class EditAlertFamilyEvent {

    public long reminderUuid;
    public AlertDetailEditeRequest alertRequest;

    public EditAlertFamilyEvent(AlertDetailEditeRequest request, long reminderUuid) {
        this.alertRequest = request;
        this.reminderUuid = reminderUuid;
    }
}
