/*
 * Room DAO for AideMsg rows: batch insert, update and delete, a descending page query and a full
 * read, all run synchronously.
 */
package com.welvetra.recall.android.aide.db;

import androidx.room.Delete;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AideMsgDao {

    @Insert
    void insert(AideMsg... aideMsgList);

    @Update
    void update(AideMsg... aideMsgList);

    /**
     * Rows are matched by num alone, so the other fields of the passed objects do not affect which
     * row is deleted.
     */
    @Delete
    void delete(AideMsg... aideMsgList);

    /**
     * 分页查询消息。
     * 按照 num 倒序。
     *
     */
    @Query("select * from AideMsg order by num desc limit :offset,:pageSize")
    List<AideMsg> getPage(int offset, int pageSize);

    @Query("SELECT * FROM AideMsg")
    List<AideMsg> getAll();
}
