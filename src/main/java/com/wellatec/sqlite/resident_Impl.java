/*
 * Defines the SQLite schema for nine tables and hands out one data-access object per table family
 * over a single database connection. createOpenHelper wires a RoomOpenHelper delegate into the
 * platform open helper. On a fresh install the delegate creates every table and records the schema
 * identity hash. On upgrade it checks each table's live shape against the expected shape. On every
 * open it stores the connection and starts change tracking. createInvalidationTracker names the
 * same nine tables so observers hear about writes, clearAllTables empties them in one transaction,
 * and the accessor methods lazily build each DAO once and share it across threads.
 */
package com.wellatec.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.dao.addVisitorDao_Impl;
import com.wellatec.sqlite.dao.fcmSetDao;
import com.wellatec.sqlite.dao.fcmSetDao_Impl;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.dao.getAuthorizationToken_Impl;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.dao.personalImageDao_Impl;
import com.wellatec.sqlite.dao.pushMsgAnnDao;
import com.wellatec.sqlite.dao.pushMsgAnnDao_Impl;
import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.dao.pushMsgDescDao_Impl;
import com.wellatec.sqlite.dao.pushMsgListDao;
import com.wellatec.sqlite.dao.pushMsgListDao_Impl;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.dao.pushMsgMemberListDao_Impl;
import com.wellatec.sqlite.dao.pushmsgSetDao;
import com.wellatec.sqlite.dao.pushmsgSetDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class that fills in the schema, the open/upgrade hooks and the DAO accessors
 * declared by resident; each DAO is built with this instance, so all of them run on the same
 * connection and transactions.
 */
public final class resident_Impl extends resident {
  /**
   * Cached DAO instances, null until first requested; volatile lets the unlocked null check in
   * each accessor see an instance published by another thread without entering the lock.
   */
  private volatile addVisitorDao _addVisitorDao;

  private volatile pushMsgListDao _pushMsgListDao;

  private volatile pushMsgDescDao _pushMsgDescDao;

  private volatile pushMsgMemberListDao _pushMsgMemberListDao;

  private volatile getAuthorizationToken _getAuthorizationToken;

  private volatile fcmSetDao _fcmSetDao;

  private volatile pushmsgSetDao _pushmsgSetDao;

  private volatile pushMsgAnnDao _pushMsgAnnDao;

  private volatile personalImageDao _personalImageDao;

  /**
   * Builds the open helper Room uses for every connection, pairing the schema callbacks below with
   * the name and factory from the builder configuration.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 1, and the two strings passed after it are the
    // identity hashes RoomOpenHelper compares with the one stored in room_master_table on open. A
    // mismatch without a migration path makes opening fail, so the hash written at the end of
    // createAllTables must equal the first of them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visitor_add_picture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `now_id` INTEGER NOT NULL, `name` TEXT, `cellphone` TEXT, `parkType` TEXT, `carColor` TEXT, `parkid` TEXT, `carLabel` TEXT, `carId` TEXT, `image1` TEXT, `image2` TEXT, `image3` TEXT, `image4` TEXT, `image5` TEXT)");
        // Rows here are keyed by the triple (id, iintid, custid), so the same id may appear once
        // per iintid/custid pair; all three key columns are NOT NULL, which validateMigration also
        // expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_desc` (`datetime` TEXT, `id` INTEGER NOT NULL, `iintid` TEXT NOT NULL, `custid` TEXT NOT NULL, `group_id` TEXT, `from_identity` TEXT, `from_iintid` TEXT, `from_custid` TEXT, `to_identity` TEXT, `theid` TEXT, `is_read` INTEGER NOT NULL, `hid` TEXT, `username` TEXT, `title` TEXT, `profile` TEXT, `status` TEXT, `type` TEXT, `context` TEXT, `original_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT, `create_date` TEXT, `total` INTEGER NOT NULL, `count` INTEGER NOT NULL, `per_page` INTEGER NOT NULL, `current_page` INTEGER NOT NULL, `total_pages` INTEGER NOT NULL, `next` TEXT, PRIMARY KEY(`id`, `iintid`, `custid`))");
        // The primary key is (group_id, iintid, hid) rather than id; id is NOT NULL but plays no
        // part in uniqueness.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_list` (`datetime` TEXT, `id` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `iintid` TEXT NOT NULL, `hid` TEXT NOT NULL, `mode` TEXT, `group_members_data` TEXT, `group_members_count` INTEGER NOT NULL, `is_show` INTEGER, `is_join` INTEGER, `icon` TEXT, `profile` TEXT, `badge` INTEGER NOT NULL, `context` TEXT, `create_date` TEXT, `delete_time` TEXT, PRIMARY KEY(`group_id`, `iintid`, `hid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_mem_list` (`group_member_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `identity` TEXT, `iintid` TEXT NOT NULL, `hid` TEXT, `custid` TEXT NOT NULL, `title` TEXT, `username` TEXT, `profile` TEXT, `items` TEXT, `deleted_at` TEXT, PRIMARY KEY(`group_id`, `iintid`, `custid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `authorizationToken` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token_type` TEXT, `expires_in` TEXT, `access_token` TEXT, `refresh_token` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fcm_push_set` (`feature_name` TEXT NOT NULL, `open` INTEGER, PRIMARY KEY(`feature_name`))");
        // Every column belongs to the primary key, so two rows collide only when all five values
        // match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pushmsgTime` (`id` INTEGER NOT NULL, `weekday` TEXT NOT NULL, `starttime` TEXT NOT NULL, `endtime` TEXT NOT NULL, `custid` TEXT NOT NULL, PRIMARY KEY(`id`, `weekday`, `starttime`, `endtime`, `custid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_announce` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `annTitle` TEXT, `annContext` TEXT, `hid` TEXT, `cmc_title` TEXT, `name` TEXT, `custid` TEXT, `startTime` TEXT, `endTime` TEXT, `status` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `person_image` (`hid` TEXT NOT NULL, `iintid` TEXT NOT NULL, `comid` TEXT NOT NULL, `inner_count` INTEGER NOT NULL, `company_image_white` TEXT, `company_image_inner` TEXT, `company_image_startup` TEXT, `building_image_inners` TEXT, `origin_building_image_inners` TEXT, PRIMARY KEY(`hid`, `iintid`, `comid`))");
        // room_master_table holds the schema identity hash that later opens read back to confirm
        // the on-disk schema matches this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the table at a single row for the fixed id, so re-running
        // creation overwrites the hash instead of failing on the key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"aa472a7883626c36fb8ef4fc877b1b2d\")");
      }

      // Removes the nine entity tables but leaves room_master_table in place; createAllTables then
      // rewrites its hash row with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `visitor_add_picture`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_desc`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_list`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_mem_list`");
        _db.execSQL("DROP TABLE IF EXISTS `authorizationToken`");
        _db.execSQL("DROP TABLE IF EXISTS `fcm_push_set`");
        _db.execSQL("DROP TABLE IF EXISTS `pushmsgTime`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_announce`");
        _db.execSQL("DROP TABLE IF EXISTS `person_image`");
      }

      // Called after the tables exist on a brand-new database, so callbacks registered on the
      // builder see the full schema.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when the builder registered no callbacks, hence the guard; the
        // index loop calls them in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every open, including after create or migrate, before the database is handed to
      // callers.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is set up and before callbacks run, so
        // anything they trigger through this database already has a live connection.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so writes to the tables listed in
        // createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations and checks each of the nine tables in turn, stopping at the first
      // whose live shape differs from what this class expects. TableInfo.Column takes name, SQL
      // type, NOT NULL flag and the column's 1-based place in the primary key, with 0 meaning the
      // column is not part of the key.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map size is only an initial capacity matching the column count; a column missing
        // from this map still makes the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsVisitorAddPicture = new HashMap<String, TableInfo.Column>(14);
        // AUTOINCREMENT id is the sole key column, so its key position is 1 and every other column
        // here is 0.
        _columnsVisitorAddPicture.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVisitorAddPicture.put("now_id", new TableInfo.Column("now_id", "INTEGER", true, 0));
        _columnsVisitorAddPicture.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("cellphone", new TableInfo.Column("cellphone", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("parkType", new TableInfo.Column("parkType", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("carColor", new TableInfo.Column("carColor", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("parkid", new TableInfo.Column("parkid", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("carLabel", new TableInfo.Column("carLabel", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("carId", new TableInfo.Column("carId", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image1", new TableInfo.Column("image1", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image2", new TableInfo.Column("image2", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image3", new TableInfo.Column("image3", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image4", new TableInfo.Column("image4", "TEXT", false, 0));
        _columnsVisitorAddPicture.put("image5", new TableInfo.Column("image5", "TEXT", false, 0));
        // No foreign keys or indices are declared, so empty sets are expected; an index added to
        // the live table by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisitorAddPicture = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisitorAddPicture = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVisitorAddPicture = new TableInfo("visitor_add_picture", _columnsVisitorAddPicture, _foreignKeysVisitorAddPicture, _indicesVisitorAddPicture);
        // TableInfo.read loads the table's actual columns, keys and indices from SQLite; a missing
        // table reads back with no columns and so never equals the expected info.
        final TableInfo _existingVisitorAddPicture = TableInfo.read(_db, "visitor_add_picture");
        // On a mismatch, the exception message prints both shapes so the differing column, type,
        // nullability or key position can be spotted.
        if (! _infoVisitorAddPicture.equals(_existingVisitorAddPicture)) {
          throw new IllegalStateException("Migration didn't properly handle visitor_add_picture(com.wellatec.sqlite.entity.addVisitorEntity).\n"
                  + " Expected:\n" + _infoVisitorAddPicture + "\n"
                  + " Found:\n" + _existingVisitorAddPicture);
        }
        // Key positions 1, 2, 3 for id, iintid and custid must follow the order in PRIMARY
        // KEY(`id`, `iintid`, `custid`); swapping two of them here would fail the check against a
        // correctly migrated table.
        final HashMap<String, TableInfo.Column> _columnsPushMsgDesc = new HashMap<String, TableInfo.Column>(31);
        _columnsPushMsgDesc.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsPushMsgDesc.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushMsgDesc.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgDesc.put("custid", new TableInfo.Column("custid", "TEXT", true, 3));
        _columnsPushMsgDesc.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_identity", new TableInfo.Column("from_identity", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_iintid", new TableInfo.Column("from_iintid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_custid", new TableInfo.Column("from_custid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("to_identity", new TableInfo.Column("to_identity", "TEXT", false, 0));
        _columnsPushMsgDesc.put("theid", new TableInfo.Column("theid", "TEXT", false, 0));
        // is_read, width, height, size and the paging counts are NOT NULL integers, so a migration
        // that adds them must supply a default for existing rows or this check fails.
        _columnsPushMsgDesc.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPushMsgDesc.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPushMsgDesc.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgDesc.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsPushMsgDesc.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPushMsgDesc.put("context", new TableInfo.Column("context", "TEXT", false, 0));
        _columnsPushMsgDesc.put("original_name", new TableInfo.Column("original_name", "TEXT", false, 0));
        _columnsPushMsgDesc.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0));
        _columnsPushMsgDesc.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsPushMsgDesc.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0));
        _columnsPushMsgDesc.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("per_page", new TableInfo.Column("per_page", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("current_page", new TableInfo.Column("current_page", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("total_pages", new TableInfo.Column("total_pages", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("next", new TableInfo.Column("next", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgDesc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgDesc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgDesc = new TableInfo("push_msg_desc", _columnsPushMsgDesc, _foreignKeysPushMsgDesc, _indicesPushMsgDesc);
        final TableInfo _existingPushMsgDesc = TableInfo.read(_db, "push_msg_desc");
        if (! _infoPushMsgDesc.equals(_existingPushMsgDesc)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_desc(com.wellatec.sqlite.entity.pushMsgDescEntity).\n"
                  + " Expected:\n" + _infoPushMsgDesc + "\n"
                  + " Found:\n" + _existingPushMsgDesc);
        }
        // group_id, iintid and hid carry positions 1 to 3 from PRIMARY KEY(`group_id`, `iintid`,
        // `hid`), while id is NOT NULL with position 0.
        final HashMap<String, TableInfo.Column> _columnsPushMsgList = new HashMap<String, TableInfo.Column>(16);
        _columnsPushMsgList.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsPushMsgList.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsPushMsgList.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1));
        _columnsPushMsgList.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgList.put("hid", new TableInfo.Column("hid", "TEXT", true, 3));
        _columnsPushMsgList.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsPushMsgList.put("group_members_data", new TableInfo.Column("group_members_data", "TEXT", false, 0));
        _columnsPushMsgList.put("group_members_count", new TableInfo.Column("group_members_count", "INTEGER", true, 0));
        // is_show and is_join are nullable integers, unlike badge and group_members_count, and
        // nullability is part of the comparison.
        _columnsPushMsgList.put("is_show", new TableInfo.Column("is_show", "INTEGER", false, 0));
        _columnsPushMsgList.put("is_join", new TableInfo.Column("is_join", "INTEGER", false, 0));
        _columnsPushMsgList.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsPushMsgList.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgList.put("badge", new TableInfo.Column("badge", "INTEGER", true, 0));
        _columnsPushMsgList.put("context", new TableInfo.Column("context", "TEXT", false, 0));
        _columnsPushMsgList.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0));
        _columnsPushMsgList.put("delete_time", new TableInfo.Column("delete_time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgList = new TableInfo("push_msg_list", _columnsPushMsgList, _foreignKeysPushMsgList, _indicesPushMsgList);
        final TableInfo _existingPushMsgList = TableInfo.read(_db, "push_msg_list");
        if (! _infoPushMsgList.equals(_existingPushMsgList)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_list(com.wellatec.sqlite.entity.pushMsgListEntity).\n"
                  + " Expected:\n" + _infoPushMsgList + "\n"
                  + " Found:\n" + _existingPushMsgList);
        }
        // Key positions 1 to 3 go to group_id, iintid and custid; group_member_id is NOT NULL but
        // outside the key, and group_id is stored as INTEGER in this table.
        final HashMap<String, TableInfo.Column> _columnsPushMsgMemList = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMsgMemList.put("group_member_id", new TableInfo.Column("group_member_id", "INTEGER", true, 0));
        _columnsPushMsgMemList.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 1));
        _columnsPushMsgMemList.put("identity", new TableInfo.Column("identity", "TEXT", false, 0));
        _columnsPushMsgMemList.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgMemList.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgMemList.put("custid", new TableInfo.Column("custid", "TEXT", true, 3));
        _columnsPushMsgMemList.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPushMsgMemList.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPushMsgMemList.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgMemList.put("items", new TableInfo.Column("items", "TEXT", false, 0));
        _columnsPushMsgMemList.put("deleted_at", new TableInfo.Column("deleted_at", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgMemList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgMemList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgMemList = new TableInfo("push_msg_mem_list", _columnsPushMsgMemList, _foreignKeysPushMsgMemList, _indicesPushMsgMemList);
        final TableInfo _existingPushMsgMemList = TableInfo.read(_db, "push_msg_mem_list");
        if (! _infoPushMsgMemList.equals(_existingPushMsgMemList)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_mem_list(com.wellatec.sqlite.entity.pushMsgMemberListEntity).\n"
                  + " Expected:\n" + _infoPushMsgMemList + "\n"
                  + " Found:\n" + _existingPushMsgMemList);
        }
        // Same single AUTOINCREMENT key pattern as visitor_add_picture; every token field is
        // nullable TEXT, so expires_in is compared as TEXT.
        final HashMap<String, TableInfo.Column> _columnsAuthorizationToken = new HashMap<String, TableInfo.Column>(5);
        _columnsAuthorizationToken.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAuthorizationToken.put("token_type", new TableInfo.Column("token_type", "TEXT", false, 0));
        _columnsAuthorizationToken.put("expires_in", new TableInfo.Column("expires_in", "TEXT", false, 0));
        _columnsAuthorizationToken.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0));
        _columnsAuthorizationToken.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorizationToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthorizationToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthorizationToken = new TableInfo("authorizationToken", _columnsAuthorizationToken, _foreignKeysAuthorizationToken, _indicesAuthorizationToken);
        final TableInfo _existingAuthorizationToken = TableInfo.read(_db, "authorizationToken");
        if (! _infoAuthorizationToken.equals(_existingAuthorizationToken)) {
          throw new IllegalStateException("Migration didn't properly handle authorizationToken(com.wellatec.sqlite.entity.authorizationTokenEntity).\n"
                  + " Expected:\n" + _infoAuthorizationToken + "\n"
                  + " Found:\n" + _existingAuthorizationToken);
        }
        // feature_name alone is the key, so there is at most one row per feature; open is a
        // nullable INTEGER.
        final HashMap<String, TableInfo.Column> _columnsFcmPushSet = new HashMap<String, TableInfo.Column>(2);
        _columnsFcmPushSet.put("feature_name", new TableInfo.Column("feature_name", "TEXT", true, 1));
        _columnsFcmPushSet.put("open", new TableInfo.Column("open", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFcmPushSet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFcmPushSet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFcmPushSet = new TableInfo("fcm_push_set", _columnsFcmPushSet, _foreignKeysFcmPushSet, _indicesFcmPushSet);
        final TableInfo _existingFcmPushSet = TableInfo.read(_db, "fcm_push_set");
        if (! _infoFcmPushSet.equals(_existingFcmPushSet)) {
          throw new IllegalStateException("Migration didn't properly handle fcm_push_set(com.wellatec.sqlite.entity.fcmSetEntity).\n"
                  + " Expected:\n" + _infoFcmPushSet + "\n"
                  + " Found:\n" + _existingFcmPushSet);
        }
        // All five columns are NOT NULL and numbered 1 to 5 in the key, matching PRIMARY KEY(`id`,
        // `weekday`, `starttime`, `endtime`, `custid`).
        final HashMap<String, TableInfo.Column> _columnsPushmsgTime = new HashMap<String, TableInfo.Column>(5);
        _columnsPushmsgTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushmsgTime.put("weekday", new TableInfo.Column("weekday", "TEXT", true, 2));
        _columnsPushmsgTime.put("starttime", new TableInfo.Column("starttime", "TEXT", true, 3));
        _columnsPushmsgTime.put("endtime", new TableInfo.Column("endtime", "TEXT", true, 4));
        _columnsPushmsgTime.put("custid", new TableInfo.Column("custid", "TEXT", true, 5));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushmsgTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushmsgTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushmsgTime = new TableInfo("pushmsgTime", _columnsPushmsgTime, _foreignKeysPushmsgTime, _indicesPushmsgTime);
        final TableInfo _existingPushmsgTime = TableInfo.read(_db, "pushmsgTime");
        if (! _infoPushmsgTime.equals(_existingPushmsgTime)) {
          throw new IllegalStateException("Migration didn't properly handle pushmsgTime(com.wellatec.sqlite.entity.pushmsgSetEntity).\n"
                  + " Expected:\n" + _infoPushmsgTime + "\n"
                  + " Found:\n" + _existingPushmsgTime);
        }
        // Only the AUTOINCREMENT id is keyed; group_id is NOT NULL and status is a nullable
        // INTEGER.
        final HashMap<String, TableInfo.Column> _columnsPushMsgAnnounce = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMsgAnnounce.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushMsgAnnounce.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0));
        _columnsPushMsgAnnounce.put("annTitle", new TableInfo.Column("annTitle", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("annContext", new TableInfo.Column("annContext", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("cmc_title", new TableInfo.Column("cmc_title", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("custid", new TableInfo.Column("custid", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgAnnounce = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgAnnounce = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgAnnounce = new TableInfo("push_msg_announce", _columnsPushMsgAnnounce, _foreignKeysPushMsgAnnounce, _indicesPushMsgAnnounce);
        final TableInfo _existingPushMsgAnnounce = TableInfo.read(_db, "push_msg_announce");
        if (! _infoPushMsgAnnounce.equals(_existingPushMsgAnnounce)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_announce(com.wellatec.sqlite.entity.pushMsgAnnounceEntity).\n"
                  + " Expected:\n" + _infoPushMsgAnnounce + "\n"
                  + " Found:\n" + _existingPushMsgAnnounce);
        }
        // The key is (hid, iintid, comid) at positions 1 to 3; inner_count is the only other NOT
        // NULL column.
        final HashMap<String, TableInfo.Column> _columnsPersonImage = new HashMap<String, TableInfo.Column>(9);
        _columnsPersonImage.put("hid", new TableInfo.Column("hid", "TEXT", true, 1));
        _columnsPersonImage.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPersonImage.put("comid", new TableInfo.Column("comid", "TEXT", true, 3));
        _columnsPersonImage.put("inner_count", new TableInfo.Column("inner_count", "INTEGER", true, 0));
        _columnsPersonImage.put("company_image_white", new TableInfo.Column("company_image_white", "TEXT", false, 0));
        _columnsPersonImage.put("company_image_inner", new TableInfo.Column("company_image_inner", "TEXT", false, 0));
        _columnsPersonImage.put("company_image_startup", new TableInfo.Column("company_image_startup", "TEXT", false, 0));
        _columnsPersonImage.put("building_image_inners", new TableInfo.Column("building_image_inners", "TEXT", false, 0));
        _columnsPersonImage.put("origin_building_image_inners", new TableInfo.Column("origin_building_image_inners", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonImage = new TableInfo("person_image", _columnsPersonImage, _foreignKeysPersonImage, _indicesPersonImage);
        final TableInfo _existingPersonImage = TableInfo.read(_db, "person_image");
        if (! _infoPersonImage.equals(_existingPersonImage)) {
          throw new IllegalStateException("Migration didn't properly handle person_image(com.wellatec.sqlite.entity.personalImageEntity).\n"
                  + " Expected:\n" + _infoPersonImage + "\n"
                  + " Found:\n" + _existingPersonImage);
        }
      }
    }, "aa472a7883626c36fb8ef4fc877b1b2d", "739968e87e8331daa141265b0fe99275");
    // The builder passes Room's context and database name through and installs the RoomOpenHelper
    // as the callback, so create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the concrete SQLite implementation; this class
    // only supplies the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches exactly these nine table names; a table added to createAllTables but left
   * out here would not notify observers when it changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "visitor_add_picture","push_msg_desc","push_msg_list","push_msg_mem_list","authorizationToken","fcm_push_set","pushmsgTime","push_msg_announce","person_image");
  }

  /**
   * Deletes every row from all nine tables without dropping them; room_master_table and its hash
   * are untouched, so the schema stays valid.
   */
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread (unless the builder allows main-thread queries),
    // because the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, if a statement
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `visitor_add_picture`");
      _db.execSQL("DELETE FROM `push_msg_desc`");
      _db.execSQL("DELETE FROM `push_msg_list`");
      _db.execSQL("DELETE FROM `push_msg_mem_list`");
      _db.execSQL("DELETE FROM `authorizationToken`");
      _db.execSQL("DELETE FROM `fcm_push_set`");
      _db.execSQL("DELETE FROM `pushmsgTime`");
      _db.execSQL("DELETE FROM `push_msg_announce`");
      _db.execSQL("DELETE FROM `person_image`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise the deletes
      // roll back, and the clean-up below still runs.
      super.endTransaction();
      // A full WAL checkpoint copies pending log pages into the main file so the following VACUUM
      // can compact it; the returned cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside an open transaction, so when this method was called within a
      // caller's outer transaction the compaction is skipped and the deletes stay part of that
      // outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazily creates the DAO once with double-checked locking: the unlocked read returns fast after
   * first use, and the second null check inside the lock stops two racing threads from each
   * building an instance.
   */
  @Override
  public addVisitorDao addVisitorDao() {
    if (_addVisitorDao != null) {
      return _addVisitorDao;
    } else {
      synchronized(this) {
        if(_addVisitorDao == null) {
          _addVisitorDao = new addVisitorDao_Impl(this);
        }
        // Returning the field from inside the lock guarantees the caller gets the single instance
        // stored, whether this thread or another created it.
        return _addVisitorDao;
      }
    }
  }

  /**
   * Same lazy pattern as addVisitorDao(); the DAO receives this database so its queries use the
   * shared connection and transactions.
   */
  @Override
  public pushMsgListDao pushMsgListDao() {
    if (_pushMsgListDao != null) {
      return _pushMsgListDao;
    } else {
      synchronized(this) {
        if(_pushMsgListDao == null) {
          _pushMsgListDao = new pushMsgListDao_Impl(this);
        }
        return _pushMsgListDao;
      }
    }
  }

  /**
   * Same double-checked creation; repeated calls on one database object always return the same
   * instance.
   */
  @Override
  public pushMsgDescDao pushMsgDescDao() {
    if (_pushMsgDescDao != null) {
      return _pushMsgDescDao;
    } else {
      synchronized(this) {
        if(_pushMsgDescDao == null) {
          _pushMsgDescDao = new pushMsgDescDao_Impl(this);
        }
        return _pushMsgDescDao;
      }
    }
  }

  /**
   * Same lazy, lock-guarded creation as the other accessors, relying on the volatile field for
   * safe publication.
   */
  @Override
  public pushMsgMemberListDao pushMsgMemberListDao() {
    if (_pushMsgMemberListDao != null) {
      return _pushMsgMemberListDao;
    } else {
      synchronized(this) {
        if(_pushMsgMemberListDao == null) {
          _pushMsgMemberListDao = new pushMsgMemberListDao_Impl(this);
        }
        return _pushMsgMemberListDao;
      }
    }
  }

  /**
   * Returns the single cached instance, creating it under the database's lock on first call.
   */
  @Override
  public getAuthorizationToken getAuthorizationToken() {
    if (_getAuthorizationToken != null) {
      return _getAuthorizationToken;
    } else {
      synchronized(this) {
        if(_getAuthorizationToken == null) {
          _getAuthorizationToken = new getAuthorizationToken_Impl(this);
        }
        return _getAuthorizationToken;
      }
    }
  }

  /**
   * Same lazy pattern; the lock is the database object itself, so accessors never create DAOs
   * concurrently with one another.
   */
  @Override
  public fcmSetDao fcmSetDao() {
    if (_fcmSetDao != null) {
      return _fcmSetDao;
    } else {
      synchronized(this) {
        if(_fcmSetDao == null) {
          _fcmSetDao = new fcmSetDao_Impl(this);
        }
        return _fcmSetDao;
      }
    }
  }

  /**
   * Same lazy, one-instance creation as the accessors above.
   */
  @Override
  public pushmsgSetDao pushmsgSetDao() {
    if (_pushmsgSetDao != null) {
      return _pushmsgSetDao;
    } else {
      synchronized(this) {
        if(_pushmsgSetDao == null) {
          _pushmsgSetDao = new pushmsgSetDao_Impl(this);
        }
        return _pushmsgSetDao;
      }
    }
  }

  /**
   * Same double-checked creation; the DAO instance is shared by all callers of this database.
   */
  @Override
  public pushMsgAnnDao pushMsgAnnDao() {
    if (_pushMsgAnnDao != null) {
      return _pushMsgAnnDao;
    } else {
      synchronized(this) {
        if(_pushMsgAnnDao == null) {
          _pushMsgAnnDao = new pushMsgAnnDao_Impl(this);
        }
        return _pushMsgAnnDao;
      }
    }
  }

  /**
   * Last of the accessors, with the same lazy, locked creation and a shared instance.
   */
  @Override
  public personalImageDao personalImageDao() {
    if (_personalImageDao != null) {
      return _personalImageDao;
    } else {
      synchronized(this) {
        if(_personalImageDao == null) {
          _personalImageDao = new personalImageDao_Impl(this);
        }
        return _personalImageDao;
      }
    }
  }
}
