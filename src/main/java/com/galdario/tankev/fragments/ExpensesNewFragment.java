/*
 * Form for creating a new expense or editing a stored one, hosted by ExpensesNewActivity, whose
 * intent extras carry the expense id and type as strings. initialize reads those extras, binds the
 * widgets and sets the date to today. For a stored id it then fills the widgets from that expense.
 * The year, month and day fields hold the date the picker opens on; the picker listener, the clear
 * button and initialize update them together with the date text. Saving checks that name, date and
 * price are non-empty, then edits or creates through ExpensesPresenter, and it closes the activity
 * only on success.
 */
package com.galdario.tankev.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ExpensesNewActivity;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.presenters.ExpensesPresenter;
import com.galdario.tankev.presenters.ExpensesPresenterImpl;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.DoubleUtil;
import com.galdario.tankev.util.NumberTextWatcher;
import com.galdario.tankev.util.SettingsUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class ExpensesNewFragment extends Fragment implements
			View.OnClickListener, View.OnFocusChangeListener {

	private ExpensesNewActivity expensesNewActivity;
	private Button newExpenseButton;
	private Button clearExpenseButton;
	private Button cancelExpenseButton;
	private EditText nameEditText;
	private EditText dateEditText;
	private EditText priceEditText;
	private Spinner expensesTypeSpinner;
	/**
	 * -1 means a new expense; any other value is the database id of the expense being edited.
	 */
	private long expenseId;
	private int expenseType;

	// Date attributes
	private int year;
	/**
	 * Months follow Calendar and DatePickerDialog, counting from 0, so March is stored as 2.
	 */
	private int month;
	private int day;

	private ExpensesPresenter expensesPresenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Log.d(getClass().getName(), "onCreateView");

		setHasOptionsMenu(true);

		return inflater.inflate(R.layout.fragment_expenses_new, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(getClass().getName(), "onActivityCreated");

		initialize();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		// Tapping the date field opens the picker on the current year, month and day fields.
		case R.id.new_expense_date:
			new DatePickerDialog(expensesNewActivity, dateSetListener, year,
					month, day).show();

			break;
		case R.id.new_expense_cancel_button:
			expensesNewActivity.finish();

			break;
		case R.id.new_expense_clear_button:
			// Clear resets name and price to empty and the date to today. The type spinner and
			// expenseId are left as they are, so clearing during an edit still saves over the same
			// expense.
			nameEditText.setText(new String());

			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			year = gregorianCalendar.get(GregorianCalendar.YEAR);
			month = gregorianCalendar.get(GregorianCalendar.MONTH);
			day = gregorianCalendar.get(GregorianCalendar.DAY_OF_MONTH);

			DateUtil.updateDatePicker(expensesNewActivity, dateEditText, year,
					month, day);

			priceEditText.setText(new String());

			break;
		case R.id.new_expense_button:

			Form form = new Form(expensesNewActivity);
			form.addField(Field.using(nameEditText).validate(
					NotEmpty.build(expensesNewActivity)));
			form.addField(Field.using(dateEditText).validate(
					NotEmpty.build(expensesNewActivity)));
			form.addField(Field.using(priceEditText).validate(
					NotEmpty.build(expensesNewActivity)));

			// If any of the three fields is empty, nothing is saved and the screen stays open.
			if (form.isValid()) {
				double price = DoubleUtil.stringToDouble(priceEditText
						.getText().toString());
				String name = nameEditText.getText().toString();
				String date = dateEditText.getText().toString();

				Log.d(getClass().getName(), "price: " + price);
				Log.d(getClass().getName(), "name: " + name);
				Log.d(getClass().getName(), "date: " + date);

				try {					
					// An edit loads the stored expense and changes only its date, price and name,
					// so its type keeps its stored value. A new expense takes the spinner position
					// as its type, so the spinner entries must follow the order of the type
					// values.
					if (expenseId != -1) {
						// Gets the expense from data base and update its
						// fields
						ExpenseModel expenseModel = expensesPresenter.getExpenseById(expenseId);
						expenseModel.setDate(date);
						expenseModel.setPrice(price);
						expenseModel.setName(name);						
						
						// Updates the fields to the db						
						expensesPresenter.editExpense(expenseModel);
					} else {
						// Creates the new expense from the widgets data
						ExpenseModel expenseModel = new ExpenseModel(expensesTypeSpinner.getSelectedItemPosition(),
								name, date, price);

						// Inserts the new expense in the data base
						expensesPresenter.createExpense(expenseModel);
					}
					
					// Finishes the activity
					expensesNewActivity.finish();					
				} catch (SQLException sqle) {
					// finish is skipped on a database error, so the entered data stays on screen
					// for another try.
					Log.e(getClass().getName(), "New expense error: ", sqle);
					Toast.makeText(
							expensesNewActivity,
							"New expense error: " + sqle.getLocalizedMessage(),
							Toast.LENGTH_SHORT).show();
				}				
			}

			break;
		}
	}

	/**
	 * Called when the user confirms a date. It stores that date in the date fields and writes it
	 * into the date text through DateUtil.updateDatePicker.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int newYear, int newMonth,
				int newDay) {
			year = newYear;
			month = newMonth;
			day = newDay;

			DateUtil.updateDatePicker(expensesNewActivity, dateEditText, year,
					month, day);
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.new_expense_date:
			// Focus can reach the date field without a click, so the picker is opened here as
			// well.
			if (hasFocus) {
				int editYear = year;
				int editMonth = month;
				int editDay = day;

				// When editing, the picker opens on the date currently in the text field, parsed
				// by DateUtil.dateTableToDate with the default locale, instead of on the stored
				// fields.
				if (expenseId != -1) {
					String stringDate = dateEditText.getText().toString();
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(DateUtil.dateTableToDate(expensesNewActivity,
							Locale.getDefault(), stringDate));
					editYear = gc.get(GregorianCalendar.YEAR);
					editMonth = gc.get(GregorianCalendar.MONTH);
					editDay = gc.get(GregorianCalendar.DAY_OF_MONTH);
				}

				new DatePickerDialog(expensesNewActivity, dateSetListener,
						editYear, editMonth, editDay).show();
			}

			break;
		}
	}

	private void initialize() {
		expensesNewActivity = (ExpensesNewActivity) getActivity();
		expensesPresenter = 
				new ExpensesPresenterImpl(expensesNewActivity);

		// Takes the id of the expense to edit
		Bundle extras = expensesNewActivity.getIntent().getExtras();
		// Both extras are parsed from strings; a missing or non-numeric value throws
		// NumberFormatException here.
		expenseId = Long.parseLong(extras.getString("expenseId"));
		expenseType = Integer.parseInt(extras.getString("expenseType"));

		// Spinners
		expensesTypeSpinner = (Spinner) expensesNewActivity
				.findViewById(R.id.expenses_new_type);
		// The type from the intent preselects the spinner; when editing, the stored expense's type
		// replaces it below.
		expensesTypeSpinner.setSelection(expenseType);

		// Date field
		dateEditText = (EditText) expensesNewActivity
				.findViewById(R.id.new_expense_date);
		dateEditText.setOnClickListener(this);
		dateEditText.setOnFocusChangeListener(this);

		// Obtains the actual date of the system
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		DateUtil.updateDatePicker(expensesNewActivity, dateEditText, year,
				month, day);

		// Name and price fields
		nameEditText = (EditText) expensesNewActivity
				.findViewById(R.id.new_expense_name);
		priceEditText = (EditText) expensesNewActivity
				.findViewById(R.id.new_expense_price);
		// The NumberTextWatcher gets the price fraction-digit limit, and it is attached before any
		// stored price is set below. The hint shows the currency read from the preferences.
		priceEditText.addTextChangedListener(new NumberTextWatcher(priceEditText, Constants.MAXIMUM_FRACTION_DIGITS_PRICE));
		priceEditText.setHint(String.format(
				getResources().getString(R.string.charges_price_hint),
				SettingsUtil.parsePreferencesCurrency(expensesNewActivity)));

		// Buttons
		newExpenseButton = (Button) expensesNewActivity
				.findViewById(R.id.new_expense_button);
		clearExpenseButton = (Button) expensesNewActivity
				.findViewById(R.id.new_expense_clear_button);
		cancelExpenseButton = (Button) expensesNewActivity
				.findViewById(R.id.new_expense_cancel_button);

		// Edit the expense
		if (expenseId > -1) {
			try {
				ExpenseModel expense = 
						expensesPresenter.getExpenseById(expenseId);

				// Sets the loaded expense data to the widgets
				dateEditText.setText(expense.getDate());
				nameEditText.setText(expense.getName());
				priceEditText.setText(String.valueOf(expense.getPrice()));
				expensesTypeSpinner.setSelection(expense.getType());

				// Update the date widget
				DateFormat dateTool = new SimpleDateFormat(
						SettingsUtil.getDateFormat(expensesNewActivity),
						Locale.getDefault());
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateTool.parse(expense.getDate()));

				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"New expense error: " + e.getStackTrace());
				Toast.makeText(expensesNewActivity,
						"New expense error: " + e.getLocalizedMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}

		// The buttons are wired last, after the form is populated.
		newExpenseButton.setOnClickListener(this);
		clearExpenseButton.setOnClickListener(this);
		cancelExpenseButton.setOnClickListener(this);
	}
}
