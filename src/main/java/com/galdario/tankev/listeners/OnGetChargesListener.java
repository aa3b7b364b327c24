/*
 * Single callback for fetched charges; two presenters here implement it with empty bodies.
 */
package com.galdario.tankev.listeners;

public interface OnGetChargesListener {

	public abstract void onGetCharges();

}
