/*
 * Room entity for the push_msg_announce table. Each row holds one announcement: title, content,
 * household and customer ids, sender name, start and end time, and a status flag. The constructor
 * sets the values and getters read them.
 */
package com.wellatec.sqlite.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = pushMsgAnnounceEntity.TABLE_EXPENSE)
public class pushMsgAnnounceEntity {
    public static final String TABLE_EXPENSE = "push_msg_announce";

    /**
     * The constructor leaves this at 0, so Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * A plain int column, not a key, so several rows may share a group_id.
     */
    @ColumnInfo(name = "group_id")
    private int group_id;

    @ColumnInfo(name = "annTitle")
    private String annTitle;

    @ColumnInfo(name = "annContext")
    private String annContext;

    @ColumnInfo(name = "hid")
    private String hid;

    @ColumnInfo(name = "cmc_title")
    private String cmc_title;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "custid")
    private String custid;

    /**
     * Times are kept as text; the entity neither parses them nor checks that start comes before
     * end.
     */
    @ColumnInfo(name = "startTime")
    private String startTime;

    @ColumnInfo(name = "endTime")
    private String endTime;

    /**
     * A boxed Boolean, so the column can hold null as well as true or false. Unboxing a null
     * getStatus() into a boolean throws.
     */
    @ColumnInfo(name = "status")
    private Boolean status;

    public pushMsgAnnounceEntity(int group_id, String annTitle, String annContext, String hid, String cmc_title, String name, String custid, String startTime, String endTime, Boolean status) {
        this.group_id = group_id;
        this.annTitle = annTitle;
        this.annContext = annContext;
        this.hid = hid;
        this.cmc_title = cmc_title;
        this.name = name;
        this.custid = custid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getAnnTitle() {
        return annTitle;
    }

    public String getAnnContext() {
        return annContext;
    }

    public String getHid() {
        return hid;
    }

    public String getCmc_title() {
        return cmc_title;
    }

    public String getName() {
        return name;
    }

    public String getCustid() {
        return custid;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Boolean getStatus() {
        return status;
    }
}
