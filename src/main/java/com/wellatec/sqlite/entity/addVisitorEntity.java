/*
 * Room entity for the visitor_add_picture table. Each row holds one visitor entry with contact,
 * parking and car details plus up to five image strings. The constructor fixes all values and
 * getters read them back; only the generated id can be changed afterwards.
 */
package com.wellatec.sqlite.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The table name comes from TABLE_EXPENSE, so queries can refer to the same constant.
 */
@Entity(tableName = addVisitorEntity.TABLE_EXPENSE)
public class addVisitorEntity {
    public static final String TABLE_EXPENSE = "visitor_add_picture";

    /**
     * The constructor leaves this at 0, which Room treats as unset and replaces with a new id on
     * insert. setId lets Room fill it when reading rows.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * A separate int column, not the key, and nothing here keeps its values unique across rows.
     */
    @ColumnInfo(name = "now_id")
    private int now_id;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "cellphone")
    private String cellphone;

    @ColumnInfo(name = "parkType")
    private String parkType;

    @ColumnInfo(name = "carColor")
    private String carColor;

    @ColumnInfo(name = "parkid")
    private String parkid;

    @ColumnInfo(name = "carLabel")
    private String carLabel;

    @ColumnInfo(name = "carId")
    private String carId;

    /**
     * Five fixed columns rather than a list. An entry with fewer images leaves the remaining
     * columns as passed in, possibly null.
     */
    @ColumnInfo(name = "image1")
    private String image1;

    @ColumnInfo(name = "image2")
    private String image2;

    @ColumnInfo(name = "image3")
    private String image3;

    @ColumnInfo(name = "image4")
    private String image4;

    @ColumnInfo(name = "image5")
    private String image5;

    public addVisitorEntity(int now_id, String name, String cellphone, String parkType, String carColor, String parkid, String carLabel, String carId, String image1, String image2, String image3, String image4, String image5) {
        this.now_id = now_id;
        this.name = name;
        this.cellphone = cellphone;
        this.parkType = parkType;
        this.carColor = carColor;
        this.parkid = parkid;
        this.carLabel = carLabel;
        this.carId = carId;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNow_id() {
        return now_id;
    }

    public String getName() {
        return name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getParkType() {
        return parkType;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getParkid() {
        return parkid;
    }

    public String getCarLabel() {
        return carLabel;
    }

    public String getCarId() {
        return carId;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getImage5() {
        return image5;
    }
}
