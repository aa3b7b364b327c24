/*
 * Shows a string resource either as an AlertDialog with up to three buttons or as a Toast. The
 * shorter overloads pass -1 for the buttons they omit, and only buttons whose id is not -1 are
 * added. No button has a listener, so pressing any of them only dismisses the dialog.
 */
package com.galdario.tankev.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

	// Mostrar un mensaje de la aplicacion
	public static void showMessageAlert(Context context, int messageId, int okId) {
		showMessageAlert(context, messageId, okId, -1, -1);
	}

	// Mostrar un mensaje de la aplicacion
	public static void showMessageAlert(Context context, int messageId, int positiveButtonId, int negativeButtonId) {
		showMessageAlert(context, messageId, positiveButtonId, negativeButtonId, -1);
	}

	// Mostrar un mensaje de la aplicacion
	public static void showMessageAlert(Context context, int messageId, int positiveButtonId, int negativeButtonId,
			int neutralButtonId) {
		// An id that names no string makes getString throw Resources.NotFoundException before
		// anything is shown.
		CharSequence message = context.getResources().getString(messageId);

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setMessage(message);
		if (positiveButtonId != -1) {
			alert.setPositiveButton(positiveButtonId, null);
		}
		if (negativeButtonId != -1) {
			alert.setNegativeButton(negativeButtonId, null);
		}
		if (neutralButtonId != -1) {
			alert.setNeutralButton(neutralButtonId, null);
		}

		alert.show();
	}

	// Mostrar un mensaje de la aplicacion
	public static void showMessageToast(Context context, int messageId, int duration) {
		CharSequence message = context.getResources().getString(messageId);
		// duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}
}
