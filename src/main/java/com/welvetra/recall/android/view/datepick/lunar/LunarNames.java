package com.welvetra.recall.android.view.datepick.lunar;

/**
 * Names of the lunar months and of the days of a lunar month, indexed from 0 (month 1, day 1).
 */
public class LunarNames {

    /**
     * Month m is at index m - 1, so index 10 is the eleventh month and index 11 the twelfth.
     */
    public static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /**
     * Thirty entries, so day d of a lunar month is at index d - 1, up to day 30.
     */
    public static final String[] DAY_NAMES = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
            "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八",
            "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private LunarNames() {
    }
}
