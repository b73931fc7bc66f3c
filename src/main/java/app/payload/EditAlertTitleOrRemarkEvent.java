/*
 * Holds a reminder id and an AlertDetailEditeRequest; the request reference is stored as passed,
 * not copied.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;

public class EditAlertTitleOrRemarkEvent {

    public long reminderUuid;
    public AlertDetailEditeRequest alertRequest;

    public EditAlertTitleOrRemarkEvent(AlertDetailEditeRequest request, long reminderUuid) {
        this.alertRequest = request;
        this.reminderUuid = reminderUuid;
    }
}
