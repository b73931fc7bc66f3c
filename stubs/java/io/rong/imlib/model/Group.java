// Stand-in for RongCloud IM (io.rong.imlib.model.Group): a group as the app's provider gives it;
// the screens show its name.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String name;

    /**
     * Drops id and portraitUri, unlike RongCloud's Group, which keeps both.
     */
    public Group(String id, String name, Uri portraitUri) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
