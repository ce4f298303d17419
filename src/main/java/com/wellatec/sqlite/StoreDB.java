/*
 * Creates and versions a local SQLite file with two tables: delivery, whose columns come from
 * DeliveryBean's constants, and orderdata for order line items. Every non-key column is varchar,
 * so quantities and prices are stored as text. An upgrade drops both tables and recreates them,
 * discarding any saved rows.
 */
package com.wellatec.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreDB extends SQLiteOpenHelper {
	public static final String TB_NAME = "delivery";// TABLE--1
	public static final String TB_NAME2 = "orderdata"; // TABLE--2

	public StoreDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		//調用繼承的結構
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declaring _id as integer primary key makes it SQLite's rowid alias, so an insert that
		// omits it gets the next id automatically.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + "(_id integer primary key," + DeliveryBean.Deliveryway + " varchar,"+
				DeliveryBean.Deliveryaddress + " varchar,"+
				DeliveryBean.DeliveryUserName + " varchar,"+
				DeliveryBean.Addressee + " varchar,"+
				DeliveryBean.Phone + " varchar,"+
				DeliveryBean.Uniformnumbers + " varchar,"+
				DeliveryBean.Paymentmethod + " varchar)");    //付款方式
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME2 + "(_id integer primary key,"
				+ "ordernumber" + " varchar,"	+        //訂單編號
				"storenumber" + " varchar,"+  //商店編號
				"storename" + " varchar,"+  //商店名稱
				"productnumber" + " varchar,"+  //跟商品亂碼比對
				"productname" + " varchar,"+  //品項名稱
				"quantity" + " varchar,"+  //數量
				"unitprice" + " varchar,"+  //單價
				"pprice" + " varchar,"+
				"price" + " varchar,"+
				"pnote" + " varchar,"+  //商品備註
				"disc"+ " varchar)");//商店優惠

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TB_NAME;
		String sql2 = "DROP TABLE IF EXISTS " + TB_NAME2;
		db.execSQL(sql);
		db.execSQL(sql2);// 升級時刪除舊表後重建
		onCreate(db);
	}
	/**
	 * The same rename is applied to both tables in order; if the first statement throws, the
	 * second is skipped and the error is only printed.
	 */
	public void updateColumn(SQLiteDatabase db, String oldColumn,
			String newColumn, String typeColumn) {

		try {

			db.execSQL("ALTER TABLE " + TB_NAME + " CHANGE " + oldColumn + " "
					+ newColumn + " " + typeColumn);
			db.execSQL("ALTER TABLE " + TB_NAME2 + " CHANGE " + oldColumn + " "
					+ newColumn + " " + typeColumn);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
