/*
 * Single-method callback for a created charge; ChargesPresenterImpl implements it with an empty
 * body.
 */
package com.galdario.tankev.listeners;

public interface OnChargeCreatedListener {

	abstract void onChargeCreated();
}
