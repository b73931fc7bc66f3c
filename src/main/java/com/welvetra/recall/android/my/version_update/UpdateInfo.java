/*
 * Serializable holder for one update offer: note text, version label, download URL and force flag.
 */
package com.welvetra.recall.android.my.version_update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public String content;
    public String display_version;
    public String url;
    public boolean is_force;
}
