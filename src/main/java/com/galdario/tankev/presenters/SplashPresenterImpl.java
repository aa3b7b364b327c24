/*
 * Runs app start-up. initializeApp hands control to a SplashInteractorImpl with this presenter as
 * listener, and onDatabaseSetupFinished then checks a first-session flag kept by SettingsUtil. On
 * the first session it clears the flag, inserts a fixed list of vehicles through VehicleDataSource
 * and writes default country, currency, length, volume and date-format settings from string
 * resources. It then navigates; on later sessions it navigates at once. The same Context serves
 * the interactor, the settings calls and the data source, and the view is used only for
 * navigation.
 */
package com.galdario.tankev.presenters;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.R;
import com.galdario.tankev.database.dao.VehicleDataSource;
import com.galdario.tankev.database.model.VehicleModel;
import com.galdario.tankev.interactors.SplashInteractor;
import com.galdario.tankev.interactors.SplashInteractorImpl;
import com.galdario.tankev.listeners.OnSplashFinishedListener;
import com.galdario.tankev.util.SettingsUtil;
import com.galdario.tankev.view.SplashView;

import java.sql.SQLException;

public class SplashPresenterImpl implements SplashPresenter, OnSplashFinishedListener {

	/**
	 * Receives the only navigation call, made at the end of onDatabaseSetupFinished in both
	 * branches.
	 */
	private SplashView splashView;
	private SplashInteractor splashInteractor;
	/**
	 * Kept for SettingsUtil, VehicleDataSource and resource string lookups once construction has
	 * finished.
	 */
	private Context context;

	public SplashPresenterImpl(Context context, SplashView splashView) {
		Log.d(getClass().getName(), "SplashPresenterImpl");
		this.context = context;
		this.splashView = splashView;
		// Built here with the same Context so initializeApp can be called any time after
		// construction.
		this.splashInteractor = new SplashInteractorImpl(context);
	}

	@Override
	public void initializeApp() {

		// Passing this makes onDatabaseSetupFinished the continuation; nothing else runs here, so
		// navigation happens only when that callback is invoked.
		splashInteractor.initializeApp(this);

	}

	@Override
	public void onDatabaseSetupFinished() {
		Log.d(getClass().getName(), "onDatabaseSetupFinished");
		// The flag is read once for this log and again for the branch below.
		Log.d(getClass().getName(), "SettingsUtil.isFirstSession(this.context): "
				+ SettingsUtil.isFirstSession(this.context));
		// Only the first session seeds vehicles and default settings; every later session goes
		// straight to navigation.
		if (SettingsUtil.isFirstSession(this.context)) {
			// The flag is cleared before any insert, so if an insert throws, the next launch will
			// not rerun this block; the catch below only logs.
			SettingsUtil.setFirstSession(this.context, false);

			// These locals are reused for every vehicle; each block overwrites make, model,
			// capacity, range and power before building its VehicleModel.
			String vehicleMake = null;
			String vehicleModel = null;
			double vehicleBatteryCapacity = 0;
			double vehicleEpaRange = 0;
			double vehiclePower = 0;
			// Never reassigned, so every vehicle below receives this same image string.
			String manufacturerImage = new String();

			// Must be opened before createVehicle is used; it is closed after the try block.
			VehicleDataSource vehicleSource = new VehicleDataSource(context);
			try {
				// If open throws SQLException, no vehicle is inserted, but close, the settings
				// writes and navigation still run.
				vehicleSource.open();

				vehicleMake = "Aixam";
				vehicleModel = "e-City";
				vehicleBatteryCapacity = 4d;
				vehicleEpaRange = 47d;
				vehiclePower = 10d;
				// Arguments go in this order: 0, make, model, battery capacity, EPA range, power,
				// image string. A new VehicleModel is built for each insert, so no model object is
				// shared between rows.
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				// Every following block repeats the same pattern of assigning the five values and
				// then inserting.
				vehicleMake = "Aixam";
				vehicleModel = "Mega e-City";
				vehicleBatteryCapacity = 13d;
				vehicleEpaRange = 37d;
				vehiclePower = 10d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "BMW";
				vehicleModel = "i3";
				vehicleBatteryCapacity = 125d;
				vehicleEpaRange = 80d;
				vehiclePower = 22d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Bollor\u00c3\u00a9";
				vehicleModel = "Bluecar";
				vehicleBatteryCapacity = 50d;
				vehicleEpaRange = 155d;
				vehiclePower = 30d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "BYD";
				vehicleModel = "eBus/K-9";
				vehicleBatteryCapacity = 180d;
				vehicleEpaRange = 156d;
				vehiclePower = 324d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "BYD";
				vehicleModel = "e6";
				vehicleBatteryCapacity = 90d;
				vehicleEpaRange = 187d;
				vehiclePower = 60d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Chevrolet";
				vehicleModel = "Spark";
				vehicleBatteryCapacity = 110d;
				vehicleEpaRange = 82d;
				vehiclePower = 10d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Citr\u00c3\u00b6en";
				vehicleModel = "Berlingo EV";
				vehicleBatteryCapacity = 49d;
				vehicleEpaRange = 119d;
				vehiclePower = 22.5d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Citr\u00c3\u00b6en";
				vehicleModel = "C-Zero";
				vehicleBatteryCapacity = 49d;
				vehicleEpaRange = 119d;
				vehiclePower = 22.5d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Citr\u00c3\u00b6en";
				vehicleModel = "Berlingo EV";
				vehicleBatteryCapacity = 49d;
				vehicleEpaRange = 93d;
				vehiclePower = 14.5d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Coda";
				vehicleModel = "Automotive";
				vehicleBatteryCapacity = 100d;
				vehicleEpaRange = 88d;
				vehiclePower = 31d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Comarth";
				vehicleModel = "Cross Rider L";
				vehicleBatteryCapacity = 11d;
				vehicleEpaRange = 31d;
				vehiclePower = 9d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Comarth";
				vehicleModel = "L6";
				vehicleBatteryCapacity = 4d;
				vehicleEpaRange = 38d;
				vehiclePower = 9d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Comarth";
				vehicleModel = "L7";
				vehicleBatteryCapacity = 5.4d;
				vehicleEpaRange = 31d;
				vehiclePower = 9d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Fiat";
				vehicleModel = "500e";
				vehicleBatteryCapacity = 83d;
				vehicleEpaRange = 87d;
				vehiclePower = 24d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Ford";
				vehicleModel = "Focus Electric";
				vehicleBatteryCapacity = 107d;
				vehicleEpaRange = 76d;
				vehiclePower = 23d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Ford";
				vehicleModel = "Focus Electric";
				vehicleBatteryCapacity = 107d;
				vehicleEpaRange = 76d;
				vehiclePower = 23d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Ford";
				vehicleModel = "Focus Electric";
				vehicleBatteryCapacity = 107d;
				vehicleEpaRange = 76d;
				vehiclePower = 23d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Ford";
				vehicleModel = "Focus Electric";
				vehicleBatteryCapacity = 107d;
				vehicleEpaRange = 76d;
				vehiclePower = 23d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Ford";
				vehicleModel = "Focus Electric";
				vehicleBatteryCapacity = 107d;
				vehicleEpaRange = 76d;
				vehiclePower = 23d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Ford";
				vehicleModel = "Focus Electric";
				vehicleBatteryCapacity = 107d;
				vehicleEpaRange = 76d;
				vehiclePower = 23d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

				vehicleMake = "Ford";
				vehicleModel = "Focus Electric";
				vehicleBatteryCapacity = 107d;
				vehicleEpaRange = 76d;
				vehiclePower = 23d;
				vehicleSource.createVehicle(new VehicleModel(0, vehicleMake, vehicleModel, vehicleBatteryCapacity,
						vehicleEpaRange, vehiclePower, manufacturerImage));

			} catch (SQLException e) {
				// A SQLException from any insert skips all later inserts in the try block;
				// execution then moves on to close, settings and navigation.
				Log.e(getClass().getName(), "Database error: " + e.getMessage());
			}
			// Placed after the catch, so it runs both on success and after a caught SQLException.
			vehicleSource.close();

			/*
			 * Initialize the settings with default values
			 */
			SettingsUtil.setCountry(context, context.getString(R.string.settings_country_default));
			// Each default comes from a string resource, so the stored value is whichever resource
			// applies on the device; this branch writes them only once.
			SettingsUtil.setCurrency(context, context.getString(R.string.settings_currency_units_default));
			SettingsUtil.setLengthUnits(context, context.getString(R.string.settings_length_units_default));
			SettingsUtil.setVolumeUnits(context, context.getString(R.string.settings_volume_units_default));
			SettingsUtil.setDateFormat(context, context.getString(R.string.settings_date_format_default));

			// Runs only after the seeding and every settings write have returned.
			splashView.navigateToMainMenu();
		} else {
			// Later sessions reach the same navigation without touching the database or the
			// settings.
			splashView.navigateToMainMenu();

		}
	}

}
