/*
 * Room entity for one stored message, mapped to the AideMsg table with a generated integer key and
 * three nullable text columns.
 */
package com.welvetra.recall.android.aide.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class AideMsg {
    /**
     * A value of 0 becomes NULL on insert, so SQLite assigns the next key; read rows carry the
     * stored key.
     */
    @PrimaryKey(autoGenerate = true)
    public int num;

    @ColumnInfo
    public String uid;

    @ColumnInfo
    public String type;

    @ColumnInfo
    public String msgContent;


    @Override
    public String toString() {
        return "AideMsg{" +
                "num=" + num +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }
}
