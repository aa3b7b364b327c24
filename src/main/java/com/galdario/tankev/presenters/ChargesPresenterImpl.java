/*
 * Forwards every ChargesPresenter call to one ChargesInteractorImpl built from the given Context.
 * Each call passes the presenter itself as the first argument and returns the interactor's result
 * unchanged. Because the presenter is that argument, it also implements the created, get and
 * remove charge callbacks. Their bodies are empty, so any notification arriving through them has
 * no effect here. SQLException from the interactor is never caught and reaches the caller.
 */
package com.galdario.tankev.presenters;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.interactors.ChargesInteractor;
import com.galdario.tankev.interactors.ChargesInteractorImpl;
import com.galdario.tankev.listeners.OnChargeCreatedListener;
import com.galdario.tankev.listeners.OnGetChargesListener;
import com.galdario.tankev.listeners.OnRemoveChargeListener;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ChargesPresenterImpl implements ChargesPresenter, OnChargeCreatedListener,
        OnGetChargesListener, OnRemoveChargeListener {

    /**
     * Set only in the constructor and never reassigned; each of the twelve presenter methods
     * delegates to it.
     */
    private ChargesInteractor chargesInteractor;

    public ChargesPresenterImpl(Context context) {
        Log.d(getClass().getName(), "FixedChargesPresenterImpl");
        // The Context goes straight to the interactor; the presenter keeps no reference to it.
        chargesInteractor = new ChargesInteractorImpl(context);
    }


    @Override
    public long createCharge(ChargeModel charge) throws SQLException {
        Log.d(getClass().getName(), "createCharge - presenter");
        // The pattern every method here follows is to pass this first, then the caller's arguments
        // in the order received.
        return chargesInteractor.createCharge(this, charge);
    }

    @Override
    public ChargeModel getChargeById(long id) throws SQLException {
        Log.d(getClass().getName(), "createCharge - presenter");
        return chargesInteractor.getChargeById(this, id);
    }

    @Override
    public List<ChargeModel> getFixedCharges() throws SQLException {
        return chargesInteractor.getFixedCharges(this);
    }

    @Override
    public List<ChargeModel> getNormalCharges() throws SQLException {
        return chargesInteractor.getNormalCharges(this);
    }

    @Override
    public double getPriceByFixedChargeName(String chargeName) throws SQLException {
        return chargesInteractor.getPriceByFixedChargeName(this, chargeName);
    }

    @Override
    public void editCharge(ChargeModel charge) throws SQLException {
        // Nothing is returned, so the caller learns of failure only through a thrown SQLException.
        chargesInteractor.editCharge(this, charge);
    }

    @Override
    public void removeCharge(long id) throws SQLException {
        // Like editCharge, the outcome is visible only as success or SQLException.
        chargesInteractor.removeCharge(this, id);
    }

    @Override
    public List<ChargeModel> searchChargesByTypeAndNameAndPrice(int searchType, String searchText, double minPrice, double maxPrice) throws SQLException {
        return chargesInteractor.searchChargesByTypeAndNameAndPrice(this, searchType, searchText, minPrice, maxPrice);
    }

    @Override
    public List<ChargeModel> searchChargesByTypeAndDate(int searchType, String dateMin, String dateMax) throws SQLException {
        return chargesInteractor.searchChargesByTypeAndDate(this, searchType, dateMin, dateMax);
    }

    @Override
    public List<ChargeModel> searchChargesByKwhAndTotalPriceAndDate(double kwhMin, double kwhMax, double totalPriceMin, double totalPriceMax, String dateMin, String dateMax) throws SQLException {
        // The six bounds are forwarded in the same order they arrive: kWh pair, total price pair,
        // then date pair.
        return chargesInteractor.searchChargesByKwhAndTotalPriceAndDate(this, kwhMin, kwhMax, totalPriceMin, totalPriceMax, dateMin, dateMax);
    }

    @Override
    public List<ChargeModel> searchFixedChargesByPosition(int chargePosition) throws SQLException {
        // The position value is passed through untouched; no range check happens here.
        return chargesInteractor.searchFixedChargesByPosition(this, chargePosition);
    }

    @Override
    public Map<String, Double> getChargesByDate(String dateMin, String dateMax) throws SQLException {
        return chargesInteractor.getChargesByDate(this, dateMin, dateMax);
    }

    /**
     * Empty, so a created-charge notification changes no state in this presenter.
     */
    @Override
    public void onChargeCreated() {

    }

    /**
     * Empty, so a fetched-charges notification is ignored.
     */
    @Override
    public void onGetCharges() {

    }

    /**
     * Empty, so a removed-charge notification is ignored.
     */
    @Override
    public void onRemoveCharge() {

    }
}
