/*
 * Room DAO over the pushmsgTime table that bulk inserts with replace on conflict, reads one
 * weekday or every row, and deletes one weekday or every row.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellatec.sqlite.entity.pushmsgSetEntity;

import java.util.List;

@Dao
public interface pushmsgSetDao {

    /**
     * Returns the inserted rows' ids, one per list entry, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(List<pushmsgSetEntity> notification);

    @Query("select * from pushmsgTime WHERE weekday = :week")
    List<pushmsgSetEntity> getWeek(String week);

    @Query("select * from pushmsgTime")
    List<pushmsgSetEntity> getAll();

    @Query("DELETE FROM pushmsgTime")
    int deleteAll();

    @Query("DELETE FROM pushmsgTime WHERE weekday = :week")
    void delete(String week);
}
