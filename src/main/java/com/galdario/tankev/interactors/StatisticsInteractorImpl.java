/*
 * Turns the stored charge records into date-keyed series for statistics, with one public method
 * per metric in a partial and a total form. Every public method first calls
 * getChargeWithCalculationByDate, which reads the settings, loads all charges through
 * getChargesBBDD, chains each charge's calculations onto the one before it and keeps those dated
 * within dateMin and dateMax. The kept charges are then folded into a TreeMap keyed by
 * getStringToGroup, which gives either the charge's own date string or the first day of its month,
 * depending on how Util groups the range. Partial methods add up the values that share a key
 * (efficiency averages them instead), while total methods keep the last value written for each
 * key. The listener is told it has finished just before the map is returned.
 */
package com.galdario.tankev.interactors;

import android.content.Context;

import com.galdario.tankev.R;
import com.galdario.tankev.database.dao.ChargeDataSource;
import com.galdario.tankev.listeners.OnStatisticsFinishedListener;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.SettingsUtil;
import com.galdario.tankev.util.Util;
import com.galdario.tankev.utils.model.ChargeSimplifiedModelUtils;
import com.galdario.tankev.utils.model.ChargeWithCalculationsModelUtils;
import com.calbelia.tankev.model.exceptions.ExceptionGeneral;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TreeMap;

public class StatisticsInteractorImpl implements StatisticsInteractor {

    /**
     * Supplies the settings, the localized error text, the database source and the date parsing
     * that every calculation here relies on.
     */
    private Context context;

    public StatisticsInteractorImpl(Context context){
        this.context = context;
    }

    /**
     * Builds the calculated list for the whole history before filtering, so that a charge inside
     * the range still has the charge before it as its predecessor even when that one falls outside
     * the range. Results come back in the order the data source returned the charges.
     */
    private LinkedList<ChargeWithCalculationsModelUtils> getChargeWithCalculationByDate(String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        // OBTENEMOS LOS SETTINGS //
        double lenghtInitial = Double.parseDouble(SettingsUtil.getLegthInitial(context));
        // These settings are parsed without a guard, so a non-numeric value surfaces as an
        // unchecked NumberFormatException rather than as ExceptionGeneral.
        double gasConsumption = Double.parseDouble(SettingsUtil.getGasConsumption(context));
        String gasConsumptionUnits = SettingsUtil.getGasConsumptionUnits(context);
        double priceGas;
        // Only the petrol price is wrapped: any failure to read or parse it, including an empty
        // value, becomes an ExceptionGeneral carrying the localized empty-price message for the
        // user.
        try {
            // COMPROBAMOS EL PRECIO DEL PETRÓLEO //
            priceGas = Double.parseDouble(SettingsUtil.getPetrolPrice(context));
        } catch (Exception e) {
            // MENSAJE DE ERROR A USUARIO //
            throw new ExceptionGeneral(context.getString(R.string.error_empty_price_gas));
        }
        // OBTENEMOS LOS CALCULOS PARCIALES DE LAS RECARGAS DE LA BASE DE DATOS //
        LinkedList<ChargeSimplifiedModelUtils> chargesBBDD = getChargesBBDD();
        // Each element is built from the raw charge plus the calculated element before it, so this
        // list must be filled strictly in the data source's order.
        LinkedList<ChargeWithCalculationsModelUtils> calculated = new LinkedList<ChargeWithCalculationsModelUtils>();
        for (int i=0;i<chargesBBDD.size();i++) {
            ChargeSimplifiedModelUtils c = chargesBBDD.get(i);
            // The first charge gets a null predecessor. Every later one gets the element just
            // appended, because calculated.getLast() is the previous iteration's result.
            ChargeWithCalculationsModelUtils previous = null;
            if (i > 0) {
                previous = calculated.getLast();
            }
            calculated.add(new ChargeWithCalculationsModelUtils(c, previous, lenghtInitial, gasConsumption, gasConsumptionUnits, priceGas));
        }
        // FILTRAMOS LOS DATOS SEGUN LA FECHA //
        LinkedList<ChargeWithCalculationsModelUtils> calculatedByDate = new LinkedList<ChargeWithCalculationsModelUtils>();
        // Both bounds are parsed with the default locale, so dateMin and dateMax must be in the
        // table date format that DateUtil.dateTableToDate accepts.
        GregorianCalendar dateMinGc = new GregorianCalendar();
        dateMinGc.setTime(DateUtil.dateTableToDate(context, Locale.getDefault(),dateMin));
        GregorianCalendar dateMaxGc = new GregorianCalendar();
        dateMaxGc.setTime(DateUtil.dateTableToDate(context, Locale.getDefault(),dateMax));
        for (int i=0;i<calculated.size();i++) {
            ChargeWithCalculationsModelUtils c = calculated.get(i);
            // While nothing has been kept yet, each visited charge is flagged as first, including
            // charges dated before dateMin. So the first charge inside the range always carries
            // the flag.
            if (calculatedByDate.size()==0) {
                c.setFirst(true);
            }
            // Both bounds are inclusive. With a range from the 1st to the 10th, charges dated
            // exactly on the 1st and on the 10th are kept.
            if ( (c.getDate(context).compareTo(dateMinGc)>=0) && (c.getDate(context).compareTo(dateMaxGc)<=0)) {
                calculatedByDate.add(c);
                // Attributes are computed only for kept charges, after the first flag has been
                // set, so that flag is already in place when the calculation runs.
                c.calculateAttributes();
            }
        }
        return calculatedByDate;
    }

    /**
     * Opens the charge data source, reads every stored charge and closes it again. Each call makes
     * a fresh ChargeDataSource, so no connection is shared between calls.
     */
    private LinkedList<ChargeSimplifiedModelUtils> getChargesBBDD() throws SQLException {
        LinkedList<ChargeSimplifiedModelUtils> result = new LinkedList<ChargeSimplifiedModelUtils>();
        ChargeDataSource chargeDataSource = null;
        chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        result = chargeDataSource.getCharges();
        chargeDataSource.close();
        return result;
    }

    @Override
    public TreeMap<String, Double> getLegthParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        // The key order of every result map comes from Util.comparatorString rather than from the
        // natural string order.
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            // Sums the partial length of all charges that share a group key. With month grouping,
            // two charges in March with 40 and 25 give 65 under the key for March 1st.
            if (resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context))!=null) {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) + c.getLengthParcial());
            } else {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getLengthParcial());
            }
        }
        // The listener is only notified when the whole computation succeeds. An SQLException or
        // ExceptionGeneral thrown earlier skips this call.
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    @Override
    public TreeMap<String, Double> getLegthTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener,String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            // Total values are cumulative per charge, so put simply overwrites the key. The last
            // charge of a group in list order supplies its value.
            resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getLength());
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * The grouping type is derived from dateMin and dateMax, so every charge of one request falls
     * into the same kind of key. Any type other than day or month falls back to the charge's own
     * date string.
     */
    private String getStringToGroup(ChargeWithCalculationsModelUtils c, String dateMin, String dateMax, Context context) {
        String s = "";
        if (Util.getTypeAgrupation(dateMin, dateMax, context)==Constants.TYPE_AGRUPATION_DAY) {
            s = c.getDate();
        } else if (Util.getTypeAgrupation(dateMin, dateMax, context)==Constants.TYPE_AGRUPATION_MONTH) {
            // Month keys are built by moving the charge's date to the first day of its month and
            // formatting it back into table form. This keeps month keys in the same string format
            // as day keys.
            Date d = getFirstDateOfCurrentMonth(c.getDate(context));
            s = DateUtil.millisToDateTable(context, Locale.getDefault(),d.getTime());
        } else {
            s = c.getDate();
        }
        return s;
    }

    /**
     * Copies the instant into a fresh Calendar and replaces only the day of month, so time of day
     * is kept. For example, the 17th at 14:30 becomes the 1st of the same month at 14:30.
     */
    private static Date getFirstDateOfCurrentMonth(GregorianCalendar date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTimeInMillis());
        // getActualMinimum of DAY_OF_MONTH on a Gregorian calendar is 1, so the day is always set
        // to the start of the month.
        cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    /**
     * Same grouping as the partial length series, but adds up each charge's kWh per key.
     */
    @Override
    public TreeMap<String, Double> getKWHParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            if (resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context))!=null) {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) + c.getKwh());
            } else {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getKwh());
            }
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    @Override
    public TreeMap<String, Double> getKWHTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            // Overwrites per key, so each group shows the running kWh total of its last charge.
            resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getKwhTotal());
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Adds up the partial price of the charges per group key, so a month key holds the cost of all
     * that month's charges in range.
     */
    @Override
    public TreeMap<String, Double> getPriceParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            if (resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context))!=null) {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) + c.getPriceParcial());
            } else {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getPriceParcial());
            }
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Keeps the cumulative price of the last charge in each group.
     */
    @Override
    public TreeMap<String, Double> getPriceTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getPriceTotal());
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Efficiency is a ratio, so its groups are averaged instead of summed. countGroupByDate tracks
     * how many charges each key has absorbed.
     */
    @Override
    public TreeMap<String, Double> getEfficiencyParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        // Each group keeps the mean of its values: with the count of charges so far, values 4, 6
        // and 8 give (4+6+8)/3 = 6.
        TreeMap<String, Integer> countGroupByDate = new TreeMap<String, Integer>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            if (resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context))!=null) {
                // The count for a key only exists once the key has a value, so it is safe to unbox
                // here: both maps gain the key together in the else branch.
                int count = countGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) + 1;
                countGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context), count);
                // Rebuilds the sum from the old mean and count, then divides by the new count. A
                // mean of 5 over 2 charges plus a new value of 8 gives (5*2+8)/3 = 6.
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),(resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) * (count - 1) + c.getEfficiencyParcial())/count);
            } else {
                countGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context), 1);
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getEfficiencyParcial());
            }
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Overwrites per key with the cumulative efficiency of the last charge in each group, with no
     * averaging.
     */
    @Override
    public TreeMap<String, Double> getEfficiencyTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getEfficiencyTotal());
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Adds up the partial gas equivalence of the charges that share a group key.
     */
    @Override
    public TreeMap<String, Double> getGasEquivalenceParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            if (resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context))!=null) {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) + c.getGasEquivalenceParcial());
            } else {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getGasEquivalenceParcial());
            }
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Keeps the cumulative gas equivalence of the last charge in each group.
     */
    @Override
    public TreeMap<String, Double> getGasEquivalenceTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getGasEquivalenceTotal());
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Adds up the partial saved money per group key, so the value for a day or month is the sum of
     * its charges in range.
     */
    @Override
    public TreeMap<String, Double> getSavedMoneyParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            if (resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context))!=null) {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) + c.getSavedMoneyParcial());
            } else {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getSavedMoneyParcial());
            }
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Keeps the cumulative saved money of the last charge in each group.
     */
    @Override
    public TreeMap<String, Double> getSavedMoneyTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getSavedMoneyTotal());
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Adds up the partial CO2 saved per group key.
     */
    @Override
    public TreeMap<String, Double> getCo2SavedParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            if (resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context))!=null) {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),resultGroupByDate.get(getStringToGroup(c, dateMin, dateMax, context)) + c.getCo2SavedParcial());
            } else {
                resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getCo2SavedParcial());
            }
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

    /**
     * Keeps the cumulative CO2 saved of the last charge in each group, as the other total series
     * do.
     */
    @Override
    public TreeMap<String, Double> getCo2SavedTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String dateMin, String dateMax) throws SQLException, ExceptionGeneral {
        LinkedList<ChargeWithCalculationsModelUtils> chargeWithCalculationByDate = getChargeWithCalculationByDate(dateMin, dateMax);
        TreeMap<String, Double> resultGroupByDate = new TreeMap<String, Double>(Util.comparatorString);
        for (ChargeWithCalculationsModelUtils c:chargeWithCalculationByDate) {
            resultGroupByDate.put(getStringToGroup(c, dateMin, dateMax, context),c.getCo2SavedTotal());
        }
        onStatisticsFinishedListener.OnStatisticsFinished();
        return resultGroupByDate;
    }

}
