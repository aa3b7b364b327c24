/*
 * Single callback for a removed expense; ExpensesPresenterImpl implements it with an empty body.
 */
package com.galdario.tankev.listeners;

public interface OnRemoveExpenseListener {

	void onRemoveExpense();
}
