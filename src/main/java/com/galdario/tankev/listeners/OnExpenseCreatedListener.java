/*
 * Single-method callback for a created expense; ExpensesPresenterImpl implements it with an empty
 * body.
 */
package com.galdario.tankev.listeners;

public interface OnExpenseCreatedListener {

	abstract void onExpenseCreated();
}
