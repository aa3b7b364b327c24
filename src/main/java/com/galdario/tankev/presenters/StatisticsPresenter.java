/*
 * Declares statistic queries over a date range in two groups of seven. There are total and partial
 * variants for price, KWH, saved money, CO2 saved, efficiency, Legth and gas equivalence. Every
 * method takes dateMin and dateMax strings and returns a TreeMap from String keys to Double
 * values, so callers iterate entries in ascending natural String order. Each can throw
 * SQLException or ExceptionGeneral, and callers must handle both.
 */
package com.galdario.tankev.presenters;

import com.calbelia.tankev.model.exceptions.ExceptionGeneral;

import java.sql.SQLException;
import java.util.TreeMap;

public interface StatisticsPresenter {

	/**
	 * Total variant; each total method has a partial counterpart below with the same parameters
	 * and return type.
	 */
	public TreeMap<String, Double> getPriceTotalShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getKWHTotalShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getSavedMoneyTotalShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getCo2SavedTotalShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getEfficiencyTotalShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getLegthTotalShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getGasEquivalenceTotalShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	// Parcial Methods

	public TreeMap<String, Double> getPriceParcialShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	/**
	 * The partial variants mirror the totals one for one, with signatures identical apart from the
	 * name.
	 */
	public TreeMap<String, Double> getKWHParcialShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getSavedMoneyParcialShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getCo2SavedParcialShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getEfficiencyParcialShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	public TreeMap<String, Double> getLegthParcialShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;

	/**
	 * Like every method here, the date bounds are plain strings passed without any shared parsing
	 * in this interface.
	 */
	public TreeMap<String, Double> getGasEquivalenceParcialShow(String dateMin, String dateMax) throws SQLException,
			ExceptionGeneral;
}
