/*
 * Mutable row for the display scope picker: a name, an id (a family uuid, or -1 for the
 * all-families row built by SelectDisplayScopeActivity), and a selected flag that
 * DisplayScopeAdapter changes on click.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

public class DisplayScopeItem {
    private String name;
    private boolean selected;
    private long id;

    public DisplayScopeItem(String name, long id, boolean selected) {
        this.name = name;
        this.id = id;
        setSelected(selected);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
