/*
 * Describes one row of the push_msg_desc table: a message with sender and recipient identifiers,
 * text, attachment details (name, mime type, size, width, height, url) and paging counters. Rows
 * are keyed by id together with iintid and custid, so the same numeric id can appear once per
 * iintid and custid pair. Most text getters turn a null or empty field into an empty string, and
 * getHid, getUsername and getTitle also treat the literal text "null" as empty. Setters store
 * values unchanged, and getIs_read clamps negative values to zero.
 */
package com.wellatec.sqlite.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * id is a primitive int, so that key part cannot be null, while iintid and custid are non-null
 * strings.
 */
@Entity(primaryKeys = {"id", "iintid", "custid"}, tableName = pushMsgDescEntity.TABLE_EXPENSE)
public class pushMsgDescEntity {
    public static final String TABLE_EXPENSE = "push_msg_desc";

    @ColumnInfo(name = "context")
    private String context;

    @ColumnInfo(name = "create_date")
    private String create_date;

    @ColumnInfo(name = "current_page")
    private int current_page;

    @ColumnInfo(name = "datetime")
    private String datetime;

    @ColumnInfo(name = "mime_type")
    private String mime_type;

    @ColumnInfo(name = "original_name")
    private String original_name;

    @ColumnInfo(name = "theid")
    private String theid;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "total_pages")
    private int total_pages;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "username")
    private String username;

    @ColumnInfo(name = "profile")
    private String profile;

    // Part of the composite key, and as a primitive it is 0 when never given.
    @ColumnInfo(name = "id")
    private int id;

    @NonNull
    @ColumnInfo(name = "iintid")
    private String iintid;

    @NonNull
    @ColumnInfo(name = "custid")
    private String custid;

    @ColumnInfo(name = "from_custid")
    private String from_custid;

    @ColumnInfo(name = "group_id")
    private String group_id;

    @ColumnInfo(name = "from_identity")
    private String from_identity;

    @ColumnInfo(name = "from_iintid")
    private String from_iintid;

    @ColumnInfo(name = "to_identity")
    private String to_identity;

    @ColumnInfo(name = "hid")
    private String hid;
    // Held as an int, not a Boolean, and getIs_read reports any value of zero or below as 0.
    @ColumnInfo(name = "is_read")
    private int is_read;
    @ColumnInfo(name = "status")
    private String status;
    @ColumnInfo(name = "type")
    private String type;
    @ColumnInfo(name = "width")
    private int width;
    @ColumnInfo(name = "height")
    private int height;
    @ColumnInfo(name = "size")
    private int size;
    // total, count, per_page, current_page and total_pages are plain ints with no adjustment on
    // read, so each returns exactly what was set, or 0 if never set.
    @ColumnInfo(name = "total")
    private int total;
    @ColumnInfo(name = "count")
    private int count;
    @ColumnInfo(name = "per_page")
    private int per_page;

    @ColumnInfo(name = "next")
    private String next;

    // Unlike create_date, datetime is returned without substitution and can be null.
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

    @NonNull
    public String getIintid() {
        return this.iintid;
    }

    public void setIintid(@NonNull String iintid) {
        this.iintid = iintid;
    }

    @NonNull
    public String getCustid() {
        return this.custid;
    }

    public void setCustid(@NonNull String custid) {
        this.custid = custid;
    }

    public String getGroup_id() {
        return this.group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getFrom_identity() {
        return this.from_identity;
    }

    public void setFrom_identity(String from_identity) {
        this.from_identity = from_identity;
    }

    public String getFrom_iintid() {
        return this.from_iintid;
    }

    public void setFrom_iintid(String from_iintid) {
        this.from_iintid = from_iintid;
    }

    public String getFrom_custid() {
        return this.from_custid;
    }

    public void setFrom_custid(String from_custid) {
        this.from_custid = from_custid;
    }

    public String getTo_identity() {
        return this.to_identity;
    }

    public void setTo_identity(String to_identity) {
        this.to_identity = to_identity;
    }

    public String getTheid() {
        return this.theid;
    }

    public void setTheid(String theid) {
        this.theid = theid;
    }

    public int getIs_read() {
        // Negative values collapse to 0: a stored -1 reads as 0 while 2 reads as 2, so callers
        // only ever see 0 or a positive number.
        if (this.is_read <= 0) {
            return 0;
        }
        return this.is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getHid() {
        // Returns "" when hid is null, empty or the four-letter text "null", and otherwise returns
        // the stored value unchanged.
        return (!TextUtils.isEmpty(this.hid) && !TextUtils.equals(this.hid, "null")) ? this.hid : "";
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getUsername() {
        // Same rule as getHid, so a username saved as the text "null" reads back as "".
        return (!TextUtils.isEmpty(this.username) && !TextUtils.equals(this.username, "null")) ? this.username : "";
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return (!TextUtils.isEmpty(this.title) && !TextUtils.equals(this.title, "null")) ? this.title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Only null and empty map to "", so unlike getHid the text "null" is returned as it is. The
    // same rule holds for status, type, context, original_name, mime_type, url, create_date and
    // next.
    public String getProfile() {
        return TextUtils.isEmpty(this.profile) ? "" : this.profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getStatus() {
        return TextUtils.isEmpty(this.status) ? "" : this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return TextUtils.isEmpty(this.type) ? "" : this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContext() {
        return TextUtils.isEmpty(this.context) ? "" : this.context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getOriginal_name() {
        return TextUtils.isEmpty(this.original_name) ? "" : this.original_name;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public String getMime_type() {
        return TextUtils.isEmpty(this.mime_type) ? "" : this.mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    // width, height and size are returned raw, with none of the clamping that getIs_read applies.
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return TextUtils.isEmpty(this.url) ? "" : this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreate_date() {
        return TextUtils.isEmpty(this.create_date) ? "" : this.create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPer_page() {
        return this.per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getCurrent_page() {
        return this.current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_pages() {
        return this.total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public String getNext() {
        return TextUtils.isEmpty(this.next) ? "" : this.next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    // Thirty parameters in an order unlike the field declarations, starting with datetime, id,
    // iintid and custid. Many neighbouring parameters share a type, so swapped String or int
    // arguments still compile and land in the wrong columns. iintid and custid must be non-null
    // because they are key parts.
    public pushMsgDescEntity(String datetime, int id, @NonNull String iintid, @NonNull String custid, String group_id, String from_identity, String from_iintid, String from_custid, String to_identity, String theid, int is_read, String hid, String username, String title, String profile, String status, String type, String context, String original_name, String mime_type, int width, int height, int size, String url, String create_date, int total, int count, int per_page, int current_page, int total_pages) {
        this.datetime = datetime;
        this.id = id;
        this.iintid = iintid;
        this.custid = custid;
        this.group_id = group_id;
        this.from_identity = from_identity;
        this.from_iintid = from_iintid;
        this.from_custid = from_custid;
        this.to_identity = to_identity;
        this.theid = theid;
        this.is_read = is_read;
        this.hid = hid;
        this.username = username;
        this.title = title;
        this.profile = profile;
        this.status = status;
        this.type = type;
        this.context = context;
        this.original_name = original_name;
        this.mime_type = mime_type;
        this.width = width;
        this.height = height;
        this.size = size;
        this.url = url;
        this.create_date = create_date;
        this.total = total;
        this.count = count;
        this.per_page = per_page;
        this.current_page = current_page;
        this.total_pages = total_pages;
    }
}
