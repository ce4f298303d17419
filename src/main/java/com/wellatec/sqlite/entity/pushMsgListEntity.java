/*
 * Describes one row of the push_msg_list table: a message group entry keyed by group_id, iintid
 * and hid. It carries the group's mode, member data and member count, visibility and join flags,
 * icon, profile, badge count, last context, and create and delete times. Every getter returns the
 * stored field unchanged, so null text comes back as null rather than the empty strings
 * pushMsgDescEntity substitutes.
 */
package com.wellatec.sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The three key columns together identify a row, so entries with the same group_id but a different
 * iintid or hid are separate rows.
 */
@Entity(primaryKeys = {"group_id", "iintid", "hid"}, tableName = pushMsgListEntity.TABLE_EXPENSE)
public class pushMsgListEntity {
    public static final String TABLE_EXPENSE = "push_msg_list";

    // A plain int, so it reads 0 when never set, and nothing here bounds it.
    @ColumnInfo(name = "badge")
    private int badge;

    @ColumnInfo(name = "context")
    private String context;

    @ColumnInfo(name = "create_date")
    private String create_date;

    @ColumnInfo(name = "datetime")
    private String datetime;

    @ColumnInfo(name = "delete_time")
    private String delete_time;

    @ColumnInfo(name = "group_members_count")
    private int group_members_count;

    // Held as one string, and this class neither parses it nor checks it against
    // group_members_count.
    @ColumnInfo(name = "group_members_data")
    private String group_members_data;

    @ColumnInfo(name = "icon")
    private String icon;

    @ColumnInfo(name = "id")
    private int id;

    // is_join and is_show are boxed Booleans, so each has three states: true, false or null.
    @ColumnInfo(name = "is_join")
    private Boolean is_join;

    @ColumnInfo(name = "is_show")
    private Boolean is_show;

    @ColumnInfo(name = "mode")
    private String mode;

    @ColumnInfo(name = "profile")
    private String profile;

    @NonNull
    @ColumnInfo(name = "group_id")
    private String group_id;

    @NonNull
    @ColumnInfo(name = "iintid")
    private String iintid;

    @NonNull
    @ColumnInfo(name = "hid")
    private String hid;

    public String getDatetime() {
        return this.datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_id() {
        return this.group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getIintid() {
        return this.iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }

    public String getHid() {
        return this.hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getGroup_members_data() {
        return this.group_members_data;
    }

    public void setGroup_members_data(String group_members_data) {
        this.group_members_data = group_members_data;
    }

    public int getGroup_members_count() {
        return this.group_members_count;
    }

    public void setGroup_members_count(int group_members_count) {
        this.group_members_count = group_members_count;
    }

    public Boolean getIs_show() {
        return this.is_show;
    }

    public void setIs_show(Boolean is_show) {
        this.is_show = is_show;
    }

    public Boolean getIs_join() {
        return this.is_join;
    }

    public void setIs_join(Boolean is_join) {
        this.is_join = is_join;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProfile() {
        return this.profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getBadge() {
        return this.badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getContext() {
        return this.context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreate_date() {
        return this.create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDelete_time() {
        return this.delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    // Parameters follow their own order rather than the declaration order: datetime and id first,
    // then the three key parts, mode, member data and count, the two flags, icon, profile, badge,
    // context, create date and delete time. Neighbouring String parameters can be swapped without
    // a compile error.
    public pushMsgListEntity(String datetime, int id, String group_id, String iintid, String hid, String mode, String group_members_data, int group_members_count, Boolean is_show, Boolean is_join, String icon, String profile, int badge, String context, String create_date, String delete_time) {
        this.datetime = datetime;
        this.id = id;
        this.group_id = group_id;
        this.iintid = iintid;
        this.hid = hid;
        this.mode = mode;
        this.group_members_data = group_members_data;
        this.group_members_count = group_members_count;
        this.is_show = is_show;
        this.is_join = is_join;
        this.icon = icon;
        this.profile = profile;
        this.badge = badge;
        this.context = context;
        this.create_date = create_date;
        this.delete_time = delete_time;
    }
}
