/*
 * Reads and writes the app's settings in the default SharedPreferences, with one static getter and
 * setter per key, so every caller sees the same values. All settings except the first-session flag
 * are stored as strings, numbers included. Each setter writes with commit(), which finishes the
 * write before returning. Most getters fall back to null, while the first-session flag, initial
 * length, gas consumption and its units have fixed defaults. parsePreferencesCurrency derives a
 * short form from the stored currency text.
 */
package com.galdario.tankev.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsUtil {

	/* PREFERENCES NAME */

	public static final String IS_FIRST_SESSION = "is_first_session";

	public static final String SETTINGS_COUNTRY = "settings_country";
	public static final String SETTINGS_REGION = "settings_region";
	public static final String SETTINGS_PETROL_PRICE = "settings_petrol_price";
	public static final String SETTINGS_KWH_PRICE = "settings_kwh_price";
	public static final String SETTINGS_CURRENCY = "settings_currency_units";

	public static final String SETTINGS_VOLUME_UNITS = "settings_volume_units";
	public static final String SETTINGS_LENGTH_UNITS = "settings_length_units";

	public static final String SETTINGS_DATE_FORMAT = "settings_date_format";
	public static final String SETTINGS_LENGTH_INITIAL = "settings_legth_initial";

	public static final String SETTINGS_GAS_CONSUMPTION = "settings_gas_consumption";
	public static final String SETTINGS_GAS_CONSUMPTION_UNITS = "settings_gas_consumption_units";

	// GET / SET First Session
	public static boolean isFirstSession(Context context) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		// True until setFirstSession(context, false) has been stored.
		return prefsGeneral.getBoolean(IS_FIRST_SESSION, true);
	}

	public static void setFirstSession(Context context, boolean isFirst) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() blocks the calling thread until the value is written, unlike apply().
		prefsGeneral.edit().putBoolean(IS_FIRST_SESSION, isFirst).commit();
	}

	// GET / SET COUNTRY
	public static String getCountry(Context context) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		// Null when never set, and each caller must handle that.
		return prefsGeneral.getString(SETTINGS_COUNTRY, null);
	}

	public static void setCountry(Context context, String country) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_COUNTRY, country).commit();
	}

    // GET / SET REGION
	public static String getRegion(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SETTINGS_REGION, null);
	}

	public static void setRegion(Context context, String region) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_REGION, region).commit();
	}
	
	// GET / SET PETROL Price
	public static String getPetrolPrice(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SETTINGS_PETROL_PRICE, null);
	}

	public static void setPetrolPrice(Context context, String petrolPrice) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_PETROL_PRICE, petrolPrice).commit();
	}
	
	// GET / SET KWH PRICE
	public static String getKWHPrice(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SETTINGS_KWH_PRICE, null);
	}

	public static void setKWHPrice(Context context, String kWhPrice) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_KWH_PRICE, kWhPrice).commit();
	}
	
	// GET / SET Currency
	public static String getCurrency(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SETTINGS_CURRENCY, null);
	}

	public static void setCurrency(Context context, String currency) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_CURRENCY, currency).commit();
	}
	
	// GET / SET UNITS
	public static String getLengthUnits(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SETTINGS_LENGTH_UNITS, null);
	}

	public static void setLengthUnits(Context context, String lengthUnits) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_LENGTH_UNITS, lengthUnits).commit();
	}
	
	public static String getVolumeUnits(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SETTINGS_VOLUME_UNITS, null);
	}

	public static void setVolumeUnits(Context context, String volumeUnits) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_VOLUME_UNITS, volumeUnits).commit();
	}
	

	// GET / SET Date format
	public static String getDateFormat(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Null when no format is set. DateUtil builds a SimpleDateFormat from this value, so a
		// format must be stored before dates are parsed or formatted.
		return prefs.getString(SETTINGS_DATE_FORMAT, null);
	}

	public static String getChartsDateFormat(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Shortens a four-digit year token to two, so "dd/MM/yyyy" becomes "dd/MM/yy". With no
		// stored format, the replace call throws NullPointerException.
		return prefs.getString(SETTINGS_DATE_FORMAT, null).replace("yyyy", "yy");
	}

	public static void setDateFormat(Context context, String dateFormat) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_DATE_FORMAT, dateFormat).commit();
	}

	// GET / SET Legth Initial
	public static String getLegthInitial(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is the text "0", which matches Constants.LENGTH_INITIAL_DEFAULT.
		return prefs.getString(SETTINGS_LENGTH_INITIAL, "0");
	}

	public static void setLegthInitial(Context context, String legthInitial) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_LENGTH_INITIAL, legthInitial).commit();
	}

	// GET / SET Gas Consumption
	public static String getGasConsumption(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is String.valueOf(47.04), the text "47.04", so callers can parse it the same
		// way as a stored value.
		return prefs.getString(SETTINGS_GAS_CONSUMPTION, String.valueOf(Constants.GAS_CONSUMPTION_DEFAULT_MPG));
	}

	public static void setGasConsumption(Context context, String gasConsumption) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_GAS_CONSUMPTION, gasConsumption).commit();
	}

	// GET / SET Units Gas Consumption
	public static String getGasConsumptionUnits(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default "MPG" matches the unit of the consumption default above.
		return prefs.getString(SETTINGS_GAS_CONSUMPTION_UNITS, Constants.GAS_CONSUMPTION_UNITS_DEFAULT);
	}

	public static void setGasConsumptionUnits(Context context, String gasConsumptionUnits) {
		SharedPreferences prefsGeneral = PreferenceManager.getDefaultSharedPreferences(context);
		prefsGeneral.edit().putString(SETTINGS_GAS_CONSUMPTION_UNITS, gasConsumptionUnits).commit();
	}
	
	// Parse Preferences Currency
	public static String parsePreferencesCurrency(Context context){
		// Null when no currency is stored, and the contains call below then throws
		// NullPointerException.
		String currency = SettingsUtil.getCurrency(context);
		if (SettingsUtil.getCurrency(context).contains("(")){
			// Returns the text between the first "(" and the first ")", so "Dollar (USD)" gives
			// "USD". A label with "(" but no later ")" makes substring throw, and text with no "("
			// is returned whole.
			currency = SettingsUtil.getCurrency(context).substring(SettingsUtil.getCurrency(context).indexOf("(")+1, SettingsUtil.getCurrency(context).indexOf(")"));
		}
		return currency;
	}

}
