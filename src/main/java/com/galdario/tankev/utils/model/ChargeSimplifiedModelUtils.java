/*
 * Holds one charge as a date string, a cumulative length reading, the energy in kWh and the price
 * paid for that charge. The subclass builds derived records through the copy constructor and
 * subtracts consecutive length readings to get distance. A helper turns the stored date string
 * into a calendar.
 */
package com.galdario.tankev.utils.model;

import android.content.Context;

import com.galdario.tankev.util.DateUtil;

import java.util.GregorianCalendar;
import java.util.Locale;

public class ChargeSimplifiedModelUtils{

    private String date;
    private double length;
    private double kwh;
    private double priceParcial;

    public ChargeSimplifiedModelUtils(String date, double length, double kwh, double priceParcial) {
        this.date = date;
        this.length = length;
        this.kwh = kwh;
        this.priceParcial = priceParcial;
    }

    /**
     * Copies all four fields from another record, which lets the calculating subclass wrap an
     * existing charge.
     */
    public ChargeSimplifiedModelUtils(ChargeSimplifiedModelUtils c){
        this.date = c.date;
        this.length = c.length;
        this.kwh = c.kwh;
        this.priceParcial = c.priceParcial;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public double getPriceParcial() {
        return priceParcial;
    }

    public void setPriceParcial(double priceParcial) {
        this.priceParcial = priceParcial;
    }

    /**
     * Parses the stored date string with DateUtil, using the given context and the device's
     * default locale, then wraps the resulting Date in a new calendar.
     */
    public GregorianCalendar getDate(Context context){
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(DateUtil.dateTableToDate(context, Locale.getDefault(), getDate()));
        return gc;
    }
}
