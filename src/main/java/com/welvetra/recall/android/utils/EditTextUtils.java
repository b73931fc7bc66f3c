/*
 * Adds a length cap to an EditText without dropping the input filters it already has.
 */
package com.welvetra.recall.android.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextUtils {

    /**
     * Caps the text length, keeping the filters the view already has.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] filters = editText.getFilters();
        // The new array is one slot longer, so every earlier filter keeps its place. Calling this
        // twice stacks two LengthFilters, and the smaller cap then applies.
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(newFilters);
    }
}
