/*
 * Implements pushMsgAnnDao over a RoomDatabase for push_msg_announce rows keyed by an integer id.
 * The constructor prepares insertion, deletion and update adapters plus a shared DELETE statement,
 * all bound to one database handle. Each write method runs inside its own transaction, so a
 * failure partway rolls back that whole call. getAnnounce binds group_id into a pooled query and
 * rebuilds entities from the cursor, converting the stored status integer back to a nullable
 * Boolean.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class pushMsgAnnDao_Impl implements pushMsgAnnDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfpushMsgAnnounceEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgAnnounceEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgAnnounceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushMsgAnnDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushMsgAnnounceEntity = new EntityInsertionAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so newly built announcements get a key assigned
        // by the database, while a nonzero id replaces any row it clashes with.
        return "INSERT OR REPLACE INTO `push_msg_announce`(`id`,`group_id`,`annTitle`,`annContext`,`hid`,`cmc_title`,`name`,`custid`,`startTime`,`endTime`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
        // group_id is a primitive and is always bound. Only the object-typed fields can become
        // NULL.
        stmt.bindLong(2, value.getGroup_id());
        if (value.getAnnTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnnTitle());
        }
        if (value.getAnnContext() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnnContext());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getCmc_title() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCmc_title());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustid());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndTime());
        }
        // The nullable Boolean status is stored as 1 for true, 0 for false and NULL for null, so
        // all three states survive the round trip.
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
      }
    };
    this.__deletionAdapterOfpushMsgAnnounceEntity = new EntityDeletionOrUpdateAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone. An entity whose id is not in the table deletes nothing.
        return "DELETE FROM `push_msg_announce` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfpushMsgAnnounceEntity = new EntityDeletionOrUpdateAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement instead of replacing rows. The
        // row is found by the WHERE id, and every column is overwritten from the entity.
        return "UPDATE OR ABORT `push_msg_announce` SET `id` = ?,`group_id` = ?,`annTitle` = ?,`annContext` = ?,`hid` = ?,`cmc_title` = ?,`name` = ?,`custid` = ?,`startTime` = ?,`endTime` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getAnnTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnnTitle());
        }
        if (value.getAnnContext() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnnContext());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getCmc_title() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCmc_title());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustid());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndTime());
        }
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // The same id fills both SET `id` (slot 1) and the WHERE clause (slot 12), so the key
        // itself never changes. An id of 7 updates only row 7, if it exists.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_announce";
        return _query;
      }
    };
  }

  @Override
  public void insertAnnounce(final List<pushMsgAnnounceEntity> array) {
    __db.beginTransaction();
    try {
      // Every entity in the list is inserted inside one transaction. If one insert throws, the
      // earlier rows of this call are rolled back as well.
      __insertionAdapterOfpushMsgAnnounceEntity.insert(array);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final pushMsgAnnounceEntity array) {
    __db.beginTransaction();
    try {
      // handle binds the entity's id into the DELETE above and runs it.
      __deletionAdapterOfpushMsgAnnounceEntity.handle(array);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAnnounce(final pushMsgAnnounceEntity... repos) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per vararg entity inside this transaction. An empty
      // array changes nothing, and one failure rolls back the whole batch.
      __updateAdapterOfpushMsgAnnounceEntity.handleMultiple(repos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Empties push_msg_announce. The shared statement is returned in finally, even on error.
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
  public List<pushMsgAnnounceEntity> getAnnounce(int group_id) {
    final String _sql = "SELECT * FROM push_msg_announce WHERE group_id = ? order by startTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // group_id is a primitive int, so no null branch is needed when binding it.
    _statement.bindLong(_argIndex, group_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfAnnTitle = _cursor.getColumnIndexOrThrow("annTitle");
      final int _cursorIndexOfAnnContext = _cursor.getColumnIndexOrThrow("annContext");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCmcTitle = _cursor.getColumnIndexOrThrow("cmc_title");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // The list is presized to the number of matched rows and keeps the startTime-descending
      // order of the cursor.
      final List<pushMsgAnnounceEntity> _result = new ArrayList<pushMsgAnnounceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgAnnounceEntity _item;
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpAnnTitle;
        _tmpAnnTitle = _cursor.getString(_cursorIndexOfAnnTitle);
        final String _tmpAnnContext;
        _tmpAnnContext = _cursor.getString(_cursorIndexOfAnnContext);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCmc_title;
        _tmpCmc_title = _cursor.getString(_cursorIndexOfCmcTitle);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        final Boolean _tmpStatus;
        final Integer _tmp;
        // NULL is checked first because getInt on a NULL column gives 0, which would otherwise be
        // read as false.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        // Any nonzero value reads as true. For example, 1 becomes true, 0 becomes false and NULL
        // stays null.
        _tmpStatus = _tmp == null ? null : _tmp != 0;
        // The constructor takes every column except id, which is then read and set through setId.
        _item = new pushMsgAnnounceEntity(_tmpGroup_id,_tmpAnnTitle,_tmpAnnContext,_tmpHid,_tmpCmc_title,_tmpName,_tmpCustid,_tmpStartTime,_tmpEndTime,_tmpStatus);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are released however the loop exits.
      _cursor.close();
      _statement.release();
    }
  }
}
