/*
 * Stores and reads rows of the pushmsgTime table, each holding an id, a weekday, start and end
 * time strings and a custid. Inserts go through an insertion adapter that binds entity fields to
 * an INSERT OR REPLACE statement. Deletes reuse two shared prepared statements, and reads build
 * pushmsgSetEntity objects from a cursor. Every write runs inside a transaction on the one
 * RoomDatabase passed to the constructor. Each acquired statement or query is released in a
 * finally block so it can be reused after an error.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.pushmsgSetEntity;

import java.util.ArrayList;
import java.util.List;

public final class pushmsgSetDao_Impl implements pushmsgSetDao {
    private final RoomDatabase __db;
    /**
     * Binds one pushmsgSetEntity per execution of its insert statement, and positions 1 to 5
     * follow the column list in createQuery.
     */
    private final EntityInsertionAdapter __insertionAdapterOfpushmsgSetEntity;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public pushmsgSetDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfpushmsgSetEntity = new EntityInsertionAdapter<pushmsgSetEntity>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, pushmsgSetEntity entity) {
                // The id is bound exactly as the entity holds it, including 0.
                statement.bindLong(1, entity.getId());
                // A null string has to go through bindNull, so each nullable text column repeats
                // this null check.
                if (entity.getWeekday() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getWeekday());
                }
                if (entity.getStarttime() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getStarttime());
                }
                if (entity.getEndtime() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEndtime());
                }
                if (entity.getCustid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCustid());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a key or unique value replace the
                // existing row instead of failing the insert.
                return "INSERT OR REPLACE INTO `pushmsgTime`(`id`,`weekday`,`starttime`,`endtime`,`custid`) VALUES (?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM pushmsgTime WHERE weekday = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM pushmsgTime";
            }
        };
    }

    @Override // com.wellatec.sqlite.dao.pushmsgSetDao
    public long[] insert(List<pushmsgSetEntity> list) {
        // The whole batch commits together: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the list.
        this.__db.beginTransaction();
        try {
            // Returns one row id per list element, in list order, and an empty list yields an
            // empty array.
            long[] insertAndReturnIdsArray = this.__insertionAdapterOfpushmsgSetEntity.insertAndReturnIdsArray(list);
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsArray;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.wellatec.sqlite.dao.pushmsgSetDao
    public void delete(String weekday) {
        // The statement is taken before the transaction starts and handed back in finally, so a
        // later call can reuse it even after an exception.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDelete.acquire();
        this.__db.beginTransaction();
        try {
            // A null weekday binds SQL NULL, and weekday = NULL matches no row, so delete(null)
            // removes nothing.
            if (weekday == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, weekday);
            }
            // The count of deleted rows is dropped here, and deleteAll is the only delete that
            // returns its count.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(acquire);
        }
    }

    @Override // com.wellatec.sqlite.dao.pushmsgSetDao
    public int deleteAll() {
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed, which is 0 when the table was already empty.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override // com.wellatec.sqlite.dao.pushmsgSetDao
    public List<pushmsgSetEntity> getAll() {
        // Takes zero bound arguments, and the query object is pooled and goes back through release
        // in finally.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from pushmsgTime", 0);
        Cursor query = this.__db.query(acquire);
        try {
            // Column positions are looked up once by name so the loop does not search on every
            // row. getColumnIndexOrThrow throws IllegalArgumentException if a column is absent
            // from the result.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("weekday");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("starttime");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("endtime");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("custid");
            // Presized to the cursor's row count, so an empty table returns an empty list, never
            // null.
            ArrayList<pushmsgSetEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // The constructor takes only the four text columns, so the id has to be set
                // afterwards, and getString yields null for NULL columns.
                pushmsgSetEntity entity = new pushmsgSetEntity(query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5));
                entity.setId(query.getInt(columnIndexOrThrow));
                arrayList.add(entity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.wellatec.sqlite.dao.pushmsgSetDao
    public List<pushmsgSetEntity> getWeek(String weekday) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from pushmsgTime WHERE weekday = ?", 1);
        // Same null handling as delete: a null weekday matches no row, so the result is an empty
        // list.
        if (weekday == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, weekday);
        }
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("weekday");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("starttime");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("endtime");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("custid");
            ArrayList<pushmsgSetEntity> arrayList = new ArrayList<>(query.getCount());
            // Rows are mapped exactly as in getAll.
            while (query.moveToNext()) {
                pushmsgSetEntity entity = new pushmsgSetEntity(query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5));
                entity.setId(query.getInt(columnIndexOrThrow));
                arrayList.add(entity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
