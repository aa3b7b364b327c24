/*
 * Declares the charge operations a view can call. They cover creating a charge, reading it by id,
 * and listing fixed or normal charges. They also look up a fixed charge's price by name, edit or
 * remove a charge, and run range searches by type, name, price, date, kWh, total price and
 * position. Every method can throw SQLException, so each caller has to handle a database failure.
 */
package com.galdario.tankev.presenters;

import com.galdario.tankev.database.model.ChargeModel;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface ChargesPresenter {

    /**
     * The returned long is whatever the implementation produces for the stored charge.
     */
    public long createCharge(ChargeModel charge) throws SQLException;

    public ChargeModel getChargeById(long id) throws SQLException;

    public List<ChargeModel> getFixedCharges() throws SQLException;

    public List<ChargeModel> getNormalCharges() throws SQLException;

    public double getPriceByFixedChargeName(String chargeName) throws SQLException;

    public void editCharge(ChargeModel charge) throws SQLException;

    public void removeCharge(long id) throws SQLException;

    public List<ChargeModel> searchChargesByTypeAndNameAndPrice(int searchType, String searchText, double minPrice, double maxPrice) throws SQLException;

    public List<ChargeModel> searchChargesByTypeAndDate(int searchType, String dateMin, String dateMax) throws SQLException;

    public List<ChargeModel> searchChargesByKwhAndTotalPriceAndDate(double kwhMin, double kwhMax, double totalPriceMin, double totalPriceMax, String dateMin, String dateMax) throws SQLException;

    public List<ChargeModel> searchFixedChargesByPosition(int chargePosition) throws SQLException;

    /**
     * Returns String keys mapped to Double values for the charges between the two date strings.
     */
    public Map<String, Double> getChargesByDate(String dateMin, String dateMax) throws SQLException;


}
