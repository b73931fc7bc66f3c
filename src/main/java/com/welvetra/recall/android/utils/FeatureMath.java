package com.welvetra.recall.android.utils;

import java.util.List;

public class FeatureMath {

    /**
     * Same elements in the same order; two nulls are the same.
     */
    public static boolean isSameList(List<?> a, List<?> b) {
        if (a == null || b == null) {
            // True only when both are null.
            return a == b;
        }
        // Compares element by element with equals, whatever the list classes are.
        return a.equals(b);
    }
}
