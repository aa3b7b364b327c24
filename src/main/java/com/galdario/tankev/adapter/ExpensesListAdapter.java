/*
 * Renders each ExpenseModel as a list row showing its date, name, price and the currency symbol
 * from settings. A row layout is inflated only when no recycled view is supplied. Its TextViews
 * are cached once in an ExpenseHolder set as the view's tag, and later calls rebind that holder.
 * Rows report as disabled items yet are long-clickable, and getItemId returns the expense's
 * database id.
 */
package com.galdario.tankev.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdario.tankev.R;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.SettingsUtil;

import java.util.List;
import java.util.Locale;

public class ExpensesListAdapter extends ArrayAdapter<ExpenseModel> {

	private Context context;
	private LayoutInflater inflater;

	public ExpensesListAdapter(Context context, int textViewResourceId,
			List<ExpenseModel> objects) {

		super(context, textViewResourceId, objects);

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {

		// Non-null only after fresh inflation; for a recycled row it is read back from the view's
		// tag.
		ExpenseHolder expenseHolder = null;
		ExpenseModel expense = getItem(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.fragment_expenses_item,
					parentView, false);

			TextView dateLabel = (TextView) convertView
					.findViewById(R.id.expenses_date);
			TextView conceptLabel = (TextView) convertView
					.findViewById(R.id.expenses_concept);
			TextView priceLabel = (TextView) convertView
					.findViewById(R.id.expenses_price);
			TextView priceCurrencyLabel = (TextView) convertView
					.findViewById(R.id.expenses_currency);

			expenseHolder = new ExpenseHolder();
			expenseHolder.dateLabel = dateLabel;
			expenseHolder.conceptLabel = conceptLabel;
			expenseHolder.priceLabel = priceLabel;
			expenseHolder.priceCurrencyLabel = priceCurrencyLabel;

			convertView.setTag(expenseHolder);
		}

		if (expenseHolder == null) {
			// This cast relies on every recycled view having been inflated and tagged by this
			// adapter.
			expenseHolder = (ExpenseHolder) convertView.getTag();
		}

		// The date is formatted by DateUtil with the default locale and then upper-cased with that
		// same locale.
		expenseHolder.dateLabel.setText(DateUtil.dateToDateTable(context,
				Locale.getDefault(), expense.getDate()).toUpperCase(
				Locale.getDefault()));
		expenseHolder.conceptLabel.setText(expense.getName());
		expenseHolder.priceLabel.setText(String.valueOf(expense.getPrice()));
		// Unlike the charges list, the currency always goes in its single label, with no left or
		// right placement.
		expenseHolder.priceCurrencyLabel.setText(SettingsUtil
				.parsePreferencesCurrency(context));
		
		convertView.setLongClickable(true);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {

		return 1;
	}

	@Override
	public boolean isEnabled(int position) {

		// Rows report as disabled for every position; long-click is still enabled on each row in
		// getView.
		return false;
	}

	@Override
	public long getItemId(int position) {

		// Maps a row to the expense's stored id so callers can act on the database record
		// directly.
		ExpenseModel expense = this.getItem(position);
		Log.d(this.getClass().getName(), "getItemId");
		return expense.getId();
	}

	private static class ExpenseHolder {

		private TextView dateLabel;
		private TextView conceptLabel;
		private TextView priceLabel;
		private TextView priceCurrencyLabel;
	}
}
