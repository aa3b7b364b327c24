package com.galdario.tankev.database.model;

/**
 * One row of the vehicle table.
 */
public class VehicleModel {

    private long id;
    private int type;
    private String brand;
    private String model;
    private double battery;
    private double epaRange;
    private double enginePower;
    private String image;

    public VehicleModel() {
    }

    public VehicleModel(int type, String brand, String model, double battery, double epaRange,
                        double enginePower, String image) {
        this.type = type;
        this.brand = brand;
        this.model = model;
        this.battery = battery;
        this.epaRange = epaRange;
        this.enginePower = enginePower;
        this.image = image;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public double getBattery() {
        return battery;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public double getEpaRange() {
        return epaRange;
    }

    public void setEpaRange(double epaRange) {
        this.epaRange = epaRange;
    }

    public double getEnginePower() {
        return enginePower;
    }

    public void setEnginePower(double enginePower) {
        this.enginePower = enginePower;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
