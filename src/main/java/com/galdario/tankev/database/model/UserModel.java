package com.galdario.tankev.database.model;

/**
 * One row of the user table. The two flags are stored as integers, 1 for yes.
 */
public class UserModel {

    private long id;
    private String username;
    private String password;
    private String country;
    private int wantsNotifications;
    private int wantsNewsletters;
    private long idVehicle;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int wantsNotifications() {
        return wantsNotifications;
    }

    public void setWantsNotifications(int wantsNotifications) {
        this.wantsNotifications = wantsNotifications;
    }

    public int wantsNewsletters() {
        return wantsNewsletters;
    }

    public void setWantsNewsletters(int wantsNewsletters) {
        this.wantsNewsletters = wantsNewsletters;
    }

    public long getIdVehicle() {
        return idVehicle;
    }

    public void setIdVehicle(long idVehicle) {
        this.idVehicle = idVehicle;
    }
}
