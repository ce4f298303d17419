/*
 * Room entity for one row of the push_msg_mem_list table, keyed jointly by group_id, iintid and
 * custid. Every string getter except getDeleted_at turns null or empty into "", so readers of
 * those columns never get null, while deleted_at comes back unchanged. Rows are built through the
 * all-field constructor and changed through plain setters.
 */
package com.wellatec.sqlite.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The three-column primary key lets one custid and iintid pair appear once per group. A second row
 * with the same group_id, iintid and custid collides with the first, and the inserting DAO decides
 * how that clash is handled.
 */
@Entity(primaryKeys = {"group_id", "iintid", "custid"}, tableName = pushMsgMemberListEntity.TABLE_EXPENSE)
public class pushMsgMemberListEntity {
    // Shared with the @Entity annotation so the table name is written in one place.
    public static final String TABLE_EXPENSE = "push_msg_mem_list";

    @ColumnInfo(name = "group_member_id")
    private int group_member_id;

    @NonNull
    @ColumnInfo(name = "group_id")
    private int group_id;

    @ColumnInfo(name = "identity")
    private String identity;

    @NonNull
    @ColumnInfo(name = "iintid")
    private String iintid;

    @ColumnInfo(name = "hid")
    private String hid;

    @NonNull
    @ColumnInfo(name = "custid")
    private String custid;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "username")
    private String username;

    @ColumnInfo(name = "profile")
    private String profile;

    @ColumnInfo(name = "items")
    private String items;

    @ColumnInfo(name = "deleted_at")
    private String deleted_at;

    public int getGroup_member_id() {
        return group_member_id;
    }

    public void setGroup_member_id(int group_member_id) {
        this.group_member_id = group_member_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getIdentity() {
        // TextUtils.isEmpty is true for both null and "", so a missing identity reads back as "".
        // The string getters below follow the same rule, apart from getDeleted_at.
        return TextUtils.isEmpty(identity) ? "" : identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIintid() {
        return TextUtils.isEmpty(iintid) ? "" : iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }

    public String getHid() {
        return TextUtils.isEmpty(hid) ? "" : hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getCustid() {
        return TextUtils.isEmpty(custid) ? "" : custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return TextUtils.isEmpty(username) ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile() {
        return TextUtils.isEmpty(profile) ? "" : profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getItems() {
        return TextUtils.isEmpty(items) ? "" : items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getDeleted_at() {
        // Unlike the other string getters, this one passes null through, so callers must
        // null-check deleted_at.
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    // Takes every column in declaration order. Room can build rows with it because its parameter
    // names match the field names.
    public pushMsgMemberListEntity(int group_member_id, int group_id, String identity, String iintid, String hid, String custid, String title, String username, String profile, String items, String deleted_at) {
        this.group_member_id = group_member_id;
        this.group_id = group_id;
        this.identity = identity;
        this.iintid = iintid;
        this.hid = hid;
        this.custid = custid;
        this.title = title;
        this.username = username;
        this.profile = profile;
        this.items = items;
        this.deleted_at = deleted_at;
    }
}
