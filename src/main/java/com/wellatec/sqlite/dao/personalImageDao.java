/*
 * Declares the Room DAO for the person_image table, whose rows are picked out by the three strings
 * hid, iintid and comid. Callers can read by that triple, update the inner image data, insert with
 * replacement, delete one entity or clear the table.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellatec.sqlite.entity.personalImageEntity;

import java.util.List;

@Dao
public interface personalImageDao {
    @Query("SELECT * FROM person_image WHERE hid = :hid AND iintid = :iintid AND comid = :comid")
    List<personalImageEntity> getData(String hid, String iintid, String comid);

    /**
     * Only building_image_inners and inner_count change. The other image columns of the matched
     * rows keep their values.
     */
    @Query("UPDATE person_image SET building_image_inners = :building_image_inners , inner_count = :inner_count WHERE hid = :hid AND iintid = :iintid AND comid = :comid")
    void update_building_image_inners(String hid, String iintid, String comid, int inner_count, String building_image_inners);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDesc(personalImageEntity array);

    @Delete
    void delete(personalImageEntity array);

    //清除所有資料
    @Query("DELETE FROM person_image")
    void deleteAll();
}
