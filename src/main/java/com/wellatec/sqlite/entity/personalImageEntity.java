/*
 * Describes one row of the person_image table, holding image strings and an inner image count for
 * each combination of hid, iintid and comid. Those three fields form a composite primary key, so
 * the same comid can have separate rows under different hid or iintid values. Each key part is
 * marked non-null. The class only holds values and reads or writes nothing itself.
 */
package com.wellatec.sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The key is the trio hid, iintid, comid, so two entities equal in all three map to the same row.
 */
@Entity(primaryKeys = {"hid", "iintid", "comid"}, tableName = personalImageEntity.TABLE_EXPENSE)
public class personalImageEntity {
    public static final String TABLE_EXPENSE = "person_image";

    @NonNull
    @ColumnInfo(name = "comid")
    private String comid;

    @ColumnInfo(name = "building_image_inners")
    private String building_image_inners;

    @ColumnInfo(name = "company_image_inner")
    private String company_image_inner;

    @ColumnInfo(name = "company_image_startup")
    private String company_image_startup;

    @ColumnInfo(name = "company_image_white")
    private String company_image_white;

    // A primitive int, so a count that was never given is 0 rather than null.
    @ColumnInfo(name = "inner_count")
    private int inner_count;

    // Kept as a separate column from building_image_inners, and nothing in this class keeps the
    // two in step.
    @ColumnInfo(name = "origin_building_image_inners")
    private String origin_building_image_inners;

    @NonNull
    @ColumnInfo(name = "hid")
    private String hid;

    @NonNull
    @ColumnInfo(name = "iintid")
    private String iintid;

    @NonNull
    public String getHid() {
        return this.hid;
    }

    public void setHid(@NonNull String hid) {
        this.hid = hid;
    }

    @NonNull
    public String getIintid() {
        return this.iintid;
    }

    public void setIintid(@NonNull String iintid) {
        this.iintid = iintid;
    }

    @NonNull
    public String getComid() {
        return this.comid;
    }

    public void setComid(@NonNull String comid) {
        this.comid = comid;
    }

    public int getInner_count() {
        return this.inner_count;
    }

    public void setInner_count(int inner_count) {
        this.inner_count = inner_count;
    }

    public String getCompany_image_white() {
        return this.company_image_white;
    }

    public void setCompany_image_white(String company_image_white) {
        this.company_image_white = company_image_white;
    }

    public String getCompany_image_inner() {
        return this.company_image_inner;
    }

    public void setCompany_image_inner(String company_image_inner) {
        this.company_image_inner = company_image_inner;
    }

    public String getCompany_image_startup() {
        return this.company_image_startup;
    }

    public void setCompany_image_startup(String company_image_startup) {
        this.company_image_startup = company_image_startup;
    }

    public String getBuilding_image_inners() {
        return this.building_image_inners;
    }

    public void setBuilding_image_inners(String building_image_inners) {
        this.building_image_inners = building_image_inners;
    }

    public String getOrigin_building_image_inners() {
        return this.origin_building_image_inners;
    }

    public void setOrigin_building_image_inners(String origin_building_image_inners) {
        this.origin_building_image_inners = origin_building_image_inners;
    }

    // The parameter order differs from the field declarations. The three key parts come first,
    // then inner_count, then the five image strings, so callers must pass arguments in this order.
    // The key arguments must not be null, while the image strings may be.
    public personalImageEntity(@NonNull String hid, @NonNull String iintid, @NonNull String comid, int inner_count, String company_image_white, String company_image_inner, String company_image_startup, String building_image_inners, String origin_building_image_inners) {
        this.hid = hid;
        this.iintid = iintid;
        this.comid = comid;
        this.inner_count = inner_count;
        this.company_image_white = company_image_white;
        this.company_image_inner = company_image_inner;
        this.company_image_startup = company_image_startup;
        this.building_image_inners = building_image_inners;
        this.origin_building_image_inners = origin_building_image_inners;
    }
}
