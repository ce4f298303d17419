/*
 * Implements the member-list DAO over the push_msg_mem_list table using Room's statement helpers.
 * The constructor builds one insert, one delete and one update adapter plus a shared delete-all
 * statement, all tied to the same RoomDatabase. The write methods run these inside a transaction
 * that commits only if no exception escapes. Delete and update find rows by group_id, iintid and
 * custid together. Read methods bind their arguments to a pooled query, copy every column of each
 * matching row into a new entity, and return the list, which is empty when nothing matches.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgMemberListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below use raw adapter types, and calling them with entities is what the unchecked
 * suppression covers.
 */
@SuppressWarnings("unchecked")
public final class pushMsgMemberListDao_Impl implements pushMsgMemberListDao {
  /**
   * Every adapter and query in this class runs against this database, and it owns the transactions
   * that the write methods open.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that clashes with an existing key or
   * unique constraint replaces the old row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgMemberListEntity;

  /**
   * Deletes the row matching an entity's group_id, iintid and custid; the entity's other fields
   * play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgMemberListEntity;

  /**
   * Overwrites all eleven columns of the row found by the entity's group_id, iintid and custid.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgMemberListEntity;

  /**
   * Shared statement that clears the table; each acquire must be paired with a release so the
   * compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds every adapter once; each turns its createQuery text into a statement that it reuses
   * across later calls.
   */
  public pushMsgMemberListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushMsgMemberListEntity = new EntityInsertionAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here defines the bind indexes below: 1 is group_member_id and so
        // on up to 11 for deleted_at.
        return "INSERT OR REPLACE INTO `push_msg_mem_list`(`group_member_id`,`group_id`,`identity`,`iintid`,`hid`,`custid`,`title`,`username`,`profile`,`items`,`deleted_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // The two ints are bound directly; each String field after them is bound as SQL NULL when
        // it is null, because bindString rejects null.
        stmt.bindLong(1, value.getGroup_member_id());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getIdentity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentity());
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
        if (value.getCustid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfile());
        }
        if (value.getItems() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItems());
        }
        if (value.getDeleted_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeleted_at());
        }
      }
    };
    this.__deletionAdapterOfpushMsgMemberListEntity = new EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // A null iintid or custid binds NULL, and `= NULL` is never true in SQL, so such an entity
        // deletes nothing.
        return "DELETE FROM `push_msg_mem_list` WHERE `group_id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // These indexes follow this WHERE clause, not the column order used by the insert.
        stmt.bindLong(1, value.getGroup_id());
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustid());
        }
      }
    };
    this.__updateAdapterOfpushMsgMemberListEntity = new EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 11 carry the new values and 12 to 14 the key that finds the row. Both
        // come from the same entity, so the key columns are rewritten with their own values and
        // cannot be changed this way. OR ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `push_msg_mem_list` SET `group_member_id` = ?,`group_id` = ?,`identity` = ?,`iintid` = ?,`hid` = ?,`custid` = ?,`title` = ?,`username` = ?,`profile` = ?,`items` = ?,`deleted_at` = ? WHERE `group_id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        stmt.bindLong(1, value.getGroup_member_id());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getIdentity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentity());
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
        if (value.getCustid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfile());
        }
        if (value.getItems() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItems());
        }
        if (value.getDeleted_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeleted_at());
        }
        // These bindings feed the WHERE clause and read the same getters as indexes 2, 4 and 6, so
        // the row is located by the entity's current key.
        stmt.bindLong(12, value.getGroup_id());
        if (value.getIintid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCustid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row goes, including rows whose deleted_at is set.
        final String _query = "DELETE FROM push_msg_mem_list";
        return _query;
      }
    };
  }

  @Override
  public void insertMember(List<pushMsgMemberListEntity> entityList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfpushMsgMemberListEntity.insert(entityList);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back the rows already written, and the exception propagates to the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgMemberListEntity entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfpushMsgMemberListEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(pushMsgMemberListEntity... entity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfpushMsgMemberListEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned here is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<pushMsgMemberListEntity> getData(int group_id) {
    // Selects rows of one group whose deleted_at is NULL, ordered by title descending; SQLite
    // sorts NULL lowest, so rows with no title come last.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = ? order by title desc";
    // Takes a pooled query sized for one argument; the release in finally returns it, so it must
    // not be kept past this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    // The cursor is closed in finally even if a column lookup below throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop; getColumnIndexOrThrow fails
      // with IllegalArgumentException if the table lacks a column the entity needs.
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      // The list is presized to the row count; no matches give an empty list, never null.
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        // Argument order must match the entity constructor's parameter order; swapping two String
        // columns would still compile but mislabel the data.
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> getData_remove_self(int group_id, String custid,
      String iintid) {
    // Works like getData but also drops the caller's own row, which is excluded only when iintid
    // and custid both match. For example, with iintid A and custid C, a row (A, D) stays and (A,
    // C) goes. A null argument makes its comparison NULL, so with a null iintid every row whose
    // custid matches is dropped and the rest stay.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE group_id = ? AND NOT (iintid == ? AND custid == ?) AND deleted_at IS NULL order by title desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    // Indexes follow the SQL placeholders, so iintid binds at 2 and custid at 3, even though
    // custid is the earlier parameter.
    _argIndex = 2;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 3;
    if (custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, custid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      // Rows are mapped exactly as in getData.
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> searchMemberData(int group_id, String user_idt) {
    // Substring match on username within one group, with no ORDER BY, so order is whatever SQLite
    // scans. The argument is wrapped in '%' on both sides, so 'ap' matches 'Maple'. SQLite LIKE
    // ignores ASCII case by default, and a '%' or '_' inside the argument still acts as a
    // wildcard. A null argument makes the pattern NULL and returns no rows, and rows whose
    // username is NULL never match.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = ? AND username LIKE '%' || ? || '%' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    _argIndex = 2;
    if (user_idt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_idt);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      // Rows are mapped exactly as in getData.
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> getSelfData(String sSamCustId, String iintid, String hid) {
    // Matches rows where custid, iintid and hid all equal the arguments and deleted_at is NULL. A
    // list is returned, so callers get an empty list when nothing matches and every row when
    // several do. Any null argument matches nothing, because `= NULL` is never true.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND custid=? AND iintid = ? AND hid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Indexes follow the WHERE clause: sSamCustId binds to custid at 1, iintid at 2, and hid at 3.
    int _argIndex = 1;
    if (sSamCustId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sSamCustId);
    }
    _argIndex = 2;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 3;
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushMsgMemberListEntity> getGroup_member_id(String user_type, String sSamGroupId,
      String sSamCustId, String iintid) {
    // Requires identity, custid, iintid and group_id all to match with `=`, so any null argument
    // returns no rows.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND identity = ? AND custid=? AND iintid = ? AND group_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Bindings follow the placeholders, not the parameter list: user_type goes to identity at 1,
    // sSamCustId to 2 and iintid to 3. sSamGroupId, the second parameter, goes last to group_id at
    // 4 and is bound as text.
    int _argIndex = 1;
    if (user_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_type);
    }
    _argIndex = 2;
    if (sSamCustId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sSamCustId);
    }
    _argIndex = 3;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 4;
    if (sSamGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sSamGroupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      // Rows are mapped exactly as in getData; an empty list means no member matched.
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
