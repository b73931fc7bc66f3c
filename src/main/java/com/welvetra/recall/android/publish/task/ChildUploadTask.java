/*
 * Upload task for child publishing that keeps a credential response for each media uuid along with
 * a set of child uuids. Like UploadTask, it hands the ordered media to a MomentUploadTask.
 */
package com.welvetra.recall.android.publish.task;

import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildUploadTask extends PublishTaskBase {
    private Map<Long, ChildPlayCredentialResponse> credentials;
    private Long[] childUuids;

    public ChildPlayCredentialResponse getCredential(Long mediaUuid) {
        // Looks up the credential that setCredentials stored under this media uuid.
        return credentials.get(mediaUuid);
    }

    @Override
    public Runnable createRunnable(List<MediaTask> tasks) {
        return new MomentUploadTask(this, tasks);
    }

    public Long[] getChildUuids() {
        return childUuids;
    }

    public void setCredentials(List<ChildPlayCredentialResponse> credentials) {
        this.credentials = new HashMap<>();
        for (ChildPlayCredentialResponse c : credentials) {
            // If two entries share a media_uuid, the later one replaces the earlier.
            this.credentials.put(c.media_uuid, c);
        }
    }

    public void setChildUuids(Long[] childUuids) {
        this.childUuids = childUuids;
    }
}
