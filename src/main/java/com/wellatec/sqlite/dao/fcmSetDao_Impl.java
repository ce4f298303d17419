/*
 * Implements fcmSetDao for the fcm_push_set table, where each row holds a feature name and a
 * nullable open flag. insert and deleteAll run their statements inside a transaction that ends in
 * a finally block, so a failure rolls the write back. getAll maps each row into an fcmSetEntity.
 * The Boolean flag is stored as an integer and converted in both directions.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.fcmSetEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class fcmSetDao_Impl implements fcmSetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOffcmSetEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public fcmSetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOffcmSetEntity = new EntityInsertionAdapter<fcmSetEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `fcm_push_set`(`feature_name`,`open`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, fcmSetEntity value) {
        if (value.getFeature_name() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeature_name());
        }

        final Integer _tmp;
        // Maps the nullable Boolean to an integer: true becomes 1, false becomes 0, and null stays
        // NULL.
        _tmp = value.getOpen() == null ? null : (value.getOpen() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fcm_push_set";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<fcmSetEntity> fcmPushSet) {
    __db.beginTransaction();
    try {
      // Binds and runs the insert once for each list element, all within the surrounding
      // transaction, so a failure on any element undoes the whole list; an empty list writes
      // nothing.
      __insertionAdapterOffcmSetEntity.insert(fcmPushSet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired for this call and released in finally after the transaction
    // ends.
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
  public List<fcmSetEntity> getAll() {
    final String _sql = "select * from fcm_push_set";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name once; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfFeatureName = _cursor.getColumnIndexOrThrow("feature_name");
      final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("open");
      final List<fcmSetEntity> _result = new ArrayList<fcmSetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final fcmSetEntity _item;
        final String _tmpFeature_name;
        _tmpFeature_name = _cursor.getString(_cursorIndexOfFeatureName);
        final Boolean _tmpOpen;
        final Integer _tmp;
        // isNull is checked first because getInt returns a primitive and cannot report NULL, and
        // the flag must come back as null rather than false.
        if (_cursor.isNull(_cursorIndexOfOpen)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfOpen);
        }
        // Any non-zero integer reads as true: stored 1 gives true, 0 gives false, and NULL gives
        // null.
        _tmpOpen = _tmp == null ? null : _tmp != 0;
        _item = new fcmSetEntity(_tmpFeature_name,_tmpOpen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
