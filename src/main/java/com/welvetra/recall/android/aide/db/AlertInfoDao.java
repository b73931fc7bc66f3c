/*
 * Room DAO for AlertInfo rows: batch insert, update and delete by key, lookup by reminder uuid,
 * and a full read.
 */
package com.welvetra.recall.android.aide.db;

import androidx.room.Delete;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AlertInfoDao {

    @Insert
    void insert(AlertInfo... aideMsgList);

    @Update
    void update(AlertInfo... aideMsgList);

    @Delete
    void delete(AlertInfo... aideMsgList);

    /**
     * Room returns null when no row matches. If several rows share the uuid, only one of them is
     * returned.
     */
    @Query("SELECT * FROM AlertInfo where reminder_uuid=:reminder_uuid")
    AlertInfo getByReminderUuid(long reminder_uuid);

    @Query("SELECT * FROM AlertInfo")
    List<AlertInfo> getAll();
}
