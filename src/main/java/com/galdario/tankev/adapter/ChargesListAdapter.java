/*
 * Renders each ChargeModel as one row of the charges list, showing its date, kWh, total price and
 * a currency symbol placed before or after the price. getView inflates a row layout only when no
 * recycled view is given. It caches that row's TextViews in a ChargeHolder stored as the view's
 * tag, so later calls rebind them without new lookups. Rows report as disabled list items but are
 * made long-clickable, and getItemId exposes the database id of the charge behind a row.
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
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.SettingsUtil;

import java.util.List;
import java.util.Locale;

public class ChargesListAdapter extends ArrayAdapter<ChargeModel> {

	private Context context;
	private LayoutInflater inflater;

	public ChargesListAdapter(Context context, int textViewResourceId,
			List<ChargeModel> objects) {

		super(context, textViewResourceId, objects);

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {

		// Set here only when a new row is inflated; for a recycled row it stays null until it is
		// read back from the tag below.
		ChargeHolder chargeHolder = null;
		ChargeModel charge = getItem(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.fragment_charges_item,
					parentView, false);

			TextView dateLabel = (TextView) convertView
					.findViewById(R.id.charges_date);
			TextView kWhLabel = (TextView) convertView
					.findViewById(R.id.charges_kwh);
			TextView totalPriceLabel = (TextView) convertView
					.findViewById(R.id.charges_total_price);
			TextView priceCurrencyLabelLeft = (TextView) convertView
					.findViewById(R.id.charges_currency_left);
			TextView priceCurrencyLabelRight = (TextView) convertView
					.findViewById(R.id.charges_currency_right);

			chargeHolder = new ChargeHolder();
			chargeHolder.dateLabel = dateLabel;
			chargeHolder.kWhLabel = kWhLabel;
			chargeHolder.totalPriceLabel = totalPriceLabel;
			chargeHolder.priceCurrencyLabelLeft = priceCurrencyLabelLeft;
			chargeHolder.priceCurrencyLabelRight = priceCurrencyLabelRight;

			convertView.setTag(chargeHolder);
		}

		// A recycled convertView must have been built by this adapter, since its tag has to be a
		// ChargeHolder for this cast to succeed.
		if (chargeHolder == null) {
			chargeHolder = (ChargeHolder) convertView.getTag();
		}

		chargeHolder.dateLabel.setText(DateUtil.dateToDateTable(context,
				Locale.getDefault(), charge.getDate()).toUpperCase(
				Locale.getDefault()));
		// The kWh value gets a trailing space so it does not run into whatever the layout places
		// after it.
		chargeHolder.kWhLabel.setText(String.valueOf(charge.getKwh()) + " ");

		// The symbol goes left of the price unless the currency setting contains "EUR", in which
		// case it goes right; a setting containing "EUR" gives the price followed by a space and
		// the symbol.
		boolean left = true;
		if (SettingsUtil.getCurrency(context).contains("EUR")) {

			left = false;
		}
		if (left) {

			chargeHolder.priceCurrencyLabelLeft.setText(SettingsUtil
					.parsePreferencesCurrency(context) + " ");
			// The unused side is cleared because a recycled row may still hold text set on an
			// earlier pass.
			chargeHolder.priceCurrencyLabelRight.setText("");
		} else {

			chargeHolder.priceCurrencyLabelRight.setText(" "
					+ SettingsUtil.parsePreferencesCurrency(context));
			chargeHolder.priceCurrencyLabelLeft.setText("");
		}

		chargeHolder.totalPriceLabel.setText(String.valueOf(charge.getTotalPrice()));
		
		// Long-click stays possible even though isEnabled returns false for every row.
		convertView.setLongClickable(true);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {

		return 1;
	}

	@Override
	public boolean isEnabled(int position) {

		// Every position is reported as disabled, so the list does not treat rows as clickable
		// items.
		return false;
	}

	@Override
	public long getItemId(int position) {

		// Returns the stored charge id rather than the position, so callers get the database id
		// for the row.
		ChargeModel charge = this.getItem(position);
		Log.d(this.getClass().getName(), "getItemId");
		return charge.getId();
	}

	private static class ChargeHolder {

		private TextView dateLabel;
		private TextView kWhLabel;
		private TextView totalPriceLabel;
		private TextView priceCurrencyLabelLeft;
		private TextView priceCurrencyLabelRight;
	}
}
