package com.welvetra.recall.android.utils;

/**
 * Visible-scope selector index (0 = chosen families, -1 = none) and the server's visibility
 * value (1 = chosen families) are one apart.
 */
public class IndexMapper {

    public static int mapFromIndex(int index) {
        // The none index -1 becomes 0.
        return index + 1;
    }

    public static int mapToIndex(int value) {
        return value - 1;
    }
}
