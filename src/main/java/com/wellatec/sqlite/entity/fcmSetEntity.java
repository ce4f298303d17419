/*
 * Describes one row of the fcm_push_set table: a setting keyed by feature_name with an open flag.
 * feature_name is the sole primary key, so there is one row per name. open is a boxed Boolean, so
 * it can hold null as well as true or false.
 */
package com.wellatec.sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(primaryKeys = {"feature_name"}, tableName = fcmSetEntity.TABLE_EXPENSE)
public class fcmSetEntity {
    public static final String TABLE_EXPENSE = "fcm_push_set";

    @NonNull
    @ColumnInfo(name = "feature_name")
    private String feature_name;

    @ColumnInfo(name = "open")
    private Boolean open;

    public String getFeature_name() {
        return this.feature_name;
    }

    public void setFeature_name(String feature_name) {
        this.feature_name = feature_name;
    }

    public Boolean getOpen() {
        return this.open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public fcmSetEntity(String feature_name, Boolean open) {
        this.feature_name = feature_name;
        this.open = open;
    }
}
