package com.galdario.tankev.database.model;

/**
 * One row of the expense table. The type is Constants.EXPENSE_TYPE_MANTEINANCE, _FIXED or _OTHER.
 */
public class ExpenseModel {

    private long id;
    private int type;
    private String name;
    private String date;
    private double price;

    public ExpenseModel() {
    }

    public ExpenseModel(int type, String name, String date, double price) {
        this.type = type;
        this.name = name;
        this.date = date;
        this.price = price;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
