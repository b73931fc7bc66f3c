/*
 * String codes for the kinds of message, stored in the type column of AideMsg rows.
 */
package com.welvetra.recall.android.aide.db;

/**
 * 消息的类型。
 */
public class AideMsgTypes {

    public static final String TYPE_TEXT = "type_text";

    public static final String TYPE_SEARCH_IMAGES = "type_search_images";

    public static final String TYPE_ALERT_BIRTHDAY = "type_alert_birthday";

    public static final String TYPE_ALERT_TODO = "type_alert_todo";
}
