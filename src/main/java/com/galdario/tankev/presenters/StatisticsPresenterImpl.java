/*
 * Forwards every statistics query from the view layer to a StatisticsInteractorImpl that the
 * presenter builds from the given Context, and returns the interactor's TreeMap unchanged. Each
 * getter passes its two date-table strings through as given and hands over this presenter as the
 * OnStatisticsFinishedListener. Results reach the caller only through return values, and
 * SQLException and ExceptionGeneral from the interactor propagate to the caller uncaught.
 */
package com.galdario.tankev.presenters;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.interactors.StatisticsInteractor;
import com.galdario.tankev.interactors.StatisticsInteractorImpl;
import com.galdario.tankev.listeners.OnStatisticsFinishedListener;
import com.galdario.tankev.view.StatisticsView;
import com.calbelia.tankev.model.exceptions.ExceptionGeneral;

import java.sql.SQLException;
import java.util.TreeMap;

/**
 * Acts both as the presenter and as the completion listener the interactor receives, so one object
 * fills both roles for every query.
 */
public class StatisticsPresenterImpl implements StatisticsPresenter, OnStatisticsFinishedListener {
	private StatisticsView statisticsView;
	private StatisticsInteractor statisticsInteractor;

	/**
	 * Each presenter creates and owns its own interactor, so two presenters never share one, and
	 * the Context given here is the one that interactor is built with.
	 */
	public StatisticsPresenterImpl(StatisticsView statisticsView, Context context) {
		Log.d(getClass().getName(), "StatisticsPresenterImpl");
		this.statisticsView = statisticsView;
		this.statisticsInteractor = new StatisticsInteractorImpl(context);
	}

	/**
	 * Required by OnStatisticsFinishedListener; the getters already return their data directly, so
	 * nothing is handled here.
	 */
	@Override
	public void OnStatisticsFinished() {
	}

	@Override
	public TreeMap<String, Double> getLegthParcialShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		// Measures come in Parcial and Total pairs; the two methods of a pair send the same
		// arguments and differ only in which interactor method they call. Anyone iterating the
		// returned TreeMap sees its String keys in natural, lexicographic order.
		return this.statisticsInteractor.getLegthParcialShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getLegthTotalShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getLegthTotalShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getKWHParcialShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getKWHParcialShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getKWHTotalShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getKWHTotalShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getPriceParcialShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getPriceParcialShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getPriceTotalShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getPriceTotalShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getEfficiencyParcialShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getEfficiencyParcialShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getEfficiencyTotalShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getEfficiencyTotalShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getGasEquivalenceParcialShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getGasEquivalenceParcialShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getGasEquivalenceTotalShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getGasEquivalenceTotalShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getSavedMoneyParcialShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getSavedMoneyParcialShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getSavedMoneyTotalShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getSavedMoneyTotalShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getCo2SavedParcialShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		return this.statisticsInteractor.getCo2SavedParcialShow(this, dateTableMin, dateTableMax);
	}

	@Override
	public TreeMap<String, Double> getCo2SavedTotalShow(String dateTableMin, String dateTableMax) throws SQLException, ExceptionGeneral {
		// Last of the seven measure pairs: length, kWh, price, efficiency, gas equivalence, saved
		// money and CO2 saved.
		return this.statisticsInteractor.getCo2SavedTotalShow(this, dateTableMin, dateTableMax);
	}

}
