/*
 * Carries one cart row as plain strings filled through setters. It does no parsing or checking, so
 * quantity and prices stay text that readers must convert, and any field not set stays null.
 */
package com.wellatec.sqlite;

/**
 * One cart row of StoreDB's orderdata table, all columns as text.
 */
public class OrderBean {

    private String id;
    private String ordernumber;
    private String storenumber;
    private String storename;
    private String productnumber;
    private String productname;
    /**
     * Text such as "2", not a number, so it must be parsed before any arithmetic.
     */
    private String quantity;
    private String unitprice;
    private String pprice;
    private String price;
    private String pnote;
    private String disc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setStoreNumber(String storenumber) {
        this.storenumber = storenumber;
    }

    public void setStoreName(String storename) {
        this.storename = storename;
    }

    public void setProductNumber(String productnumber) {
        this.productnumber = productnumber;
    }

    public String getProductName() {
        return productname;
    }

    public void setProductName(String productname) {
        this.productname = productname;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * unitprice, pprice and price are three separate fields, and the bean never derives one from
     * another.
     */
    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public void setPprice(String pprice) {
        this.pprice = pprice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPnote(String pnote) {
        this.pnote = pnote;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }
}
