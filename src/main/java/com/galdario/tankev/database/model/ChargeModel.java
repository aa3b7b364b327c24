package com.galdario.tankev.database.model;

/**
 * One row of the charge table. Type 0 is a normal charge, type 1 a fixed kWh price kept at a
 * button position.
 */
public class ChargeModel {

    private long id;
    private int type;
    private String date;
    private String name;
    private double length;
    private double kwh;
    private double price;
    private int position;
    private double totalPrice;

    public ChargeModel() {
    }

    public ChargeModel(int type, String date, double length, double kwh, double price, double totalPrice) {
        this.type = type;
        this.date = date;
        this.length = length;
        this.kwh = kwh;
        this.price = price;
        this.totalPrice = totalPrice;
    }

    public ChargeModel(int type, double price, int position) {
        this.type = type;
        this.price = price;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getKwh() {
        return kwh;
    }

    public void setKwh(double kwh) {
        this.kwh = kwh;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
