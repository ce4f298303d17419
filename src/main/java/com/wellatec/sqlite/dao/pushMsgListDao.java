/*
 * Declares Room access to push_msg_list: batch insert that replaces on a key clash, a read of
 * shown rows for one iintid and hid with the newest first, updates, a single delete and clearing
 * the table.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.wellatec.sqlite.entity.pushMsgListEntity;

import java.util.List;

@Dao
public interface pushMsgListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDesc(List<pushMsgListEntity> mDescEntity);

    @Query("SELECT * FROM push_msg_list WHERE iintid = :iintid AND hid = :hid AND is_show = 1 order by create_date desc")
    List<pushMsgListEntity> getData(String iintid,String hid);

    @Update
    void updateUsers(pushMsgListEntity... personalMsgDescEntities);

    @Delete
    void delete(pushMsgListEntity personalMsgListEntity);

    @Query("DELETE FROM push_msg_list")
    void deleteAll();
}
