/*
 * Single no-argument callback contract for removing a predefined expense.
 */
package com.galdario.tankev.listeners;

public interface OnRemovePredefinedExpenseListener {

	void onRemovePredefinedExpense();
}
