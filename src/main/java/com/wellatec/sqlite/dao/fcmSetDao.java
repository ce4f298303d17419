/*
 * Declares Room access to the fcm_push_set table: a bulk insert that replaces on conflict, a
 * delete that clears every row, and a read of all rows; fcmSetDao_Impl implements it.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellatec.sqlite.entity.fcmSetEntity;

import java.util.List;

@Dao
public interface fcmSetDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<fcmSetEntity> fcmPushSet);

    @Query("DELETE FROM fcm_push_set")
    void deleteAll();

    @Query("select * from fcm_push_set")
    List<fcmSetEntity> getAll();
}
