/*
 * Implements personalImageDao over a RoomDatabase for the person_image table. The constructor
 * prepares one insertion adapter, one deletion adapter and two shared statements (the inner-image
 * update and the full delete). All of these are reused across calls. Every write method wraps its
 * work in its own transaction and rolls back when an exception escapes before
 * setTransactionSuccessful. getData binds the three key strings into a pooled query and maps each
 * cursor row back into a personalImageEntity.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.personalImageEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class personalImageDao_Impl implements personalImageDao {
  private final RoomDatabase __db;

  /**
   * Holds the prepared INSERT OR REPLACE used by insertDesc. It is created once in the constructor
   * and shared by all inserts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfpersonalImageEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpersonalImageEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdate_building_image_inners;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public personalImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpersonalImageEntity = new EntityInsertionAdapter<personalImageEntity>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so the three id strings are written exactly as given. An
        // existing row that clashes on the key is replaced in full, including all four image
        // columns.
        return "INSERT OR REPLACE INTO `person_image`(`hid`,`iintid`,`comid`,`inner_count`,`company_image_white`,`company_image_inner`,`company_image_startup`,`building_image_inners`,`origin_building_image_inners`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, personalImageEntity value) {
        // Null strings are bound as SQL NULL, so nulls never reach bindString.
        if (value.getHid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHid());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getComid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getComid());
        }
        // inner_count is a primitive int and is always bound, with 0 when unset.
        stmt.bindLong(4, value.getInner_count());
        if (value.getCompany_image_white() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompany_image_white());
        }
        if (value.getCompany_image_inner() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompany_image_inner());
        }
        if (value.getCompany_image_startup() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCompany_image_startup());
        }
        if (value.getBuilding_image_inners() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBuilding_image_inners());
        }
        if (value.getOrigin_building_image_inners() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrigin_building_image_inners());
        }
      }
    };
    this.__deletionAdapterOfpersonalImageEntity = new EntityDeletionOrUpdateAdapter<personalImageEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on all three ids. If any of them is null, the SQL comparison `= NULL`
        // is never true, so nothing is deleted.
        return "DELETE FROM `person_image` WHERE `hid` = ? AND `iintid` = ? AND `comid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, personalImageEntity value) {
        if (value.getHid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHid());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getComid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getComid());
        }
      }
    };
    this.__preparedStmtOfUpdate_building_image_inners = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET columns come first in the placeholder order. Slot 1 is building_image_inners and
        // slot 2 is inner_count, even though the Java method takes the ids first.
        final String _query = "UPDATE person_image SET building_image_inners = ? , inner_count = ? WHERE hid = ? AND iintid = ? AND comid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM person_image";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(final personalImageEntity location) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfpersonalImageEntity.insert(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final personalImageEntity location) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfpersonalImageEntity.handle(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update_building_image_inners(String hid, String iintid, String comid, int inner_count,
      String building_image_inners) {
    // The shared statement is acquired before the transaction and released in finally, so it is
    // returned even if binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate_building_image_inners.acquire();
    __db.beginTransaction();
    try {
      // Indexes follow the SQL placeholders, not the Java parameter order. For example, hid goes
      // to slot 3 and comid goes to slot 5.
      int _argIndex = 1;
      if (building_image_inners == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, building_image_inners);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, inner_count);
      _argIndex = 3;
      // A null id is bound as NULL. The WHERE clause then matches no row and the update quietly
      // changes nothing.
      if (hid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, hid);
      }
      _argIndex = 4;
      if (iintid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, iintid);
      }
      _argIndex = 5;
      if (comid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, comid);
      }
      // The affected-row count is discarded, so an update that matches no row is not reported to
      // the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate_building_image_inners.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Clears every row of person_image in one transaction, and the pooled statement is released
    // afterwards.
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
  public List<personalImageEntity> getData(String hid, String iintid, String comid) {
    final String _sql = "SELECT * FROM person_image WHERE hid = ? AND iintid = ? AND comid = ?";
    // The query is acquired from a pool sized for 3 arguments and must be released in the finally
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // With a null id the comparison never matches, so the result is an empty list rather than rows
    // with NULL ids.
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    _argIndex = 2;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 3;
    if (comid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comid);
    }
    // The cursor is opened after all three arguments are bound, because binding afterwards would
    // not affect this query.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfComid = _cursor.getColumnIndexOrThrow("comid");
      final int _cursorIndexOfInnerCount = _cursor.getColumnIndexOrThrow("inner_count");
      final int _cursorIndexOfCompanyImageWhite = _cursor.getColumnIndexOrThrow("company_image_white");
      final int _cursorIndexOfCompanyImageInner = _cursor.getColumnIndexOrThrow("company_image_inner");
      final int _cursorIndexOfCompanyImageStartup = _cursor.getColumnIndexOrThrow("company_image_startup");
      final int _cursorIndexOfBuildingImageInners = _cursor.getColumnIndexOrThrow("building_image_inners");
      final int _cursorIndexOfOriginBuildingImageInners = _cursor.getColumnIndexOrThrow("origin_building_image_inners");
      // The list is presized to the number of matched rows.
      final List<personalImageEntity> _result = new ArrayList<personalImageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final personalImageEntity _item;
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpComid;
        _tmpComid = _cursor.getString(_cursorIndexOfComid);
        final int _tmpInner_count;
        _tmpInner_count = _cursor.getInt(_cursorIndexOfInnerCount);
        final String _tmpCompany_image_white;
        _tmpCompany_image_white = _cursor.getString(_cursorIndexOfCompanyImageWhite);
        final String _tmpCompany_image_inner;
        _tmpCompany_image_inner = _cursor.getString(_cursorIndexOfCompanyImageInner);
        final String _tmpCompany_image_startup;
        _tmpCompany_image_startup = _cursor.getString(_cursorIndexOfCompanyImageStartup);
        final String _tmpBuilding_image_inners;
        _tmpBuilding_image_inners = _cursor.getString(_cursorIndexOfBuildingImageInners);
        final String _tmpOrigin_building_image_inners;
        _tmpOrigin_building_image_inners = _cursor.getString(_cursorIndexOfOriginBuildingImageInners);
        // All nine columns go through the constructor, so no setter is called afterwards.
        _item = new personalImageEntity(_tmpHid,_tmpIintid,_tmpComid,_tmpInner_count,_tmpCompany_image_white,_tmpCompany_image_inner,_tmpCompany_image_startup,_tmpBuilding_image_inners,_tmpOrigin_building_image_inners);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and then the pooled query is returned, on both normal and
      // exceptional exit.
      _cursor.close();
      _statement.release();
    }
  }
}
