/*
 * Declares the Room DAO for the push_msg_announce table. It reads announcements by group, newest
 * start first, and can batch-insert with replacement, update, delete one entry or clear all
 * entries.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;

import java.util.List;

@Dao
public interface pushMsgAnnDao {
    /**
     * Results are filtered by group_id and sorted by the stored startTime values in descending
     * order.
     */
    @Query("SELECT * FROM push_msg_announce WHERE group_id = :group_id order by startTime desc")
    List<pushMsgAnnounceEntity> getAnnounce(int group_id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAnnounce(List<pushMsgAnnounceEntity> array);

    @Update
    void updateAnnounce(pushMsgAnnounceEntity... repos);

    @Delete
    void delete(pushMsgAnnounceEntity array);

    //清除所有資料
    @Query("DELETE FROM push_msg_announce")
    void deleteAll();
}
