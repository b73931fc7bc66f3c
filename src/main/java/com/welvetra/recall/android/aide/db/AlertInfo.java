/*
 * Room entity for an alert record, tied to a reminder by its uuid. It has a generated key, an
 * integer type and nullable text content.
 */
package com.welvetra.recall.android.aide.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class AlertInfo {
    /**
     * As with AideMsg, a num of 0 on insert lets SQLite assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int num;

    @ColumnInfo(name = "reminder_uuid") //关联 reminder.uuid
    public long reminderUuid;

    /**
     * Stored as INTEGER NOT NULL, unlike the text type column of AideMsg.
     */
    @ColumnInfo
    public int type;

    @ColumnInfo
    public String content;

    @Override
    public String toString() {
        return "AlertInfo{" +
                "num=" + num +
                ", reminder_uuid=" + reminderUuid +
                ", content='" + content + '\'' +
                '}';
    }
}
