/*
 * Model for one row of a home list. itemViewType holds an int code, and the TYPE_ constants give
 * the codes 1 to 6. Depending on the row, it carries a diary entry, a year and month for a title
 * row with a current-month flag, or a map of recognized photos. It has no Gson annotations and is
 * not Parcelable.
 */
package com.welvetra.recall.android.net.bean;

import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;

import java.util.TreeMap;

public class HomeItemData {
    /**
     * 家庭成员
     */
    public static final int TYPE_FAMILY_MEMBER = 1;
    /**
     * diary title
     */
    public static final int TYPE_DIARY_TITLE = 2;
    /**
     * diary
     */
    public static final int TYPE_DIARY = 3;
    /**
     * 识别照片引导页
     */
    public static final int TYPE_RECOGNIZE_PHOTOS_GUIDE = 4;
    /**
     * Photo section rows take codes 5 and 6, continuing after the guide code 4.
     */
    public static final int TYPE_PHOTOS_TITLE = 5;
    public static final int TYPE_PHOTOS = 6;
    public int itemViewType;

    /**
     * diary info
     */
    public MomentResponse momentResponse;
    /**
     * 是否为当前月份数据
     */
    public boolean isNowMonth;
    /**
     * 时间
     */
    public int year;
    /**
     * Paired with year to place a row in time.
     */
    public int month;

    /**
     * 识别出的照片
     */
    public TreeMap<Integer, ChildPhotoBean> photosTreeMap;

    /**
     * Builds a debug string; photosTreeMap prints its entries in key order.
     */
    @Override
    public String toString() {
        return "HomeItemData{" +
                "itemViewType=" + itemViewType +
                ", momentResponse=" + momentResponse +
                ", isNowMonth=" + isNowMonth +
                ", year=" + year +
                ", month=" + month +
                ", photosTreeMap=" + photosTreeMap +
                '}';
    }
}
