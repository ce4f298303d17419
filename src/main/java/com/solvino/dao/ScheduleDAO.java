/*
 * Keeps one SQLite table of date tags keyed on year, month, day and scheduleID. onCreate makes the
 * table, and onUpgrade drops and remakes it, so an upgrade loses every stored tag. saveTagDate
 * writes a batch inside one transaction, and the unique key with CONFLICT_IGNORE skips rows
 * already present. getTagDate reads back one month's tags and delete clears a whole year.
 */
package com.solvino.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvino.vo.ScheduleDateTag;

import java.util.ArrayList;

/**
 * Stores the calendar's date tags (dates that carry an event) in schedules.db.
 */
public class ScheduleDAO extends SQLiteOpenHelper {
    private static final String DB_NAME = "schedules.db";
    private static final String TB_TAG = "scheduletagdate";

    public ScheduleDAO(Context context) {
        // Schema version 1. Raising this number triggers onUpgrade on devices that already have
        // the database.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_TAG + "(tagID integer primary key autoincrement, year integer, month integer, day integer, scheduleID integer, unique(year, month, day, scheduleID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_TAG);
        onCreate(db);
    }

    // removes the tags of one year
    public void delete(int year) {
        getWritableDatabase().delete(TB_TAG, "year = ?", new String[]{String.valueOf(year)});
    }

    // a tag already stored is not stored again
    public void saveTagDate(ArrayList<ScheduleDateTag> dateTagList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // A row that repeats an existing year, month, day and scheduleID is ignored rather
            // than failing the batch.
            for (ScheduleDateTag dateTag : dateTagList) {
                ContentValues values = new ContentValues();
                values.put("year", dateTag.getYear());
                values.put("month", dateTag.getMonth());
                values.put("day", dateTag.getDay());
                values.put("scheduleID", dateTag.getScheduleID());
                db.insertWithOnConflict(TB_TAG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // If an insert throws before this line, endTransaction rolls back the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // the tags of one month
    public ArrayList<ScheduleDateTag> getTagDate(int year, int month) {
        ArrayList<ScheduleDateTag> tags = new ArrayList<>();
        // Rows are sorted by day. A month with no tags gives an empty list, and the cursor is
        // closed by the try block.
        try (Cursor cursor = getReadableDatabase().query(TB_TAG, new String[]{"day", "scheduleID"}, "year = ? and month = ?",
                new String[]{String.valueOf(year), String.valueOf(month)}, null, null, "day")) {
            while (cursor.moveToNext()) {
                ScheduleDateTag tag = new ScheduleDateTag();
                tag.setYear(year);
                tag.setMonth(month);
                tag.setDay(cursor.getInt(0));
                tag.setScheduleID(cursor.getInt(1));
                tags.add(tag);
            }
        }
        return tags;
    }
}
