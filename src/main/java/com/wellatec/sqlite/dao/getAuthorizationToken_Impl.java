/*
 * Implements the getAuthorizationToken DAO on top of a RoomDatabase, storing
 * authorizationTokenEntity rows in the authorizationToken table. The constructor builds two
 * reusable pieces against the same database handle: an insertion adapter that writes whole rows
 * with INSERT OR REPLACE, and a shared DELETE statement that clears the table. insert and
 * deleteAll each run their write inside their own transaction. getAll reads every row through a
 * cursor and rebuilds the entities.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.authorizationTokenEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class getAuthorizationToken_Impl implements getAuthorizationToken {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfauthorizationTokenEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public getAuthorizationToken_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfauthorizationTokenEntity = new EntityInsertionAdapter<authorizationTokenEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL, so a new entity whose id is still 0 gets its key
        // from the database; an id of 5 is written as 5, and under OR REPLACE it overwrites any
        // row that clashes on that key.
        return "INSERT OR REPLACE INTO `authorizationToken`(`id`,`token_type`,`expires_in`,`access_token`,`refresh_token`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, authorizationTokenEntity value) {
        // The id is bound as a long even when it is 0, because the nullif in the query handles the
        // 0 case.
        stmt.bindLong(1, value.getId());
        // Every nullable string column takes this branch, so a null field is stored as SQL NULL
        // and is never passed to bindString.
        if (value.getToken_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken_type());
        }
        if (value.getExpires_in() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExpires_in());
        }
        if (value.getAccess_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccess_token());
        }
        if (value.getRefresh_token() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRefresh_token());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM authorizationToken";
        return _query;
      }
    };
  }

  @Override
  public void insert(final authorizationTokenEntity location) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfauthorizationTokenEntity.insert(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<authorizationTokenEntity> getAll() {
    final String _sql = "select * from authorizationToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("token_type");
      final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
      // The list is presized to the cursor's row count, and it comes back empty when the table has
      // no rows.
      final List<authorizationTokenEntity> _result = new ArrayList<authorizationTokenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final authorizationTokenEntity _item;
        final String _tmpToken_type;
        _tmpToken_type = _cursor.getString(_cursorIndexOfTokenType);
        final String _tmpExpires_in;
        _tmpExpires_in = _cursor.getString(_cursorIndexOfExpiresIn);
        final String _tmpAccess_token;
        _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefresh_token;
        _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
        // The entity constructor takes only the four token strings, so the id is read separately
        // and set through setId.
        _item = new authorizationTokenEntity(_tmpToken_type,_tmpExpires_in,_tmpAccess_token,_tmpRefresh_token);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in both the success and the exception
      // paths.
      _cursor.close();
      _statement.release();
    }
  }
}
