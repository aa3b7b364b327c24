/*
 * Single callback for fetched expenses; two presenters here implement it with empty bodies.
 */
package com.galdario.tankev.listeners;

public interface OnGetExpensesListener {

	public abstract void onGetExpenses();

}
