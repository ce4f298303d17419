/*
 * Stores and reads message-description rows of the push_msg_desc table through Room. The
 * constructor builds four reusable helpers over one RoomDatabase. The insert adapter writes whole
 * rows. The delete and update adapters match rows on id, iintid and custid together. A shared
 * statement clears the table. Each write method wraps its helper in begin /
 * setTransactionSuccessful / end, so a batch either commits fully or rolls back. Each read method
 * binds its arguments into a pooled RoomSQLiteQuery, copies cursor rows into entity or
 * search_context objects, and closes the cursor and releases the query in a finally block.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushMsgDescEntity;

import java.util.ArrayList;
import java.util.List;

import javabeans.pushmsg_search_context;

@SuppressWarnings({"unchecked", "deprecation"})
public final class pushMsgDescDao_Impl implements pushMsgDescDao {
  // Database handle shared by every adapter and query here; it opens and ends the transactions
  // that the write methods run in.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE helper; insertDesc feeds it whole lists of entities.
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgDescEntity;

  // Delete helper that matches rows only on the three key columns, so the other fields of the
  // passed entity play no part.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgDescEntity;

  // Update helper that rewrites all 31 columns of the row whose id, iintid and custid equal those
  // of the passed entity.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgDescEntity;

  // Statement shared across calls; deleteAll must acquire it before use and release it afterwards
  // so later callers can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushMsgDescDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means a row that clashes with an existing row on a uniqueness constraint replaces
    // that row instead of failing. Inserting the same message twice therefore leaves one row
    // holding the latest values.
    this.__insertionAdapterOfpushMsgDescEntity = new EntityInsertionAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind: datetime is 1, id is 2,
        // iintid is 3, custid is 4, and so on to next at 31. Adding or moving a column means
        // renumbering every bind call below.
        return "INSERT OR REPLACE INTO `push_msg_desc`(`datetime`,`id`,`iintid`,`custid`,`group_id`,`from_identity`,`from_iintid`,`from_custid`,`to_identity`,`theid`,`is_read`,`hid`,`username`,`title`,`profile`,`status`,`type`,`context`,`original_name`,`mime_type`,`width`,`height`,`size`,`url`,`create_date`,`total`,`count`,`per_page`,`current_page`,`total_pages`,`next`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        // id is numeric, so it is bound with bindLong and has no null branch; an int value widens
        // to long without loss.
        stmt.bindLong(2, value.getId());
        if (value.getIintid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustid());
        }
        if (value.getGroup_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup_id());
        }
        if (value.getFrom_identity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFrom_identity());
        }
        if (value.getFrom_iintid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFrom_iintid());
        }
        if (value.getFrom_custid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFrom_custid());
        }
        if (value.getTo_identity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTo_identity());
        }
        if (value.getTheid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTheid());
        }
        // is_read is numeric and is written as-is; a missing value cannot be expressed here,
        // unlike the text columns.
        stmt.bindLong(11, value.getIs_read());
        if (value.getHid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHid());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUsername());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProfile());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType());
        }
        if (value.getContext() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getContext());
        }
        if (value.getOriginal_name() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOriginal_name());
        }
        if (value.getMime_type() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMime_type());
        }
        // width, height and size are numeric columns at placeholders 21 to 23, bound without null
        // handling.
        stmt.bindLong(21, value.getWidth());
        stmt.bindLong(22, value.getHeight());
        stmt.bindLong(23, value.getSize());
        if (value.getUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUrl());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreate_date());
        }
        // The paging counters total, count, per_page, current_page and total_pages fill
        // placeholders 26 to 30 in that order.
        stmt.bindLong(26, value.getTotal());
        stmt.bindLong(27, value.getCount());
        stmt.bindLong(28, value.getPer_page());
        stmt.bindLong(29, value.getCurrent_page());
        stmt.bindLong(30, value.getTotal_pages());
        // next is the last column, at placeholder 31, and may be stored as NULL.
        if (value.getNext() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getNext());
        }
      }
    };
    // Deletion binds only the three key columns. If iintid or custid is null, the WHERE clause
    // compares with NULL, which SQL never counts as equal, so that entity deletes no row.
    this.__deletionAdapterOfpushMsgDescEntity = new EntityDeletionOrUpdateAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `push_msg_desc` WHERE `id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        // Placeholder numbers restart at 1 here because this statement has only the three WHERE
        // placeholders.
        stmt.bindLong(1, value.getId());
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
    // OR ABORT makes a constraint conflict fail this statement and throw instead of replacing
    // rows. The query has 31 SET placeholders followed by 3 WHERE placeholders, 34 in all.
    this.__updateAdapterOfpushMsgDescEntity = new EntityDeletionOrUpdateAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `push_msg_desc` SET `datetime` = ?,`id` = ?,`iintid` = ?,`custid` = ?,`group_id` = ?,`from_identity` = ?,`from_iintid` = ?,`from_custid` = ?,`to_identity` = ?,`theid` = ?,`is_read` = ?,`hid` = ?,`username` = ?,`title` = ?,`profile` = ?,`status` = ?,`type` = ?,`context` = ?,`original_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`size` = ?,`url` = ?,`create_date` = ?,`total` = ?,`count` = ?,`per_page` = ?,`current_page` = ?,`total_pages` = ?,`next` = ? WHERE `id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        // Placeholders 1 to 31 repeat the insert binding exactly, so an updated row takes every
        // field of the entity, including nulls.
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        // The key columns are also SET here, at placeholders 2 to 4. They take the same values
        // that are bound again to the WHERE clause at 32 to 34, so an update can never move a row
        // to a different key.
        stmt.bindLong(2, value.getId());
        if (value.getIintid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustid());
        }
        if (value.getGroup_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup_id());
        }
        if (value.getFrom_identity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFrom_identity());
        }
        if (value.getFrom_iintid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFrom_iintid());
        }
        if (value.getFrom_custid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFrom_custid());
        }
        if (value.getTo_identity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTo_identity());
        }
        if (value.getTheid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTheid());
        }
        stmt.bindLong(11, value.getIs_read());
        if (value.getHid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHid());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUsername());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProfile());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType());
        }
        if (value.getContext() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getContext());
        }
        if (value.getOriginal_name() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOriginal_name());
        }
        if (value.getMime_type() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMime_type());
        }
        stmt.bindLong(21, value.getWidth());
        stmt.bindLong(22, value.getHeight());
        stmt.bindLong(23, value.getSize());
        if (value.getUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUrl());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreate_date());
        }
        stmt.bindLong(26, value.getTotal());
        stmt.bindLong(27, value.getCount());
        stmt.bindLong(28, value.getPer_page());
        stmt.bindLong(29, value.getCurrent_page());
        stmt.bindLong(30, value.getTotal_pages());
        if (value.getNext() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getNext());
        }
        // WHERE key for the match. It comes from the same getters as the SET values, so a row
        // whose key differs from the entity is left untouched and no error is raised.
        stmt.bindLong(32, value.getId());
        // A null iintid or custid binds NULL here, and `= NULL` matches nothing, so such an entity
        // updates no row.
        if (value.getIintid() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCustid());
        }
      }
    };
    // Unfiltered DELETE that empties push_msg_desc completely. It holds no parameters, so one
    // statement can be reused as-is.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_desc";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(final List<pushMsgDescEntity> user) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfpushMsgDescEntity.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is always closed; without it a failed
      // insert would leave the database inside an open transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final pushMsgDescEntity user) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfpushMsgDescEntity.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(final pushMsgDescEntity... users) {
    __db.beginTransaction();
    try {
      __updateAdapterOfpushMsgDescEntity.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released after it ends. release
    // sits in finally so the shared statement returns to the pool even when the delete throws.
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
  public List<pushMsgDescEntity> getData(String groupid, String custid, String iintid, int offset) {
    // The SQL lists its filters as group_id, iintid, custid, while the method takes groupid,
    // custid, iintid. The binding below therefore puts iintid second and custid third; keep the
    // two orders in step if either changes.
    final String _sql = "SELECT * FROM push_msg_desc WHERE group_id = ? AND iintid = ? AND custid = ? order by create_date desc limit 50 offset?";
    // 4 is the number of placeholders. The pooled query must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null argument binds NULL, and `column = NULL` is never true, so passing null for any
    // filter yields an empty list.
    if (groupid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupid);
    }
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
    _argIndex = 4;
    // The offset is bound last, to the placeholder after the bare `offset` keyword.
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop, instead of per row.
      // getColumnIndexOrThrow throws if the table lacks a named column.
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfFromIdentity = _cursor.getColumnIndexOrThrow("from_identity");
      final int _cursorIndexOfFromIintid = _cursor.getColumnIndexOrThrow("from_iintid");
      final int _cursorIndexOfFromCustid = _cursor.getColumnIndexOrThrow("from_custid");
      final int _cursorIndexOfToIdentity = _cursor.getColumnIndexOrThrow("to_identity");
      final int _cursorIndexOfTheid = _cursor.getColumnIndexOrThrow("theid");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfPerPage = _cursor.getColumnIndexOrThrow("per_page");
      final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("current_page");
      final int _cursorIndexOfTotalPages = _cursor.getColumnIndexOrThrow("total_pages");
      final int _cursorIndexOfNext = _cursor.getColumnIndexOrThrow("next");
      // The list is pre-sized to the cursor's row count, so it never grows during the loop.
      final List<pushMsgDescEntity> _result = new ArrayList<pushMsgDescEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgDescEntity _item;
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpFrom_identity;
        _tmpFrom_identity = _cursor.getString(_cursorIndexOfFromIdentity);
        final String _tmpFrom_iintid;
        _tmpFrom_iintid = _cursor.getString(_cursorIndexOfFromIintid);
        final String _tmpFrom_custid;
        _tmpFrom_custid = _cursor.getString(_cursorIndexOfFromCustid);
        final String _tmpTo_identity;
        _tmpTo_identity = _cursor.getString(_cursorIndexOfToIdentity);
        final String _tmpTheid;
        _tmpTheid = _cursor.getString(_cursorIndexOfTheid);
        final int _tmpIs_read;
        _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpOriginal_name;
        _tmpOriginal_name = _cursor.getString(_cursorIndexOfOriginalName);
        final String _tmpMime_type;
        _tmpMime_type = _cursor.getString(_cursorIndexOfMimeType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpPer_page;
        _tmpPer_page = _cursor.getInt(_cursorIndexOfPerPage);
        final int _tmpCurrent_page;
        _tmpCurrent_page = _cursor.getInt(_cursorIndexOfCurrentPage);
        final int _tmpTotal_pages;
        _tmpTotal_pages = _cursor.getInt(_cursorIndexOfTotalPages);
        // The constructor takes the first 30 columns in table order. next is not among its
        // parameters, so it is read afterwards and applied with setNext.
        _item = new pushMsgDescEntity(_tmpDatetime,_tmpId,_tmpIintid,_tmpCustid,_tmpGroup_id,_tmpFrom_identity,_tmpFrom_iintid,_tmpFrom_custid,_tmpTo_identity,_tmpTheid,_tmpIs_read,_tmpHid,_tmpUsername,_tmpTitle,_tmpProfile,_tmpStatus,_tmpType,_tmpContext,_tmpOriginal_name,_tmpMime_type,_tmpWidth,_tmpHeight,_tmpSize,_tmpUrl,_tmpCreate_date,_tmpTotal,_tmpCount,_tmpPer_page,_tmpCurrent_page,_tmpTotal_pages);
        final String _tmpNext;
        _tmpNext = _cursor.getString(_cursorIndexOfNext);
        _item.setNext(_tmpNext);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even if reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushmsg_search_context.search_context> search_desc(String groupid, String custid, String iintid, String search) {
    // `'%' || ? || '%'` turns the search term into a substring pattern: "abc" matches context
    // "xxabcxx". An empty term matches every non-null context. A null term makes the whole pattern
    // NULL, so no row matches. Any % or _ inside the term acts as a wildcard, and SQLite LIKE
    // ignores ASCII case by default.
    final String _sql = " SELECT description.theid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile FROM push_msg_desc as description LEFT JOIN push_msg_mem_list as member ON(description.from_custid = member.custid AND description.from_iintid = member.iintid AND member.group_id = ? AND member.deleted_at IS NULL) where (description.group_id = ? AND description.iintid = ? AND description.custid = ? AND ( description.context LIKE '%' || ? || '%')) order by create_date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // groupid fills two placeholders: the first restricts the joined member row, the second
    // filters the descriptions.
    int _argIndex = 1;
    if (groupid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupid);
    }
    _argIndex = 2;
    if (groupid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupid);
    }
    // As in getData, the SQL wants iintid before custid, so the bind order differs from the
    // parameter order.
    _argIndex = 3;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 4;
    if (custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, custid);
    }
    _argIndex = 5;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTheid = _cursor.getColumnIndexOrThrow("theid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      // Each result row becomes a search_context filled through setters; columns absent from this
      // query remain unset on the object.
      final List<pushmsg_search_context.search_context> _result = new ArrayList<pushmsg_search_context.search_context>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsg_search_context.search_context _item;
        _item = new pushmsg_search_context.search_context();
        final String _tmpTheid;
        _tmpTheid = _cursor.getString(_cursorIndexOfTheid);
        _item.setTheid(_tmpTheid);
        final String _tmpUsername;
        // username comes from the joined member row, so it is null for messages whose sender has
        // no live membership in this group.
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        _item.setContext(_tmpContext);
        final String _tmpOriginal_name;
        _tmpOriginal_name = _cursor.getString(_cursorIndexOfOriginalName);
        _item.setOriginal_name(_tmpOriginal_name);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        _item.setCreate_date(_tmpCreate_date);
        final String _tmpProfile;
        // profile also comes from the member side of the join and is null under the same
        // conditions as username.
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<pushmsg_search_context.search_context> search_member_desc(String groupid,
      String from_custid, String from_iintid, String custid, String iintid) {
    // The member row also supplies custid and iintid. These equal the sender's ids when a member
    // matches, and they are null when no live member row is found, even though the filter itself
    // used non-null sender ids.
    final String _sql = " SELECT description.theid,member.custid,member.iintid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile FROM push_msg_desc as description LEFT JOIN push_msg_mem_list as member ON(description.from_custid = member.custid AND description.from_iintid = member.iintid AND member.group_id = ? AND member.deleted_at IS NULL) where (description.group_id = ? AND description.from_iintid = ? AND description.from_custid = ? AND description.custid = ? AND description.iintid = ?) order by create_date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Bind order follows the SQL: groupid twice, then from_iintid before from_custid, then custid
    // before iintid. This is not the parameter order.
    int _argIndex = 1;
    if (groupid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupid);
    }
    _argIndex = 2;
    if (groupid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupid);
    }
    _argIndex = 3;
    // A null for any of the filter arguments binds NULL, and because `= NULL` never matches, the
    // result is then empty.
    if (from_iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, from_iintid);
    }
    _argIndex = 4;
    if (from_custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, from_custid);
    }
    _argIndex = 5;
    if (custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, custid);
    }
    _argIndex = 6;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTheid = _cursor.getColumnIndexOrThrow("theid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final List<pushmsg_search_context.search_context> _result = new ArrayList<pushmsg_search_context.search_context>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsg_search_context.search_context _item;
        _item = new pushmsg_search_context.search_context();
        final String _tmpTheid;
        _tmpTheid = _cursor.getString(_cursorIndexOfTheid);
        _item.setTheid(_tmpTheid);
        final String _tmpCustid;
        // custid and iintid are read from the member columns of the join, not from the description
        // row.
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        _item.setCustid(_tmpCustid);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        _item.setIintid(_tmpIintid);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        _item.setContext(_tmpContext);
        final String _tmpOriginal_name;
        _tmpOriginal_name = _cursor.getString(_cursorIndexOfOriginalName);
        _item.setOriginal_name(_tmpOriginal_name);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        _item.setCreate_date(_tmpCreate_date);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> date(String groupid, String custid, String iintid) {
    // Date(create_date) groups the rows by calendar day. For each day, SQLite returns the bare
    // create_date column from an arbitrary row of that group, so the time part of each string is
    // not fixed. Values that Date cannot parse give NULL and fall together into one group.
    final String _sql = "SELECT create_date FROM push_msg_desc WHERE group_id = ? AND iintid = ? AND custid = ? group by Date(create_date) order by create_date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupid);
    }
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
      // The query selects a single column, so each row contributes exactly one string, read from
      // position 0.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // getString returns null for the group whose create_date values are NULL, so the list can
        // hold a null entry.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally, as in the other read methods.
      _cursor.close();
      _statement.release();
    }
  }
}
