/*
 * Supplies descending comparators: one for integer keys, and one that orders face photos newest
 * first with sequence as the tie-breaker.
 */
package com.welvetra.recall.android.utils;

import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;

import java.util.Comparator;

public class SortComparators {

    /**
     * Largest key first (newest year/month/day).
     */
    public static Comparator<Integer> descendingIntegerComparator() {
        return new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Swapping the operands reverses natural order, so [3, 1, 2] sorts to [3, 2, 1];
                // null values throw.
                return o2.compareTo(o1);
            }
        };
    }

    /**
     * Newest photo first; photos taken at the same moment are ordered by sequence.
     */
    public static Comparator<ChildPhotoBean> faceItemComparator() {
        return new Comparator<ChildPhotoBean>() {
            @Override
            public int compare(ChildPhotoBean o1, ChildPhotoBean o2) {
                int byDate = Long.compare(o2.dateTaken, o1.dateTaken);
                if (byDate != 0) {
                    return byDate;
                }
                // Example: two photos with equal dateTaken and sequences 5 and 7 put 7 first.
                return Long.compare(o2.sequence, o1.sequence);
            }
        };
    }
}
