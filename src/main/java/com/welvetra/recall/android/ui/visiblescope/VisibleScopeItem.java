/*
 * Holds one visible-scope row's title and flags, plus the families shown under it, which start as
 * an empty list.
 */
package com.welvetra.recall.android.ui.visiblescope;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the visible-scope list; the family row holds its families.
 */
public class VisibleScopeItem {
    private String title;
    private String desc;
    private boolean selected;
    private boolean clickable;
    /**
     * Starts empty rather than null. The getter returns this list itself, so a caller that changes
     * it changes this row.
     */
    private List<FamilyItem> familyItems = new ArrayList<>();

    public VisibleScopeItem(String title, boolean selected, boolean clickable) {
        this.title = title;
        this.selected = selected;
        this.clickable = clickable;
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

    public boolean isClickable() {
        return clickable;
    }

    public List<FamilyItem> getFamilyItems() {
        return familyItems;
    }

    public void setFamilyItems(List<FamilyItem> familyItems) {
        this.familyItems = familyItems;
    }
}
