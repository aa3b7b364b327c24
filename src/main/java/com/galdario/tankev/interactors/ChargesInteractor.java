/*
 * Declares the charge operations that callers reach through the interactor layer: creating,
 * fetching by kind or id, editing, removing, range searches and a per-date map. Every method takes
 * a listener first and may throw SQLException from the database layer.
 */
package com.galdario.tankev.interactors;

import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.listeners.OnChargeCreatedListener;
import com.galdario.tankev.listeners.OnGetChargesListener;
import com.galdario.tankev.listeners.OnRemoveChargeListener;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Each implementation returns its result directly; the listener argument is a separate completion
 * signal, not a result channel.
 */
public interface ChargesInteractor {

    long createCharge(OnChargeCreatedListener onChargeCreatedListener, ChargeModel chargeModel) throws SQLException;

    List<ChargeModel> getFixedCharges(OnGetChargesListener onGetChargesListener) throws SQLException;

    List<ChargeModel> getNormalCharges(OnGetChargesListener onGetChargesListener) throws SQLException;

    /**
     * Looks up the price stored for a fixed charge identified by its name rather than its id.
     */
    double getPriceByFixedChargeName(OnGetChargesListener onGetChargesListener, String name) throws SQLException;

    ChargeModel getChargeById(OnGetChargesListener onGetChargesListener, long id) throws SQLException;

    void editCharge(OnGetChargesListener onGetChargesListener, ChargeModel chargeModel) throws SQLException;

    void removeCharge(OnRemoveChargeListener onRemoveChargeListener, long id) throws SQLException;

    /**
     * The type, name and price bounds are passed straight through to the data source search.
     */
    List<ChargeModel> searchChargesByTypeAndNameAndPrice(OnGetChargesListener onGetChargesListener, int type, String name, double minPrice, double maxPrice) throws SQLException;

    List<ChargeModel> searchChargesByTypeAndDate(OnGetChargesListener onGetChargesListener, int type, String dateMin, String dateMax) throws SQLException;

    List<ChargeModel> searchChargesByKwhAndTotalPriceAndDate(OnGetChargesListener onGetChargesListener, double kwhMin, double kwhMax, double totalPriceMin, double totalPriceMax, String dateMin, String dateMax) throws SQLException;

    List<ChargeModel> searchFixedChargesByPosition(OnGetChargesListener onGetChargesListener, int position) throws SQLException;

    /**
     * Returns a map keyed by date string, unlike the list-returning searches above.
     */
    Map<String, Double> getChargesByDate(OnGetChargesListener onGetChargesListener, String dateMin, String dateMax) throws SQLException;
}
