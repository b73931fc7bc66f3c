/*
 * Holds the display state of one location choice row: a title, an optional subtitle, and whether
 * the row is enabled and selected. The fields are changed through plain setters.
 */
package com.welvetra.recall.android.ui.loc;

public class LocItem {
    private String title;
    private String subtitle;
    private boolean enabled = false;
    private boolean selected;

    public LocItem(String title, boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }

    /**
     * Only this constructor sets the selection; the other two leave it false. The subtitle stays
     * null unless the third constructor or setSubtitle sets it.
     */
    public LocItem(String title, boolean selected, boolean enabled) {
        this.title = title;
        setSelected(selected);
        this.enabled = enabled;
    }

    public LocItem(String title, String subtitle, boolean enabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    public String getSubtitle() {
        return subtitle;

    }

    public String getTitle() {
        return title;

    }

    public boolean isEnabled() {
        return enabled;

    }

    public boolean isSelected() {
        return selected;

    }

    public void setEnabled(boolean n) {
        enabled = n;
    }

    public void setSubtitle(String n) {
        subtitle = n;
    }

    public void setTitle(String n) {
        title = n;
    }

    public void setSelected(boolean n) {
        selected = n;
    }
}
