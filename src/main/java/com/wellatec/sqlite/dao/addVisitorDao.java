/*
 * Room data access for the visitor_add_picture table, whose rows are addressed by now_id. It reads
 * every row or the rows for one id, finds the highest id, deletes rows, and inserts or rewrites
 * them.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.wellatec.sqlite.entity.addVisitorEntity;

import java.util.List;

@Dao
public interface addVisitorDao {
    @Query("select * from visitor_add_picture")
    List<addVisitorEntity> getAll();

    @Query("select * from visitor_add_picture WHERE now_id = :index")
    List<addVisitorEntity> getSelect(int index);

    @Query("select MAX(now_id) from visitor_add_picture")
    int getMaxIndex();

    @Query("DELETE FROM visitor_add_picture")
    void deleteAll();

    @Query("DELETE FROM visitor_add_picture WHERE now_id = :id")
    void delete(int id);

    /**
     * Overwrites twelve columns of the row whose now_id equals id; if no row matches, nothing
     * changes.
     */
    @Query("update visitor_add_picture set cellphone=:cellphone, name=:name,parkType=:parkType" +
            ",carColor=:carColor,parkid=:parkid,carLabel=:carLabel,carId=:carId, image1=:image1," +
            " image2 = :image2, image3 = :image3 , image4 = :image4, image5 = :image5 where now_id=:id")
    void updateData(int id, String cellphone,String name, String parkType ,String carColor ,
                    String parkid ,String carLabel ,String carId, String image1, String image2,
                    String image3, String image4, String image5);

    /**
     * REPLACE deletes any row with the same primary key before inserting, and the returned long is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(addVisitorEntity value);

    @Update
    void updateUsers(addVisitorEntity... addVisitor);
}
