/*
 * Implements the charge operations as thin wrappers over ChargeDataSource. Each method builds a
 * fresh data source from the stored context, opens it, makes one data call, fires the given
 * listener, closes the source and returns the data call's result. No connection or state is shared
 * between calls, so methods may be called in any order. Most reads go through the single
 * 14-argument searchCharges call and differ only in which argument slots they fill; every other
 * slot gets -1 or null, the same values used in all the wrappers here.
 */
package com.galdario.tankev.interactors;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.database.dao.ChargeDataSource;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.listeners.OnChargeCreatedListener;
import com.galdario.tankev.listeners.OnGetChargesListener;
import com.galdario.tankev.listeners.OnRemoveChargeListener;
import com.galdario.tankev.util.Constants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargesInteractorImpl implements ChargesInteractor {

    /**
     * Held only to construct a new ChargeDataSource on each call; no data source is kept between
     * calls.
     */
    private Context context;

    public ChargesInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public long createCharge(OnChargeCreatedListener onChargeCreatedListener, ChargeModel chargeModel) throws SQLException {
        Log.d(getClass().getName(), "createCharge - interactor");
        long creationResult;
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        creationResult = chargeDataSource.createCharge(chargeModel);
        // The listener is notified after the insert returns but before the source is closed, so it
        // runs while the connection is still open.
        onChargeCreatedListener.onChargeCreated();
        chargeDataSource.close();
        return creationResult;
    }

    @Override
    public ChargeModel getChargeById(OnGetChargesListener onGetChargesListener, long id) throws SQLException {
        Log.d(getClass().getName(), "getChargeById - interactor");
        ChargeModel chargeModel;
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        chargeModel = new ChargeModel();
        // Only the id slot is filled, so the lookup is by id alone; the type slot is -1 here,
        // which lets any charge kind match.
        List<ChargeModel> listCharge = chargeDataSource.searchCharges(id, -1, null, null, null, -1, -1, -1, -1, -1, -1, -1, -1, -1);
        // If nothing matches, the caller gets the blank ChargeModel built above rather than null;
        // if several rows come back, only the first is used.
        if (!listCharge.isEmpty())
            chargeModel = listCharge.get(0);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return chargeModel;
    }

    /**
     * Get only the fixed charges from database
     *
     * @param onGetChargesListener instance of {@link OnGetChargesListener} where the result of the
     *                             operation will be send.
     * @return Returns the list of fixed charges
     * @throws SQLException
     **/
    @Override
    public List<ChargeModel> getFixedCharges(OnGetChargesListener onGetChargesListener) throws SQLException {
        Log.d(getClass().getName(), "getFixedCharges");
        List<ChargeModel> fixedChargeModelList = new ArrayList<>();
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // Only the type slot is set, to the fixed-charge constant; getNormalCharges below is
        // identical apart from using the normal-charge constant.
        fixedChargeModelList = chargeDataSource.searchCharges(-1, Constants.CHARGE_TYPE_FIXED, null, null, null, -1, -1, -1, -1, -1, -1, -1, -1, -1);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return fixedChargeModelList;
    }

    /**
     * Get only the normal charges from database
     *
     * @param onGetChargesListener instance of {@link OnGetChargesListener} where the result of the
     *                             operation will be send.
     * @return Returns the list of normal charges
     * @throws SQLException
     **/
    @Override
    public List<ChargeModel> getNormalCharges(OnGetChargesListener onGetChargesListener) throws SQLException {
        Log.d(getClass().getName(), "getNormalCharges");
        List<ChargeModel> normalChargeModelList = new ArrayList<>();
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        normalChargeModelList = chargeDataSource.searchCharges(-1, Constants.CHARGE_TYPE_NORMAL, null, null, null, -1, -1, -1, -1, -1, -1, -1, -1, -1);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return normalChargeModelList;
    }

    @Override
    public double getPriceByFixedChargeName(OnGetChargesListener onGetChargesListener, String name) throws SQLException {
        Log.d(getClass().getName(), "getPriceByFixedChargeName");
        double priceResult;
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // The price comes entirely from the data source; this method only manages opening,
        // notifying and closing around it.
        priceResult = chargeDataSource.getPriceByFixedChargeName(name);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return priceResult;
    }

    /***
     *
     * Edits charge
     * @param onGetChargesListener
     * @param chargeModel
     * @throws SQLException
     */
    @Override
    public void editCharge(OnGetChargesListener onGetChargesListener, ChargeModel chargeModel) throws SQLException {
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // The whole model is handed to updateCharge, which decides from it which row to change.
        chargeDataSource.updateCharge(chargeModel);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
    }

    /***
     *
     * Remove charge
     * @param onRemoveChargeListener
     * @param id
     * @throws SQLException
     */
    @Override
    public void removeCharge(OnRemoveChargeListener onRemoveChargeListener, long id) throws SQLException {
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // The remove listener is a different type from the read listener, so callers can tell a
        // deletion completion apart from a fetch.
        chargeDataSource.removeCharge(id);
        onRemoveChargeListener.onRemoveCharge();
        chargeDataSource.close();
    }

    /***
     *
     * Search charges by type - name - price (total price)
     * @param onGetChargesListener
     * @param type
     * @param name
     * @param minPrice (total price)
     * @param maxPrice (total price)
     * @return list of matches
     * @throws SQLException
     */
    @Override
    public List<ChargeModel> searchChargesByTypeAndNameAndPrice(OnGetChargesListener onGetChargesListener, int type, String name, double minPrice, double maxPrice) throws SQLException {
        List<ChargeModel> matches = new ArrayList<>();
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // The name goes in the fifth slot and the price bounds in the last two slots, which the
        // Javadoc describes as total price.
        matches = chargeDataSource.searchCharges(-1, type, null, null, name, -1, -1, -1, -1, -1, -1, -1, minPrice, maxPrice);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return matches;
    }

    /***
     *
     * Search charges by type - startDate - endDate
     * @param onGetChargesListener
     * @param type
     * @param startDate
     * @param endDate
     * @return list of matches
     * @throws SQLException
     */
    @Override
    public List<ChargeModel> searchChargesByTypeAndDate(OnGetChargesListener onGetChargesListener, int type, String startDate, String endDate) throws SQLException {
        List<ChargeModel> matches = new ArrayList<>();
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // The date bounds go in the third and fourth slots; the caller chooses the type, unlike
        // the kWh search below.
        matches = chargeDataSource.searchCharges(-1, type, startDate, endDate, null, -1, -1, -1, -1, -1, -1, -1, -1, -1);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return matches;
    }

    /***
     *
     * @param onGetChargesListener
     * @param kwhMin
     * @param kwhMax
     * @param totalPriceMin
     * @param totalPriceMax
     * @param startDate
     * @param endDate
     * @return list of matches
     * @throws SQLException
     */
    @Override
    public List<ChargeModel> searchChargesByKwhAndTotalPriceAndDate(OnGetChargesListener onGetChargesListener, double kwhMin, double kwhMax, double totalPriceMin, double totalPriceMax, String startDate, String endDate) throws SQLException {
        List<ChargeModel> matches = new ArrayList<>();
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // The type is fixed to normal charges, so fixed charges never appear in this result; kWh
        // bounds fill the eighth and ninth slots and total price bounds the last two.
        matches = chargeDataSource.searchCharges(-1, Constants.CHARGE_TYPE_NORMAL, startDate, endDate, null, -1, -1, kwhMin, kwhMax, -1, -1, -1, totalPriceMin, totalPriceMax);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return matches;
    }

    @Override
    public List<ChargeModel> searchFixedChargesByPosition(OnGetChargesListener onGetChargesListener, int position) throws SQLException {
        List<ChargeModel> matches = new ArrayList<>();
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // Restricted to fixed charges, with the position value in the twelfth slot; any list
        // length can come back, including empty.
        matches = chargeDataSource.searchCharges(-1, Constants.CHARGE_TYPE_FIXED, null, null, null, -1, -1, -1, -1, -1, -1, position, -1, -1);
        onGetChargesListener.onGetCharges();
        chargeDataSource.close();
        return matches;
    }

    @Override
    public Map<String, Double> getChargesByDate(OnGetChargesListener onGetChargesListener, String dateMin, String dateMax) throws SQLException {
        Map<String, Double> chargesByDate = new HashMap<>();
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        chargesByDate = chargeDataSource.getChargesByDate(dateMin, dateMax);
        chargeDataSource.close();
        return chargesByDate;
    }


}
