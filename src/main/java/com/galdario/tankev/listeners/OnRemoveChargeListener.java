/*
 * Single callback for a removed charge; ChargesPresenterImpl implements it with an empty body.
 */
package com.galdario.tankev.listeners;

public interface OnRemoveChargeListener {

	void onRemoveCharge();
}
