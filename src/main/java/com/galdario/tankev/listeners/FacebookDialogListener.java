/*
 * Single-method callback contract for a like click raised from a dialog.
 */
package com.galdario.tankev.listeners;

public interface FacebookDialogListener {

	void onLikeClick();
}
