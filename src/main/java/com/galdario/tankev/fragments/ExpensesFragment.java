/*
 * Shows the stored expenses of one type as a list inside a page of the expenses pager, and sends
 * the user to the create, edit, search and chart screens. The type comes from the arguments set by
 * newInstance. initialize reads it before the first showExpensesList call, and every later action
 * uses the fields set there. showExpensesList asks ExpensesPresenter for the expenses of that type
 * and rebuilds the list adapter; it runs on activity creation, on every resume and after a
 * confirmed delete. The banner ad lives in the host activity's layout, and this fragment loads,
 * pauses, resumes and destroys it.
 */
package com.galdario.tankev.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ExpensesChartActivity;
import com.galdario.tankev.activities.ExpensesNewActivity;
import com.galdario.tankev.activities.ExpensesSearchActivity;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.adapter.ExpensesListAdapter;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.presenters.ExpensesPresenter;
import com.galdario.tankev.presenters.ExpensesPresenterImpl;
import com.galdario.tankev.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpensesFragment extends Fragment implements View.OnClickListener {

	private MainActivity mainActivity;
	private Button expensesChartButton;
	private ListView expensesListView;
	private TextView expensesListEmptyLabel;
	private List<ExpenseModel> expensesList;
	private ExpensesListAdapter expensesListAdapter;
	private ExpensesPresenter expensesPresenter;
	/**
	 * Expense type this page lists; it is passed to the new, edit and chart screens so they work
	 * on the same type.
	 */
	private int expensesType;

	private AdView adView;

	/**
	 * Factory used by the pager. It stores the type under the "expenseType" argument key, which
	 * initialize reads back; a freshly constructed fragment has no arguments, so a new Bundle is
	 * made.
	 */
	public static ExpensesFragment newInstance(int expensesType) {
		ExpensesFragment frag = new ExpensesFragment();
		Bundle args = frag.getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putInt("expenseType", expensesType);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Log.d(getClass().getName(), "onCreateView");

		// Lets this fragment receive onOptionsItemSelected calls for the expenses_new and
		// expenses_search items.
		setHasOptionsMenu(true);

		return inflater.inflate(R.layout.fragment_expenses, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(getClass().getName(), "onActivityCreated");

		initialize();

		showExpensesList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.d(getClass().getName(), "onOptionsItemSelected");

		switch (item.getItemId()) {
		case R.id.expenses_new:
			Map<String, String> extras = new HashMap<String, String>();
			// An id of -1 tells the edit screen to create a new expense rather than load a stored
			// one.
			extras.put("expenseId", "-1");
			extras.put("expenseType", String.valueOf(expensesType));

			Util.openLayout(mainActivity, ExpensesNewActivity.class, extras);

			break;
		case R.id.expenses_search:
			Util.openLayout(mainActivity, ExpensesSearchActivity.class);

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		Log.d(getClass().getName(), "onCreateContextMenu");

		MenuInflater inflater = mainActivity.getMenuInflater();
		inflater.inflate(R.menu.context_menu_list, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Only the visible page of the pager handles the context menu
		if (!getUserVisibleHint()) {
			// Context item selections are offered to each fragment in turn, and returning false
			// passes the selection on, so only the visible page acts on it.
			return false;
		}

		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Row id of the long-pressed item as reported by ExpensesListAdapter, used as the
		// expense's database id for both edit and delete.
		final long expenseId = menuInfo.id;

		Log.d(getClass().getName(), "expenseId: " + expenseId);

		switch (item.getItemId()) {
		case R.id.action_edit:
			Map<String, String> extras = new HashMap<String, String>();
			extras.put("expenseId", String.valueOf(expenseId));
			extras.put("expenseType", String.valueOf(expensesType));

			Util.openLayout(mainActivity, ExpensesNewActivity.class, extras);

			break;
		case R.id.action_delete:
			AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(
					mainActivity);
			deleteDialogBuilder.setTitle(R.string.charges_delete);
			deleteDialogBuilder.setMessage(R.string.charges_delete_message);

			deleteDialogBuilder.setPositiveButton(R.string.general_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Runs only after the user confirms. On a SQLException the error
								// is shown and the list is still reloaded, so the view reflects
								// what the database holds.
								expensesPresenter.removeExpense(expenseId);
							} catch (SQLException sqle) {
								Log.e(getClass().getName(),
										"New expense error: "
												+ sqle.getStackTrace());
								Toast.makeText(
										mainActivity,
										"New expense error: "
												+ sqle.getLocalizedMessage(),
										Toast.LENGTH_SHORT).show();
							}

							showExpensesList();

							dialog.dismiss();
						}
					});

			deleteDialogBuilder.setNegativeButton(R.string.general_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog deleteDialog = deleteDialogBuilder.create();
			deleteDialog.show();

			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.expenses_charts_button:
			HashMap<String, String> extras = new HashMap<String, String>();
			// The chart screen receives the type under the key "expensesType", unlike the
			// "expenseType" key used for the edit screen.
			extras.put("expensesType", Integer.toString(expensesType));
			Util.openLayout(mainActivity, ExpensesChartActivity.class, extras);

			break;
		}
	}

	private void initialize() {
		// Assumes the host is MainActivity; the cast fails with any other activity.
		mainActivity = (MainActivity) getActivity();
		expensesPresenter = new ExpensesPresenterImpl(
				mainActivity.getApplicationContext());
		mainActivity.getSupportActionBar().setTitle(R.string.expenses_title);

		// Reads the value stored by newInstance; getInt returns 0 if the argument is missing.
		expensesType = getArguments().getInt("expenseType");

		expensesChartButton = (Button) getView().findViewById(
				R.id.expenses_charts_button);
		expensesListEmptyLabel = (TextView) getView().findViewById(
				R.id.expenses_empty_list_label);

		expensesListView = (ListView) getView().findViewById(R.id.expenses_list);
		// Long presses on list rows open the menu built in onCreateContextMenu.
		registerForContextMenu(expensesListView);

		expensesChartButton.setOnClickListener(this);

		// Init ads configuration
		adView = (AdView) mainActivity.findViewById(R.id.adView);
		AdRequest adRequestBanner = new AdRequest.Builder().build();
		adView.loadAd(adRequestBanner);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The banner becomes visible only once an ad has loaded; on failure it keeps the
				// visibility set in the layout.
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refresh the list view
		showExpensesList();

		// Guarded because adView is only assigned in initialize.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onPause() {
		// The ad is paused before the fragment's own pause work, the reverse of onResume, where it
		// resumes after super.
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	public void showExpensesList() {
		// Starts with an empty list so that, if the query throws, the code below still sees an
		// empty list and shows the empty label.
		expensesList = new ArrayList<ExpenseModel>();

		try {

			expensesList = expensesPresenter.getExpenses(expensesType);

			Log.d(getClass().getName(), "expenses: " + expensesList.size());

			for (ExpenseModel expense : expensesList) {
				Log.d(getClass().getName(), "expense price: " + expense.getPrice());
				Log.d(getClass().getName(), "expense date: " + expense.getDate());
			}

		} catch (SQLException sqle) {
			Log.e(getClass().getName(),
					"New charge error: " + sqle.getLocalizedMessage());
			Toast.makeText(getActivity(),
					"New charge error: " + sqle.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
		}

		// An empty result shows the empty-list label and hides the chart button, since there is
		// nothing to chart; otherwise the reverse.
		if (expensesList.isEmpty()) {
			expensesListEmptyLabel.setVisibility(View.VISIBLE);
			expensesChartButton.setVisibility(View.GONE);
		} else {
			expensesListEmptyLabel.setVisibility(View.GONE);
			expensesChartButton.setVisibility(View.VISIBLE);
		}

		// A new adapter is built on every call, so each refresh replaces the list contents as a
		// whole.
		expensesListAdapter = new ExpensesListAdapter(mainActivity,
				R.id.expenses_list, expensesList);
		expensesListView.setAdapter(expensesListAdapter);
	}
}
