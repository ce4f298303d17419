/*
 * Room entity for the pushmsgTime table: one weekday time window per customer.
 */
package com.wellatec.sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The key spans all five columns and id is never generated. With id left at 0, two rows conflict
 * only when weekday, start, end and custid all match.
 */
@Entity(primaryKeys = {"id", "weekday", "starttime", "endtime", "custid"}, tableName = pushmsgSetEntity.TABLE_EXPENSE)
public class pushmsgSetEntity {
    public static final String TABLE_EXPENSE = "pushmsgTime";

    @ColumnInfo(name = "id")
    private int id;

    // Room needs non-primitive primary key fields marked non-null, and these columns are created
    // NOT NULL.
    @NonNull
    @ColumnInfo(name = "weekday")
    private String weekday;

    @NonNull
    @ColumnInfo(name = "starttime")
    private String starttime;

    @NonNull
    @ColumnInfo(name = "endtime")
    private String endtime;

    @NonNull
    @ColumnInfo(name = "custid")
    private String custid;

    public pushmsgSetEntity(String weekday, String starttime, String endtime, String custid) {
        this.weekday = weekday;
        this.starttime = starttime;
        this.endtime = endtime;
        this.custid = custid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCustid() {
        return custid;
    }
}
