/*
 * Implements addVisitorDao over the visitor_add_picture table on top of Room. The constructor
 * builds one reusable writer for each write path: an insertion adapter, an update adapter keyed by
 * id, and shared statements for updating by now_id, deleting by now_id and clearing the table.
 * Reads build a pooled query on each call. Every write runs inside a transaction on the shared
 * database and marks it successful only after the statement runs, so a thrown exception leaves
 * endTransaction to roll it back. Both list reads map each row to an addVisitorEntity through the
 * same column lookups, and getMaxIndex reads a single aggregate value.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.addVisitorEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class addVisitorDao_Impl implements addVisitorDao {
  // Database handle shared by every method: writes open their transactions on it, and reads run
  // their queries through it.
  private final RoomDatabase __db;

  // Writes whole entities for insert; its SQL and binding are set up once here in the constructor.
  private final EntityInsertionAdapter __insertionAdapterOfaddVisitorEntity;

  // Rewrites whole entities matched by id, for updateUsers.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfaddVisitorEntity;

  // Shared statements are handed out by acquire and must be given back with release after use;
  // each caller does the release in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public addVisitorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfaddVisitorEntity = new EntityInsertionAdapter<addVisitorEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of an id of 0, leaving the key for the database to fill
        // in; any other id is written as given. Example: id 0 inserts NULL, id 7 inserts 7, and OR
        // REPLACE then deletes any row that clashes with the new one on a unique column before
        // inserting it.
        return "INSERT OR REPLACE INTO `visitor_add_picture`(`id`,`now_id`,`name`,`cellphone`,`parkType`,`carColor`,`parkid`,`carLabel`,`carId`,`image1`,`image2`,`image3`,`image4`,`image5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, addVisitorEntity value) {
        // Slots 1 to 14 follow the column list of the query above in order, so adding or
        // reordering a column means shifting every later index here.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNow_id());
        // Each String field is bound as SQL NULL when it is null, so a missing value is stored as
        // NULL rather than passed to bindString; the two id fields go through bindLong with no
        // null check.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCellphone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellphone());
        }
        if (value.getParkType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParkType());
        }
        if (value.getCarColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCarColor());
        }
        if (value.getParkid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParkid());
        }
        if (value.getCarLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCarLabel());
        }
        if (value.getCarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCarId());
        }
        if (value.getImage1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage1());
        }
        if (value.getImage2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImage2());
        }
        if (value.getImage3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage3());
        }
        if (value.getImage4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage4());
        }
        if (value.getImage5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImage5());
        }
      }
    };
    this.__updateAdapterOfaddVisitorEntity = new EntityDeletionOrUpdateAdapter<addVisitorEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all 14 columns, including id to its own value, on the row whose id matches; OR
        // ABORT makes a constraint violation abort this statement with an exception instead of
        // replacing other rows.
        return "UPDATE OR ABORT `visitor_add_picture` SET `id` = ?,`now_id` = ?,`name` = ?,`cellphone` = ?,`parkType` = ?,`carColor` = ?,`parkid` = ?,`carLabel` = ?,`carId` = ?,`image1` = ?,`image2` = ?,`image3` = ?,`image4` = ?,`image5` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, addVisitorEntity value) {
        // Slots 1 to 14 use the same order as the insertion binding.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNow_id());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCellphone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellphone());
        }
        if (value.getParkType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParkType());
        }
        if (value.getCarColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCarColor());
        }
        if (value.getParkid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParkid());
        }
        if (value.getCarLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCarLabel());
        }
        if (value.getCarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCarId());
        }
        if (value.getImage1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage1());
        }
        if (value.getImage2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImage2());
        }
        if (value.getImage3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage3());
        }
        if (value.getImage4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage4());
        }
        if (value.getImage5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImage5());
        }
        // Slot 15 feeds the WHERE clause. Example: an entity with id 7 rewrites row 7, while an
        // entity whose id matches no row changes nothing and raises no error.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on now_id, not id, so every row sharing that now_id receives the same values. id
        // and now_id themselves stay unchanged, and a null argument clears its column to NULL.
        final String _query = "update visitor_add_picture set cellphone=?, name=?,parkType=?,carColor=?,parkid=?,carLabel=?,carId=?, image1=?, image2 = ?, image3 = ? , image4 = ?, image5 = ? where now_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM visitor_add_picture WHERE now_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM visitor_add_picture";
        return _query;
      }
    };
  }

  @Override
  public long insert(addVisitorEntity account) {
    // Begin, mark successful, then end in finally: if the insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row.
      long _result = __insertionAdapterOfaddVisitorEntity.insertAndReturnId(account);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(addVisitorEntity... addVisitorEntities) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once for each entity in the array, and its affected-row
      // count is discarded. Because all of them run in one transaction, a failure on any entity
      // rolls back the ones before it; an empty array runs nothing.
      __updateAdapterOfaddVisitorEntity.handleMultiple(addVisitorEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the twelve text columns of every row whose now_id matches, using the shared
  // statement, and reports nothing about how many rows changed.
  @Override
  public void updateData(int now_id, String name, String cellphone, String parkType,
      String carColor, String parkid, String carLabel, String carId, String image1, String image2,
      String image3, String image4, String image5) {
    // Acquired before the transaction starts and released in the finally block, so the compiled
    // statement goes back for reuse even when binding or execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    __db.beginTransaction();
    try {
      // Slot numbers follow the SQL text, not the parameter list: cellphone fills slot 1 and name
      // slot 2, the reverse of their order in the method signature.
      int _argIndex = 1;
      if (cellphone == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cellphone);
      }
      _argIndex = 2;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 3;
      if (parkType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, parkType);
      }
      _argIndex = 4;
      if (carColor == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, carColor);
      }
      _argIndex = 5;
      if (parkid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, parkid);
      }
      _argIndex = 6;
      if (carLabel == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, carLabel);
      }
      _argIndex = 7;
      if (carId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, carId);
      }
      _argIndex = 8;
      if (image1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image1);
      }
      _argIndex = 9;
      if (image2 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image2);
      }
      _argIndex = 10;
      if (image3 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image3);
      }
      _argIndex = 11;
      if (image4 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image4);
      }
      _argIndex = 12;
      if (image5 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image5);
      }
      _argIndex = 13;
      // now_id goes last, into slot 13, which is the WHERE clause.
      _stmt.bindLong(_argIndex, now_id);
      // executeUpdateDelete returns the affected row count, which is dropped here; a now_id with
      // no rows simply changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  // Removes every row with the given now_id, which may be zero, one or several rows, inside its
  // own transaction.
  @Override
  public void delete(int now_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, now_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Clears the whole table with a statement that takes no arguments, using the same acquire,
    // transaction and release order as delete.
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
  public List<addVisitorEntity> getAll() {
    final String _sql = "select * from visitor_add_picture";
    // acquire takes a pooled query object sized for zero bound arguments; it is released in
    // finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, so a schema change surfaces here
      // rather than as wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNowId = _cursor.getColumnIndexOrThrow("now_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfParkType = _cursor.getColumnIndexOrThrow("parkType");
      final int _cursorIndexOfCarColor = _cursor.getColumnIndexOrThrow("carColor");
      final int _cursorIndexOfParkid = _cursor.getColumnIndexOrThrow("parkid");
      final int _cursorIndexOfCarLabel = _cursor.getColumnIndexOrThrow("carLabel");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfImage1 = _cursor.getColumnIndexOrThrow("image1");
      final int _cursorIndexOfImage2 = _cursor.getColumnIndexOrThrow("image2");
      final int _cursorIndexOfImage3 = _cursor.getColumnIndexOrThrow("image3");
      final int _cursorIndexOfImage4 = _cursor.getColumnIndexOrThrow("image4");
      final int _cursorIndexOfImage5 = _cursor.getColumnIndexOrThrow("image5");
      // Pre-sized to the row count; an empty table returns an empty list, never null.
      final List<addVisitorEntity> _result = new ArrayList<addVisitorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final addVisitorEntity _item;
        final int _tmpNow_id;
        _tmpNow_id = _cursor.getInt(_cursorIndexOfNowId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        final String _tmpParkType;
        _tmpParkType = _cursor.getString(_cursorIndexOfParkType);
        final String _tmpCarColor;
        _tmpCarColor = _cursor.getString(_cursorIndexOfCarColor);
        final String _tmpParkid;
        _tmpParkid = _cursor.getString(_cursorIndexOfParkid);
        final String _tmpCarLabel;
        _tmpCarLabel = _cursor.getString(_cursorIndexOfCarLabel);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpImage1;
        _tmpImage1 = _cursor.getString(_cursorIndexOfImage1);
        final String _tmpImage2;
        _tmpImage2 = _cursor.getString(_cursorIndexOfImage2);
        final String _tmpImage3;
        _tmpImage3 = _cursor.getString(_cursorIndexOfImage3);
        final String _tmpImage4;
        _tmpImage4 = _cursor.getString(_cursorIndexOfImage4);
        final String _tmpImage5;
        _tmpImage5 = _cursor.getString(_cursorIndexOfImage5);
        // The constructor takes no id, so id is read separately and set after construction.
        _item = new addVisitorEntity(_tmpNow_id,_tmpName,_tmpCellphone,_tmpParkType,_tmpCarColor,_tmpParkid,_tmpCarLabel,_tmpCarId,_tmpImage1,_tmpImage2,_tmpImage3,_tmpImage4,_tmpImage5);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when mapping throws, so neither leaks
      // on an error.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<addVisitorEntity> getSelect(int now_id) {
    final String _sql = "select * from visitor_add_picture WHERE now_id = ?";
    // Pooled query sized for one argument: the now_id bound into slot 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNowId = _cursor.getColumnIndexOrThrow("now_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfParkType = _cursor.getColumnIndexOrThrow("parkType");
      final int _cursorIndexOfCarColor = _cursor.getColumnIndexOrThrow("carColor");
      final int _cursorIndexOfParkid = _cursor.getColumnIndexOrThrow("parkid");
      final int _cursorIndexOfCarLabel = _cursor.getColumnIndexOrThrow("carLabel");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfImage1 = _cursor.getColumnIndexOrThrow("image1");
      final int _cursorIndexOfImage2 = _cursor.getColumnIndexOrThrow("image2");
      final int _cursorIndexOfImage3 = _cursor.getColumnIndexOrThrow("image3");
      final int _cursorIndexOfImage4 = _cursor.getColumnIndexOrThrow("image4");
      final int _cursorIndexOfImage5 = _cursor.getColumnIndexOrThrow("image5");
      final List<addVisitorEntity> _result = new ArrayList<addVisitorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final addVisitorEntity _item;
        final int _tmpNow_id;
        _tmpNow_id = _cursor.getInt(_cursorIndexOfNowId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        final String _tmpParkType;
        _tmpParkType = _cursor.getString(_cursorIndexOfParkType);
        final String _tmpCarColor;
        _tmpCarColor = _cursor.getString(_cursorIndexOfCarColor);
        final String _tmpParkid;
        _tmpParkid = _cursor.getString(_cursorIndexOfParkid);
        final String _tmpCarLabel;
        _tmpCarLabel = _cursor.getString(_cursorIndexOfCarLabel);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpImage1;
        _tmpImage1 = _cursor.getString(_cursorIndexOfImage1);
        final String _tmpImage2;
        _tmpImage2 = _cursor.getString(_cursorIndexOfImage2);
        final String _tmpImage3;
        _tmpImage3 = _cursor.getString(_cursorIndexOfImage3);
        final String _tmpImage4;
        _tmpImage4 = _cursor.getString(_cursorIndexOfImage4);
        final String _tmpImage5;
        _tmpImage5 = _cursor.getString(_cursorIndexOfImage5);
        _item = new addVisitorEntity(_tmpNow_id,_tmpName,_tmpCellphone,_tmpParkType,_tmpCarColor,_tmpParkid,_tmpCarLabel,_tmpCarId,_tmpImage1,_tmpImage2,_tmpImage3,_tmpImage4,_tmpImage5);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMaxIndex() {
    // Returns the largest now_id in the table.
    final String _sql = "select MAX(now_id) from visitor_add_picture";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The value comes from column 0 of the first row; if the cursor has no row, the method
      // returns 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
