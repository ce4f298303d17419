/*
 * Declares Room access to the authorizationToken table: inserting one token entity with replace on
 * conflict, deleting every row, and listing all rows as authorizationTokenEntity objects.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellatec.sqlite.entity.authorizationTokenEntity;

import java.util.List;

@Dao
public interface getAuthorizationToken {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(authorizationTokenEntity at);

    @Query("DELETE FROM authorizationToken")
    void deleteAll();

    @Query("select * from authorizationToken")
    List<authorizationTokenEntity> getAll();
}
