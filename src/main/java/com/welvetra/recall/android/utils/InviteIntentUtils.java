package com.welvetra.recall.android.utils;

import android.content.Intent;
import android.net.Uri;

public class InviteIntentUtils {

    /**
     * Whether the intent carries a family invite link (path "/family/invite", ticket in "t").
     */
    public static boolean isInviteIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        // Only the path is compared. The scheme, the host and the "t" parameter are not read here.
        return data != null && "/family/invite".equals(data.getPath());
    }
}
