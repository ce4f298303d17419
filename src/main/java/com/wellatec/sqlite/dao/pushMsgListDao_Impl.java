/*
 * Implements pushMsgListDao over one RoomDatabase. The constructor builds an insertion adapter, a
 * deletion adapter, an update adapter and a shared DELETE statement, and each write method drives
 * one of them inside its own transaction. The write paths map every pushMsgListEntity field to a
 * numbered SQL parameter and turn nullable Booleans into 1, 0 or NULL. getData does the reverse,
 * reading from a cursor. Delete and update find a row by group_id, iintid and hid together. Pooled
 * statements and queries are released in finally blocks so they are returned even after an error.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgListEntity;

import java.util.ArrayList;
import java.util.List;

public final class pushMsgListDao_Impl implements pushMsgListDao {
  /**
   * The adapters and queries all run against this database, and each write method opens its
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds one entity for each execution; insert(List)
   * runs it once per element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgListEntity;

  /**
   * Deletes by group_id, iintid and hid; the other fields of the passed entity are not used.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgListEntity;

  /**
   * Rewrites every column of the row whose group_id, iintid and hid equal the entity's.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgListEntity;

  /**
   * A reusable DELETE statement: acquire hands it out and release returns it, so each deleteAll
   * must release what it acquired.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushMsgListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushMsgListEntity = new EntityInsertionAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets the parameter numbers used in bind: datetime is 1, id is 2,
        // and so on up to delete_time at 16.
        return "INSERT OR REPLACE INTO `push_msg_list`(`datetime`,`id`,`group_id`,`iintid`,`hid`,`mode`,`group_members_data`,`group_members_count`,`is_show`,`is_join`,`icon`,`profile`,`badge`,`context`,`create_date`,`delete_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        // Each nullable String is bound with bindNull when it is null, so the column holds SQL
        // NULL rather than text.
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        // id, group_members_count and badge are bound directly as numbers, with no null branch.
        stmt.bindLong(2, value.getId());
        if (value.getGroup_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode());
        }
        if (value.getGroup_members_data() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_members_data());
        }
        stmt.bindLong(8, value.getGroup_members_count());
        // SQLite has no boolean type, so is_show is stored as 1 for true, 0 for false and NULL
        // when unset; getData converts it back the same way.
        final Integer _tmp;
        if (value.getIs_show() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIs_show() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        if (value.getIs_join() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getIs_join() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.getIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIcon());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile());
        }
        stmt.bindLong(13, value.getBadge());
        if (value.getContext() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContext());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreate_date());
        }
        if (value.getDelete_time() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelete_time());
        }
      }
    };
    this.__deletionAdapterOfpushMsgListEntity = new EntityDeletionOrUpdateAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the three key columns are bound. A null key part binds NULL, and NULL never equals
        // anything under =, so no row is deleted.
        return "DELETE FROM `push_msg_list` WHERE `group_id` = ? AND `iintid` = ? AND `hid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        if (value.getGroup_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHid());
        }
      }
    };
    this.__updateAdapterOfpushMsgListEntity = new EntityDeletionOrUpdateAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        // Positions 1-16 take the new values and 17-19 the WHERE key, both read from the same
        // entity. The key columns are therefore rewritten with their current values, and an entity
        // whose key was changed updates the row that carries the new key, if one exists. OR ABORT
        // backs out this statement on a constraint clash.
        return "UPDATE OR ABORT `push_msg_list` SET `datetime` = ?,`id` = ?,`group_id` = ?,`iintid` = ?,`hid` = ?,`mode` = ?,`group_members_data` = ?,`group_members_count` = ?,`is_show` = ?,`is_join` = ?,`icon` = ?,`profile` = ?,`badge` = ?,`context` = ?,`create_date` = ?,`delete_time` = ? WHERE `group_id` = ? AND `iintid` = ? AND `hid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        // Uses the same binding order as the insertion adapter for positions 1-16.
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        stmt.bindLong(2, value.getId());
        if (value.getGroup_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode());
        }
        if (value.getGroup_members_data() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_members_data());
        }
        stmt.bindLong(8, value.getGroup_members_count());
        final Integer _tmp;
        if (value.getIs_show() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIs_show() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        if (value.getIs_join() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getIs_join() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.getIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIcon());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile());
        }
        stmt.bindLong(13, value.getBadge());
        if (value.getContext() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContext());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreate_date());
        }
        if (value.getDelete_time() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelete_time());
        }
        // Positions 17-19 repeat the key values from positions 3-5 for the WHERE clause.
        if (value.getGroup_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getHid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_list";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(List<pushMsgListEntity> mDescEntity) {
    // One transaction covers the whole list. If any row's insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfpushMsgListEntity.insert(mDescEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgListEntity personalMsgListEntity) {
    __db.beginTransaction();
    try {
      // handle binds the key columns from this entity and runs the DELETE once.
      __deletionAdapterOfpushMsgListEntity.handle(personalMsgListEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(pushMsgListEntity... personalMsgDescEntities) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once for each entity. They all share this transaction, so
      // one failure rolls back all of them.
      __updateAdapterOfpushMsgListEntity.handleMultiple(personalMsgDescEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when the delete throws.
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
  public List<pushMsgListEntity> getData(String iintid, String hid) {
    final String _sql = "SELECT * FROM push_msg_list WHERE iintid = ? AND hid = ? AND is_show = 1 order by create_date desc";
    // Takes a pooled query object sized for two arguments; it must be released after use, which
    // happens in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null iintid binds NULL, and iintid = NULL is never true, so the result is an empty list;
    // the same holds for hid.
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 2;
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    // The query opens no transaction of its own. All rows are copied into the list before the
    // cursor is closed.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing instead of reading the wrong index.
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfGroupMembersData = _cursor.getColumnIndexOrThrow("group_members_data");
      final int _cursorIndexOfGroupMembersCount = _cursor.getColumnIndexOrThrow("group_members_count");
      final int _cursorIndexOfIsShow = _cursor.getColumnIndexOrThrow("is_show");
      final int _cursorIndexOfIsJoin = _cursor.getColumnIndexOrThrow("is_join");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfBadge = _cursor.getColumnIndexOrThrow("badge");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("delete_time");
      // The list is sized from the cursor's row count so it does not have to grow while filling.
      final List<pushMsgListEntity> _result = new ArrayList<pushMsgListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgListEntity _item;
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpGroup_members_data;
        _tmpGroup_members_data = _cursor.getString(_cursorIndexOfGroupMembersData);
        final int _tmpGroup_members_count;
        _tmpGroup_members_count = _cursor.getInt(_cursorIndexOfGroupMembersCount);
        final Boolean _tmpIs_show;
        final Integer _tmp;
        // isNull is checked first because getInt cannot report NULL. A stored 1 gives true, 0
        // gives false and NULL gives null; with the is_show = 1 filter, every row returned here
        // has is_show true.
        if (_cursor.isNull(_cursorIndexOfIsShow)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsShow);
        }
        _tmpIs_show = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpIs_join;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsJoin)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsJoin);
        }
        _tmpIs_join = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final int _tmpBadge;
        _tmpBadge = _cursor.getInt(_cursorIndexOfBadge);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        final String _tmpDelete_time;
        _tmpDelete_time = _cursor.getString(_cursorIndexOfDeleteTime);
        // The constructor arguments follow the same column order as the INSERT, datetime first and
        // delete_time last.
        _item = new pushMsgListEntity(_tmpDatetime,_tmpId,_tmpGroup_id,_tmpIintid,_tmpHid,_tmpMode,_tmpGroup_members_data,_tmpGroup_members_count,_tmpIs_show,_tmpIs_join,_tmpIcon,_tmpProfile,_tmpBadge,_tmpContext,_tmpCreate_date,_tmpDelete_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanups run even if mapping throws: the cursor is closed and the query object goes
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
