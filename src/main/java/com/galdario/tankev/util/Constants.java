/*
 * Holds the app's shared constants: integer codes for statistics kinds, chart modes and periods,
 * drawer entries, tabs, and charge and expense types, plus string keys, default values and unit
 * conversion factors. Codes are distinct within each group, but values repeat across groups, so a
 * code only has meaning next to its group.
 */
package com.galdario.tankev.util;

public class Constants {

	/**
	 * Ends in "id=", so it is a prefix that needs an identifier appended before use.
	 */
	public static final String MARKET_LINK = "market://details?id=";

	public static final String APP_FACEBOOK_URL = "https://www.facebook.com/exampleapps";

	public static final String URL_APP_ICON = "http://assets.example/Content/Photos/icono_app_tankev.jpg";
	public static final String URL_ABOUT_US = "file:///android_asset/aboutUs.html";

	/**
	 * Seven statistics kinds, numbered 0 to 6 without gaps.
	 */
	public static final int STATISTICS_LENGTH = 0;
	public static final int STATISTICS_KWH = 1;
	public static final int STATISTICS_PRICE = 2;
	public static final int STATISTICS_EFFICIENCY = 3;
	public static final int STATISTICS_GAS_EQUIVALENCE = 4;
	public static final int STATISTICS_GAS_SAVED = 5;
	public static final int STATISTICS_CO2_SAVED = 6;

	public static final int STATISTICS_MODE_CHART = 0;
	public static final int STATISTICS_MODE_BAR_CHART = 1;

	public static final int CHART_LAST_MONTH = 0;
	public static final int CHART_LAST_TRIMESTER = 1;
	public static final int CHART_LAST_YEAR = 2;
	public static final int CHART_DATE_INTERVAL = 3;

	public static final String GAS_CONSUMPTION_UNITS_DEFAULT = "MPG";
	/**
	 * SettingsUtil.getGasConsumption returns this as the text "47.04" when no value is stored; it
	 * is paired with the MPG default unit above.
	 */
	public static final double GAS_CONSUMPTION_DEFAULT_MPG = 47.04;

	public static final String GAS_CONSUMPTION_UNITS_MPG = "MPG";
	public static final String GAS_CONSUMPTION_UNITS_LITTER_100KM = "Liter/100km";

	public static final double KG_CO2_PER_LITER = 2.516;
	/**
	 * Worked example: one gallon is 3.78541178 liters, which at KG_CO2_PER_LITER gives about 9.524
	 * kg of CO2.
	 */
	public static final double GALLONS_TO_LITER = 3.78541178;

	public static final String EMAIL = "support@devstudio.example";
	public static final String STATISTICS_DISPLAY_MODE = "displayMode";
	public static final String STATISTICS_TYPE = "statisticsType";

	public static final int SPLASH_DISPLAY_LENGTH = 3000;

	/* Dates Format */
	/* ============ */
	public static final int TYPE_AGRUPATION_DAY = 0;
	public static final int TYPE_AGRUPATION_MONTH = 1;

	public static final String STATISTICS_PARAM_DATE_TABLE_FIRST = "dateTableFirst";
	public static final String STATISTICS_PARAM_DATE_TABLE_LAST = "dateTableLast";

	public static final int LENGTH_INITIAL_DEFAULT = 0;

	public static final int MAXIMUM_FRACTION_DIGITS_DEFAULT = 2;
	/**
	 * Fraction-digit caps per quantity: kWh keeps three, while length and price keep two, the same
	 * as the default.
	 */
	public static final int MAXIMUM_FRACTION_DIGITS_LEGTH = 2;
	public static final int MAXIMUM_FRACTION_DIGITS_PRICE = 2;
	public static final int MAXIMUM_FRACTION_DIGITS_KWH = 3;

	/* Drawer */
	/* ====== */
	public static final int DRAWER_HOME = 101;
	public static final int DRAWER_SETTINGS = 102;

	public static final int DRAWER_RATING = 201;
	public static final int DRAWER_CONTACT = 202;
	public static final int DRAWER_FACEBOOK_DIALOG = 203;
	public static final int DRAWER_FACEBOOK_LIKE = 204;

	public static final int POS_RATE_APP = 4;
	public static final int POS_ABOUT_US = 5;
	public static final int POS_CONTACT = 6;
	public static final int POS_FACEBOOK = 7;

	/* Tabs */
	/* ==== */
	public static final int TAB_CHARGES_LIST = 0;
	public static final int TAB_NEW_CHARGE = 1;

	public static final String CHARGE_ID = "chargeId";
	public static final String EXPENSE_ID = "expenseId";
	public static final String EXPENSE_TYPE = "expenseType";

	/* Charges */
	/* ======= */
	public static final int CHARGE_TYPE_NORMAL = 0;
	/**
	 * CHARGE_TYPE_FIXED and EXPENSE_TYPE_FIXED both equal 1, so charge and expense type codes must
	 * not be mixed.
	 */
	public static final int CHARGE_TYPE_FIXED = 1;

	public static final int EXPENSE_TYPE_MANTEINANCE = 0;
	public static final int EXPENSE_TYPE_FIXED = 1;
	public static final int EXPENSE_TYPE_OTHER = 2;
	public static final int EXPENSE_TYPE_CHARGES = 3;

}
