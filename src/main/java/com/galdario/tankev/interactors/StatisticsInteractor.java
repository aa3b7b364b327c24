package com.galdario.tankev.interactors;

import com.galdario.tankev.listeners.OnStatisticsFinishedListener;
import com.calbelia.tankev.model.exceptions.ExceptionGeneral;

import java.sql.SQLException;
import java.util.TreeMap;

/**
 * Every statistic comes as a pair: a Total method and a Parcial method that averages per charge.
 * All of them take the same listener and minDate/maxDate strings and return a TreeMap<String,
 * Double>, so entries iterate in sorted key order. Method names such as getLegthTotalShow are used
 * as they stand, and callers must match that spelling. Besides SQLException, every method may
 * throw ExceptionGeneral from the model exceptions package, so callers have to handle both.
 */
public interface StatisticsInteractor {

    /***
     * Gets the {@link TreeMap} with the total statistics in KWH, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:kWh type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getKWHTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets a {@link TreeMap} with the average statistics in KWH per charge, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the result of the
     *                                     operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:kWh type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getKWHParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets the {@link TreeMap} with the total statistics of money spent, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:price type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getPriceTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets a {@link TreeMap} with the average statistics of money spent per charge, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:price type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getPriceParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     *  Gets the {@link TreeMap} with the total statistics of length driven in Km, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:length type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getLegthTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     *  Gets a {@link TreeMap} with the average statistics of length driven per charge in Km, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:length type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getLegthParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets the {@link TreeMap} with the total statistics of efficiency of battery in KWH/100Km, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:efficiency type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getEfficiencyTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets a {@link TreeMap} with the average statistics of efficiency of battery per charge in KWH/100Km, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:efficiency type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getEfficiencyParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets the {@link TreeMap} with the total statistics of money saved using a electric car instead of a combustion one, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:money type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getSavedMoneyTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets a {@link TreeMap} with the average statistics of money saved per charge using a electric car instead of a combustion one, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:money type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getSavedMoneyParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets the equivalent total spent in a combustion car, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:Gas type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getGasEquivalenceTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets the equivalent total spent in a combustion car per charge, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:Gas type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getGasEquivalenceParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets the {@link TreeMap} with the total CO2 saved, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:Co2 type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getCo2SavedTotalShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;

    /***
     * Gets a {@link TreeMap} with the average CO2 saved per charge, for the given time interval.
     *
     * @param onStatisticsFinishedListener instance of {@link OnStatisticsFinishedListener} where the
     *                                     result of the operation will be send.
     * @param minDate                      Start date of the interval.
     * @param maxDate                      End date of the interval.
     * @return a {@link TreeMap} key:Co2 type:Double
     * @throws SQLException
     * @throws ExceptionGeneral
     */
    TreeMap<String, Double> getCo2SavedParcialShow(OnStatisticsFinishedListener onStatisticsFinishedListener, String minDate, String maxDate) throws SQLException, ExceptionGeneral;


}
