/*
 * Holds one family's state in the visible-scope list. The id, title and description are fixed when
 * it is built. Selected and default can change later through their setters, while clickable stays
 * as built.
 */
package com.welvetra.recall.android.ui.visiblescope;

/**
 * One family in the family row of the visible-scope list.
 */
public class FamilyItem {
    private long familyUuid;
    private String title;
    private String desc;
    private boolean selected;
    private boolean isDefault;
    private boolean clickable;

    /**
     * No argument is checked, so title and desc may be null and are returned as given.
     */
    public FamilyItem(long familyUuid, String title, String desc, boolean selected, boolean isDefault, boolean clickable) {
        this.familyUuid = familyUuid;
        this.title = title;
        this.desc = desc;
        this.selected = selected;
        this.isDefault = isDefault;
        this.clickable = clickable;
    }

    public long getFamilyUuid() {
        return familyUuid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isClickable() {
        return clickable;
    }
}
