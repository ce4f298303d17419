/*
 * Holds one delivery record as strings. The static constants are the column names StoreDB uses to
 * build the delivery table, and each private field mirrors one column through a getter and setter
 * pair.
 */
package com.wellatec.sqlite;

public class DeliveryBean {

	/**
	 * Matches the _id primary key, which StoreDB spells out directly rather than through this
	 * constant.
	 */
	public final static String ID = "_id";
	public final static String Deliveryway = "deliveryway";
	/**
	 * Constant, field and accessor names differ: Deliveryaddress maps to the column and field
	 * deliveradd, Uniformnumbers to unnumbers, Paymentmethod to payment, and DeliveryUserName to
	 * deliverusername.
	 */
	public final static String Deliveryaddress = "deliveradd";
	public final static String DeliveryUserName = "deliverusername";
	public final static String Addressee = "addressee";
	public final static String Phone = "phone";
	public final static String Uniformnumbers = "unnumbers";
	public final static String Paymentmethod = "payment";

	private String id;
	private String deliveryway;
	private String deliveradd;
	private String deliverusername;
	private String addressee;
	private String phone;
	private String unnumbers;
	private String payment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeliveryway() {
		return deliveryway;
	}

	public void setDeliveryway(String deliveryway) {
		this.deliveryway = deliveryway;
	}

	public String getDeliveryaddress() {
		return deliveradd;
	}

	public void setDeliveryaddress(String deliveradd){
		this.deliveradd = deliveradd;
	}

	public String getDeliveryUserName() {
		return deliverusername;
	}

	public void setDeliveryUserName(String deliverusername) {
		this.deliverusername = deliverusername;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUniformnumbers() {
		return unnumbers;
	}

	public void setUniformnumbers(String unnumbers) {
		this.unnumbers = unnumbers;
	}

	public String getPaymentmethod() {
		return payment;
	}

	public void setPaymentmethod(String payment) {
		this.payment = payment;
	}

}
