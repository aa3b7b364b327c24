/*
 * Converts between text in the user's stored date pattern and milliseconds, Date objects and a
 * short day-month label, and writes a date picker's values into an EditText in that pattern. Each
 * method reads the pattern from SettingsUtil.getDateFormat on every call and builds a fresh
 * SimpleDateFormat, so a changed setting applies at once, and a pattern must be stored before any
 * of them runs. Parse failures are logged rather than thrown.
 */
package com.galdario.tankev.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	// Retorna un long en milisegundos de una fecha formato tabla
	public static long dateTableToMillis(Context context, Locale locale, String dateTable) {
		String dateTableTemplate = SettingsUtil.getDateFormat(context);

		// Stays 0 for null, empty or unparseable text, which cannot be told apart from the epoch
		// instant.
		long dateMillis = 0;

		if (dateTable != null && !TextUtils.isEmpty(dateTable)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTableTemplate, locale);

			try {
				// parse reads from the start of the text and may leave trailing characters unused.
				Date date = simpleDateFormat.parse(dateTable);
				dateMillis = date.getTime();
			} catch (ParseException pe) {
				Log.e(DateUtil.class.getName(), "stringToDate error: " + pe.getMessage());
			}
		}
		return dateMillis;
	}

	// Retorna un string formato Tabla de un long en milisegundos
	public static String millisToDateTable(Context context, Locale locale, long millis) {
		String dateTableTemplate = SettingsUtil.getDateFormat(context);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTableTemplate, locale);
		// Formatted in the default time zone, so the same millis can give different text on
		// devices in different zones.
		Date date = new Date(millis);
		return simpleDateFormat.format(date);
	}

	// Retorna una fecha de formato tabla
	public static Date dateTableToDate(Context context, Locale locale, String dateTable) {
		String dateTableTemplate = SettingsUtil.getDateFormat(context);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTableTemplate, locale);
		Date result = null;

		try {
			result = simpleDateFormat.parse(dateTable);
		} catch (ParseException pe) {
			Log.e(DateUtil.class.getName(), "stringToDate error: " + pe.getMessage());
		}

		// Null when parsing fails; dateToDateTable checks for this before formatting.
		return result;
	}

	// Retorna un string formato dd MMM de una fecha formato tabla
	public static String dateToDateTable(Context context, Locale locale, String dateTable) {
		Date date = dateTableToDate(context, locale, dateTable);
		// A text that does not parse in the stored format is shown as it is.
		if (date == null) {
			return dateTable;
		}
		// For example, 5 March with an English locale gives "05 Mar".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM", locale);
		return simpleDateFormat.format(date);
	}

	public static void updateDatePicker(Context context, EditText dateEditText, int year, int month, int day) {
		String dateTableTemplate = SettingsUtil.getDateFormat(context);

		// The picker month is zero-based, so 0 becomes 1. Months and days under 10 get a leading
		// zero, so month 2 and day 7 give "03" and "07".
		month++;

		String monthString = String.valueOf(month);
		if (month < 10) {
			monthString = "0" + month;
		}

		String dayString = String.valueOf(day);
		if (day < 10) {
			dayString = "0" + day;
		}

		// Builds the text by replacing the yyyy, MM and dd tokens in the pattern instead of
		// formatting a Date, so any other pattern letters stay as literal text.
		dateTableTemplate = dateTableTemplate.replace("yyyy", String.valueOf(year));
		dateTableTemplate = dateTableTemplate.replace("MM", monthString);
		dateTableTemplate = dateTableTemplate.replace("dd", dayString);

		dateEditText.setText(dateTableTemplate);
	}

}
