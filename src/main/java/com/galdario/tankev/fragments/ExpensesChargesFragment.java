/*
 * Lists the user's normal charges and offers a button that opens the charts screen. After the
 * layout is inflated, onActivityCreated runs initialize, which creates the presenter, sets the
 * action bar title and finds the button, list and empty label through the host activity. Then
 * showExpensesList fills the list. The chart button and the empty-list label take turns: exactly
 * one of them is visible, depending on whether any charges were loaded.
 */
package com.galdario.tankev.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ExpensesChargesChartActivity;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.adapter.ChargesListAdapter;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.presenters.ChargesPresenter;
import com.galdario.tankev.presenters.ChargesPresenterImpl;
import com.galdario.tankev.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Expenses Charges Fragment Class
 */
public class ExpensesChargesFragment extends Fragment implements View.OnClickListener {

	/**
	 * Host activity cast to MainActivity; it serves as context for the adapter and for opening the
	 * chart screen.
	 */
	private MainActivity mainActivity;
	private ChargesPresenter chargesPresenter;
	private List<ChargeModel> chargesList;
	private ChargesListAdapter expensesChargesListAdapter;
	private Button expensesChartsButton;
	private ListView chargesExpensesListView;
	private TextView chargesExpensesListEmptyLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(getClass().getName(), "onCreateView");

		return inflater.inflate(R.layout.fragment_expenses_charges, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(getClass().getName(), "onActivityCreated");

		// initialize must come first, because showExpensesList uses the presenter and the views
		// that initialize looks up.
		this.initialize();
		this.showExpensesList();
	}

	@Override
	public void onClick(View view) {
		// Only the charts button is registered with this listener, in initialize.
		if (view.getId() == R.id.expenses_charges_charts_button) {
			Util.openLayout(mainActivity, ExpensesChargesChartActivity.class);
		}
	}

	/**
	 * Initialize values
	 */
	private void initialize() {
		mainActivity = (MainActivity) getActivity();
		chargesPresenter = new ChargesPresenterImpl(mainActivity.getApplicationContext());

		mainActivity.getSupportActionBar().setTitle(R.string.expenses_title);

		// Views are found through the activity rather than through the inflated view. This works
		// because onActivityCreated runs after onCreateView has returned the layout and it has
		// been attached.
		this.expensesChartsButton = (Button) mainActivity.findViewById(R.id.expenses_charges_charts_button);
		this.chargesExpensesListEmptyLabel = (TextView) mainActivity.findViewById(R.id.expenses_charges_empty_list_label);
		this.chargesExpensesListView = (ListView) mainActivity.findViewById(R.id.expenses_charges_list);

		expensesChartsButton.setOnClickListener(this);
	}

	/**
	 * Show expenses list
	 */
	private void showExpensesList() {
		// Starting from an empty list means the code below still runs when the query throws: the
		// empty label shows, the chart button is hidden and the adapter receives no rows.
		this.chargesList = new ArrayList<ChargeModel>();
		try {
			chargesList = chargesPresenter.getNormalCharges();
			Log.d(getClass().getName(), "charges expenses: " + chargesList.size());

		} catch (SQLException ex) {
			Log.e(getClass().getName(), "New charge error: " + ex.getLocalizedMessage());
			Toast.makeText(getActivity(), "New charge error: " + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

		// With no charges, the chart button is removed from the layout (GONE) and the label takes
		// its place; with at least one charge, the reverse.
		if (chargesList.isEmpty()) {
			expensesChartsButton.setVisibility(View.GONE);
			chargesExpensesListEmptyLabel.setVisibility(View.VISIBLE);
		} else {
			expensesChartsButton.setVisibility(View.VISIBLE);
			chargesExpensesListEmptyLabel.setVisibility(View.GONE);
		}

		// A new adapter is built on every call, so each call replaces the whole list content.
		expensesChargesListAdapter = new ChargesListAdapter(mainActivity, R.id.expenses_charges_list, chargesList);
		chargesExpensesListView.setAdapter(expensesChargesListAdapter);
	}
}
