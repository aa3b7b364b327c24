/*
 * Lets the user enter a new normal charge (date, length, kWh, total price) or edit an existing
 * one, and manage up to four fixed per-kWh prices stored at slots 0 to 3 and shown on buttons.
 * initialize reads the "chargeId" extra from the hosting activity's intent, where -1 means a new
 * charge and any other value loads that charge into the fields. Clicking a slot that holds a fixed
 * price multiplies the entered kWh by it to fill the price field. Clicking an empty slot, or slot
 * 3 at any time, opens a dialog that creates a fixed price. A long press on a filled slot offers
 * edit or delete. The year, month and day fields are shared by the date picker listener, the clear
 * button and initialize, and saving writes through the presenter and then finishes the activity.
 */
package com.galdario.tankev.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.ChargesNewActivity;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.presenters.ChargesPresenter;
import com.galdario.tankev.presenters.ChargesPresenterImpl;
import com.galdario.tankev.util.Constants;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.util.DoubleUtil;
import com.galdario.tankev.util.NumberTextWatcher;
import com.galdario.tankev.util.SettingsUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

/**
 * Acts as both the click and the focus listener. Each callback switches on the view id to handle
 * every view that initialize registers it on.
 */
public class ChargesNewFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Set in initialize by casting getActivity(). It is used as the context for dialogs, toasts
	 * and the presenter, and to find this fragment's views in the activity's hierarchy.
	 */
	private ChargesNewActivity chargesNewActivity;

	private EditText dateEditText, lengthEditText, kwhEditText, priceEditText;

	private Button chargesNewButton, chargesClearButton, chargesCancelButton, fixedChargeButton0, fixedChargeButton1,
			fixedChargeButton2, fixedChargeButton3;

	/**
	 * Replaced on each refreshFixedChargesList call and only read there to label the fixed
	 * buttons.
	 */
	private List<ChargeModel> fixedChargesList;

	private ChargesPresenter chargesPresenter;

	/**
	 * Date shown in the picker. month is the zero-based Calendar value. Seeded with today in
	 * initialize, then overwritten by the loaded charge's date, the picker or the clear button.
	 */
	private int year, month, day;
	/**
	 * View id of the button whose context menu was opened, kept because onContextItemSelected only
	 * receives the menu item; -1 until a menu has been shown.
	 */
	private int fixedChargeButtonClickedId = -1;
	/**
	 * -1 while creating a charge; otherwise the id of the charge being edited, parsed from the
	 * intent extra.
	 */
	private long chargeId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(this.getClass().getName(), "onCreateView");
		// Views are not looked up here; initialize finds them later through the activity once it
		// is created.
		return inflater.inflate(R.layout.fragment_charges_new, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(this.getClass().getName(), "onActivityCreated");

		// Runs here rather than in onCreateView because it casts getActivity() and finds views
		// through the activity, which needs the fragment attached and its layout in place.
		initialize();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Log.d(this.getClass().getName(), "onCreateContextMenu");
		// Remembers which fixed button was long-pressed so the selected menu item can be tied to
		// its slot.
		fixedChargeButtonClickedId = v.getId();
		chargesNewActivity.getMenuInflater().inflate(R.menu.fixed_charges_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Copied into a final local so the delete dialog's OK listener acts on the slot chosen
		// now, even if another context menu opens before OK is pressed.
		final int viewId = fixedChargeButtonClickedId;
		Log.d(this.getClass().getName(), String.valueOf(viewId));
		switch (item.getItemId()) {
		case R.id.action_edit_fixed:
			// Maps the button id to slot 0 to 3; an id outside the four leaves -1.
			int position = -1;
			switch (viewId) {
			case R.id.charges_fixed_button_0:
				position = 0;
				break;
			case R.id.charges_fixed_button_1:
				position = 1;
				break;
			case R.id.charges_fixed_button_2:
				position = 2;
				break;
			case R.id.charges_fixed_button_3:
				position = 3;
				break;
			default:
				break;
			}
			try {
				// Edits the first fixed charge found at the slot. Position -1 is passed because
				// the dialog only uses the position when creating.
				long fixedChargeId = chargesPresenter.searchFixedChargesByPosition(position).get(0).getId();
				showFixedChargeDialog(fixedChargeId, -1);
			} catch (SQLException sqle) {
				Log.e(this.getClass().getName(), "New charge error: " + sqle.getStackTrace());
				Toast.makeText(chargesNewActivity, "New charge error: " + sqle.getLocalizedMessage(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_delete_fixed:
			// Deletion waits for confirmation; nothing is removed unless OK is pressed.
			AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(chargesNewActivity);
			deleteDialogBuilder.setTitle(R.string.charges_delete);
			deleteDialogBuilder.setMessage(R.string.charges_delete_message);
			deleteDialogBuilder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						int position = -1;
						switch (viewId) {
						case R.id.charges_fixed_button_0:
							position = 0;
							// Resets the label to the "set" text plus currency per kWh and
							// unregisters the context menu, so a long press on the emptied slot no
							// longer offers edit or delete.
							fixedChargeButton0.setText(getResources().getString(R.string.charges_button_set) + "\n"
									+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
									+ getResources().getString(R.string.charges_kwh_fixed));
							unregisterForContextMenu(fixedChargeButton0);
							break;
						case R.id.charges_fixed_button_1:
							position = 1;
							fixedChargeButton1.setText(getResources().getString(R.string.charges_button_set) + "\n"
									+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
									+ getResources().getString(R.string.charges_kwh_fixed));
							unregisterForContextMenu(fixedChargeButton1);
							break;
						case R.id.charges_fixed_button_2:
							position = 2;
							fixedChargeButton2.setText(getResources().getString(R.string.charges_button_set) + "\n"
									+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
									+ getResources().getString(R.string.charges_kwh_fixed));
							unregisterForContextMenu(fixedChargeButton2);
							break;
						case R.id.charges_fixed_button_3:
							position = 3;
							// Slot 3 is reset to the charges_other text rather than the "set"
							// text, matching how refreshFixedChargesList labels it.
							fixedChargeButton3.setText(getResources().getString(R.string.charges_other) + "\n"
									+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
									+ getResources().getString(R.string.charges_kwh_fixed));
							unregisterForContextMenu(fixedChargeButton3);
							break;

						default:
							break;
						}
						// Removes the first fixed charge at the slot by its id, using the same
						// removal the presenter offers for any charge.
						long fixedChargeId = chargesPresenter.searchFixedChargesByPosition(position).get(0).getId();
						chargesPresenter.removeCharge(fixedChargeId);
					} catch (SQLException sqle) {
						Log.e(this.getClass().getName(), "New charge error: " + sqle.getStackTrace());
						Toast.makeText(chargesNewActivity, "New charge error: " + sqle.getLocalizedMessage(),
								Toast.LENGTH_SHORT).show();
					}

					// The dialog is dismissed whether or not the removal raised an SQLException.
					dialog.dismiss();
				}
			});

			deleteDialogBuilder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog deleteDialog = deleteDialogBuilder.create();
			deleteDialog.show();
			break;
		default:
			break;
		}

		// Returns the superclass result even when an item was handled above.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
		case R.id.charges_new_date:
			// The picker opens at the stored year, month and day rather than parsing the field's
			// text.
			new DatePickerDialog(chargesNewActivity, dateSetListener, year, month, day).show();
			break;
		case R.id.charges_new_button:
			// A new Form is built on each click. NotEmpty only requires text in the four fields;
			// turning the text into numbers is left to DoubleUtil.
			Form form = new Form(chargesNewActivity);
			form.addField(Field.using(dateEditText).validate(NotEmpty.build(chargesNewActivity)));
			form.addField(Field.using(lengthEditText).validate(NotEmpty.build(chargesNewActivity)));
			form.addField(Field.using(kwhEditText).validate(NotEmpty.build(chargesNewActivity)));
			form.addField(Field.using(priceEditText).validate(NotEmpty.build(chargesNewActivity)));

			if (form.isValid()) {
				String date = dateEditText.getText().toString();
				Double length = DoubleUtil.stringToDouble(lengthEditText.getText().toString());
				Double kwh = DoubleUtil.stringToDouble(kwhEditText.getText().toString());
				Double price = DoubleUtil.stringToDouble(priceEditText.getText().toString());
				// The price field already holds the total (for example as filled in by a fixed
				// button from kWh times the per-kWh price), so the same value is stored as both
				// price and total price.
				Double totalPrice = price;

				try {
					// When editing, the stored charge is loaded and only these five values are
					// overwritten, so its other stored values, such as its type, are kept. When
					// creating, the charge gets the normal type.
					if (chargeId != -1) {
						ChargeModel charge = chargesPresenter.getChargeById(chargeId);
						charge.setDate(date);
						charge.setLength(length);
						charge.setKwh(kwh);
						charge.setPrice(price);
						charge.setTotalPrice(totalPrice);
						chargesPresenter.editCharge(charge);
					} else {
						ChargeModel charge = new ChargeModel(Constants.CHARGE_TYPE_NORMAL, date, length, kwh, price, totalPrice);
						long id = chargesPresenter.createCharge(charge);
						Log.d(this.getClass().getName(), "fixed charge id: " + id);
					}
					// The activity finishes only after a successful write; on SQLException the
					// screen stays open with the entered values so the save can be retried.
					chargesNewActivity.finish();
				} catch (SQLException sqle) {
					Log.e(this.getClass().getName(), "Charge error: " + sqle.getStackTrace());
					Toast.makeText(chargesNewActivity, "Charge error: " + sqle.getLocalizedMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.charges_clear_button:
			// Today goes into the fields too, so the picker opens where the date field shows.
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			year = gregorianCalendar.get(Calendar.YEAR);
			month = gregorianCalendar.get(Calendar.MONTH); // 0 january; 1 february...
			day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
			DateUtil.updateDatePicker(chargesNewActivity, dateEditText, year, month, day);
			lengthEditText.setText(new String());
			kwhEditText.setText(new String());
			priceEditText.setText(new String());
			break;
		case R.id.charges_cancel_button:
			chargesNewActivity.finish();
			break;
		case R.id.charges_fixed_button_0:
			Log.d(this.getClass().getName(), "CLICK 0");
			try {
				ChargeModel fixedCharge = new ChargeModel();
				// If slot 0 holds a fixed price, the price field is filled from it and the current
				// kWh; otherwise the dialog opens to create a fixed price at slot 0. The slot
				// query may run up to three times here.
				if (chargesPresenter.searchFixedChargesByPosition(0) != null
						&& !chargesPresenter.searchFixedChargesByPosition(0).isEmpty()) {
					fixedCharge = chargesPresenter.searchFixedChargesByPosition(0).get(0);
					setTotalPrice(fixedCharge.getPrice());
				} else {
					showFixedChargeDialog(-1, 0);
				}
			} catch (SQLException sqle) {
				Log.e(this.getClass().getName(), "New charge error: " + sqle.getStackTrace());
				Toast.makeText(chargesNewActivity, "New charge error: " + sqle.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.charges_fixed_button_1:
			Log.d(this.getClass().getName(), "CLICK 1");
			try {
				ChargeModel fixedCharge = new ChargeModel();
				// Same flow as slot 0, for slot 1.
				if (chargesPresenter.searchFixedChargesByPosition(1) != null
						&& !chargesPresenter.searchFixedChargesByPosition(1).isEmpty()) {
					fixedCharge = chargesPresenter.searchFixedChargesByPosition(1).get(0);
					setTotalPrice(fixedCharge.getPrice());
				} else {
					showFixedChargeDialog(-1, 1);
				}
			} catch (SQLException sqle) {
				Log.e(this.getClass().getName(), "New charge error: " + sqle.getStackTrace());
				Toast.makeText(chargesNewActivity, "New charge error: " + sqle.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.charges_fixed_button_2:
			Log.d(this.getClass().getName(), "CLICK 2");
			try {
				ChargeModel fixedCharge = new ChargeModel();
				// Same flow as slot 0, for slot 2.
				if (chargesPresenter.searchFixedChargesByPosition(2) != null
						&& !chargesPresenter.searchFixedChargesByPosition(2).isEmpty()) {
					fixedCharge = chargesPresenter.searchFixedChargesByPosition(2).get(0);
					setTotalPrice(fixedCharge.getPrice());
				} else {
					showFixedChargeDialog(-1, 2);
				}
			} catch (SQLException sqle) {
				Log.e(this.getClass().getName(), "New charge error: " + sqle.getStackTrace());
				Toast.makeText(chargesNewActivity, "New charge error: " + sqle.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.charges_fixed_button_3:
			Log.d(this.getClass().getName(), "CLICK 3");
			// Slot 3 never applies a stored price on click. It always opens the dialog in create
			// mode at position 3, and editing that slot goes through the context menu.
			showFixedChargeDialog(-1, 3);
			break;
		default:
			break;

		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.charges_new_date:
			// The picker opens when the date field gains focus as well as on click, because a
			// click on a field that does not yet have focus may be taken as the focus change.
			if (hasFocus) {
				int editYear = year;
				int editMonth = month;
				int editDay = day;
				// When editing, the start date is parsed from the field's text through
				// DateUtil.dateTableToDate in the default locale. The locals keep year, month and
				// day untouched until a date is actually chosen.
				if (chargeId != -1) {
					String stringDate = dateEditText.getText().toString();
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(DateUtil.dateTableToDate(chargesNewActivity, Locale.getDefault(), stringDate));
					editYear = gc.get(Calendar.YEAR);
					editMonth = gc.get(Calendar.MONTH); // 0 january; 1 february...
					editDay = gc.get(Calendar.DAY_OF_MONTH);
				}
				new DatePickerDialog(chargesNewActivity, dateSetListener, editYear, editMonth, editDay).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the picked date in the shared fields, so later picker openings and saves use it, then
	 * writes the formatted date into the field.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			DateUtil.updateDatePicker(chargesNewActivity, dateEditText, year, month, day);
		}
	};

	private void initialize() {
		chargesNewActivity = (ChargesNewActivity) this.getActivity();
		chargesPresenter = new ChargesPresenterImpl(chargesNewActivity);

		// The intent must carry a "chargeId" extra as a numeric string. Long.parseLong throws on
		// anything else, and "-1" selects creation.
		chargeId = Long.parseLong(chargesNewActivity.getIntent().getExtras().getString("chargeId"));

		dateEditText = (EditText) chargesNewActivity.findViewById(R.id.charges_new_date);
		dateEditText.setOnClickListener(this);
		dateEditText.setOnFocusChangeListener(this);

		lengthEditText = (EditText) chargesNewActivity.findViewById(R.id.charges_new_length);
		// Each numeric field gets a NumberTextWatcher capped at its own number of fraction digits.
		lengthEditText.addTextChangedListener(new NumberTextWatcher(lengthEditText, Constants.MAXIMUM_FRACTION_DIGITS_LEGTH));
		lengthEditText.setHint(String.format(getResources().getString(R.string.charges_length_hint),
				SettingsUtil.getLengthUnits(chargesNewActivity).toLowerCase(Locale.getDefault())));
		// Focus starts on the length field. Because the date field opens the picker whenever it
		// gains focus, the picker does not appear on entry.
		lengthEditText.setFocusableInTouchMode(true);
		lengthEditText.requestFocus();

		kwhEditText = (EditText) chargesNewActivity.findViewById(R.id.charges_new_kwh);
		kwhEditText.addTextChangedListener(new NumberTextWatcher(kwhEditText, Constants.MAXIMUM_FRACTION_DIGITS_KWH));

		priceEditText = (EditText) chargesNewActivity.findViewById(R.id.charges_new_price);
		priceEditText.addTextChangedListener(new NumberTextWatcher(priceEditText, Constants.MAXIMUM_FRACTION_DIGITS_PRICE));
		priceEditText.setHint(String.format(getResources().getString(R.string.charges_price_hint),
				SettingsUtil.parsePreferencesCurrency(chargesNewActivity)));

		chargesNewButton = (Button) chargesNewActivity.findViewById(R.id.charges_new_button);
		chargesClearButton = (Button) chargesNewActivity.findViewById(R.id.charges_clear_button);
		chargesCancelButton = (Button) chargesNewActivity.findViewById(R.id.charges_cancel_button);
		chargesNewButton.setOnClickListener(this);
		chargesClearButton.setOnClickListener(this);
		chargesCancelButton.setOnClickListener(this);

		// Today is the default date. DateUtil.updateDatePicker writes it into the date field in
		// display form.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		DateUtil.updateDatePicker(chargesNewActivity, dateEditText, year, month, day);

		fixedChargeButton0 = (Button) chargesNewActivity.findViewById(R.id.charges_fixed_button_0);
		fixedChargeButton0.setOnClickListener(this);
		// All four fixed buttons start with the "set" label; refreshFixedChargesList then relabels
		// the slots that hold a saved price.
		fixedChargeButton0.setText(getResources().getString(R.string.charges_button_set));

		fixedChargeButton1 = (Button) chargesNewActivity.findViewById(R.id.charges_fixed_button_1);
		fixedChargeButton1.setOnClickListener(this);
		fixedChargeButton1.setText(getResources().getString(R.string.charges_button_set));

		fixedChargeButton2 = (Button) chargesNewActivity.findViewById(R.id.charges_fixed_button_2);
		fixedChargeButton2.setOnClickListener(this);
		fixedChargeButton2.setText(getResources().getString(R.string.charges_button_set));

		fixedChargeButton3 = (Button) chargesNewActivity.findViewById(R.id.charges_fixed_button_3);
		fixedChargeButton3.setOnClickListener(this);
		fixedChargeButton3.setText(getResources().getString(R.string.charges_button_set));

		// Must run after the four fixed buttons are assigned, since it sets their text and
		// registers their context menus.
		refreshFixedChargesList();

		// On the edit path the fields are filled from the stored charge, and the price field shows
		// its total price. The date is then parsed with the date format from settings so the
		// picker starts there. Any exception, including a parse failure, is reported by toast and
		// leaves the fields already set.
		if (chargeId > -1) {
			try {
				ChargeModel charge = chargesPresenter.getChargeById(chargeId);
				dateEditText.setText(charge.getDate());
				lengthEditText.setText(String.valueOf(charge.getLength()));
				kwhEditText.setText(String.valueOf(charge.getKwh()));
				priceEditText.setText(String.valueOf(charge.getTotalPrice()));

				DateFormat dateFormat = new SimpleDateFormat(SettingsUtil.getDateFormat(chargesNewActivity),
						Locale.getDefault());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dateFormat.parse(charge.getDate()));
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Charge error: " + e.getStackTrace());
				Toast.makeText(chargesNewActivity, "Charge error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void refreshFixedChargesList() {
		// Starts as an empty list so that, if the query throws, the loop below runs zero times and
		// the buttons keep their labels.
		fixedChargesList = new ArrayList<ChargeModel>();
		try {
			fixedChargesList = chargesPresenter.getFixedCharges();
			Log.d(this.getClass().getName(), "---fixed: " + fixedChargesList.size());
		} catch (SQLException sqle) {
			Log.e(this.getClass().getName(), "New expense error: " + sqle.getStackTrace());
			Toast.makeText(chargesNewActivity, "New expense error: " + sqle.getLocalizedMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		ChargeModel fixedCharge;
		// For each fixed charge, the button for its position shows the price with currency per kWh
		// and gets a context menu. Positions outside 0 to 3 are skipped, and if two charges share
		// a position, the later one's label wins.
		for (int i = 0; i < fixedChargesList.size(); i++) {
			fixedCharge = fixedChargesList.get(i);
			Log.d(this.getClass().getName(), "---fixedCharge: " + i + " - position: " + fixedCharge.getPosition());
			if (fixedCharge.getPosition() == 0) {
				fixedChargeButton0.setText(fixedChargesList.get(i).getPrice() + "\n"
						+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
						+ getResources().getString(R.string.charges_kwh_fixed));
				registerForContextMenu(fixedChargeButton0);
			} else if (fixedCharge.getPosition() == 1) {
				fixedChargeButton1.setText(fixedChargesList.get(i).getPrice() + "\n"
						+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
						+ getResources().getString(R.string.charges_kwh_fixed));
				registerForContextMenu(fixedChargeButton1);
			} else if (fixedCharge.getPosition() == 2) {
				fixedChargeButton2.setText(fixedChargesList.get(i).getPrice() + "\n"
						+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
						+ getResources().getString(R.string.charges_kwh_fixed));
				registerForContextMenu(fixedChargeButton2);
			} else if (fixedCharge.getPosition() == 3) {
				// Slot 3 shows the charges_other text instead of its price.
				fixedChargeButton3.setText(getString(R.string.charges_other) + "\n"
						+ SettingsUtil.parsePreferencesCurrency(chargesNewActivity) + "/"
						+ getResources().getString(R.string.charges_kwh_fixed));
				registerForContextMenu(fixedChargeButton3);
			}
		}
	}

	private void setTotalPrice(Double priceKwh) {
		// Needs kWh entered first, otherwise a toast asks for it and the price is left unchanged.
		// Example: kWh "10" with a per-kWh price of 0.5 rounds 10 × 0.5 to the price's fraction
		// digits and sets the price field from 5.0.
		if (kwhEditText.getText().toString().length() > 0) {
			Double kwh = DoubleUtil.stringToDouble(kwhEditText.getText().toString());
			priceEditText.setText(String.valueOf(DoubleUtil.round((kwh * priceKwh), Constants.MAXIMUM_FRACTION_DIGITS_PRICE)));
		} else {
			Toast.makeText(chargesNewActivity, getString(R.string.charges_need_kwh), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With fixedChargeId -1 this creates a fixed charge at the given position; otherwise it edits the
	 * price of that charge.
	 */
	private void showFixedChargeDialog(final long fixedChargeId, final int position) {
		Log.d(this.getClass().getName(), "POSITION:  " + position);
		// A styled Dialog with its own layout. Its price field and buttons reuse ids from the
		// fragment's layout but are found through the dialog, so lookups do not mix them up.
		final Dialog newChargeDialog = new Dialog(chargesNewActivity, R.style.Tankev_DialogStyle);
		newChargeDialog.setContentView(R.layout.dialog_charges_new_fixed);
		newChargeDialog.setTitle(getResources().getString(R.string.fixed_charges_new));

		final EditText priceEditTextDialog = (EditText) newChargeDialog.findViewById(R.id.charges_new_price);
		priceEditTextDialog.setHint(String.format(getResources().getString(R.string.charges_price_hint), SettingsUtil
				.parsePreferencesCurrency(chargesNewActivity) + "/" + getResources().getString(R.string.charges_kwh_fixed)));
		priceEditTextDialog.addTextChangedListener(new NumberTextWatcher(priceEditTextDialog, Constants.MAXIMUM_FRACTION_DIGITS_PRICE));

		Log.d(this.getClass().getName(), "chargeId DIALOG: " + fixedChargeId);

		// In edit mode the dialog starts with the charge's current per-kWh price.
		if (fixedChargeId != -1) {
			try {
				ChargeModel charge = chargesPresenter.getChargeById(fixedChargeId);
				priceEditTextDialog.setText(String.valueOf(charge.getPrice()));
			} catch (SQLException sqle) {
				Log.e(this.getClass().getName(), "New expense error: " + sqle.getStackTrace());
				Toast.makeText(chargesNewActivity, "New expense error: " + sqle.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}

		final Form form = new Form(chargesNewActivity);
		// Only requires the price to be non-empty before saving.
		form.addField(Field.using(priceEditTextDialog).validate(NotEmpty.build(chargesNewActivity)));

		Button newChargeButton = (Button) newChargeDialog.findViewById(R.id.charges_new_button);
		newChargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (form.isValid()) {
					// Parsed with Double.valueOf and rounded to the price's fraction digits before
					// it is stored or applied.
					Double price = DoubleUtil.round(Double.valueOf(priceEditTextDialog.getText().toString()), Constants.MAXIMUM_FRACTION_DIGITS_PRICE);
					try {
						// Editing changes only the price of the existing fixed charge. Creating
						// stores a fixed-type charge holding just the price and the slot position.
						if (fixedChargeId != -1) {
							ChargeModel charge = chargesPresenter.getChargeById(fixedChargeId);
							charge.setPrice(price);
							chargesPresenter.editCharge(charge);
						} else {
							Log.d(this.getClass().getName(), "--position: " + position);
							ChargeModel charge = new ChargeModel(Constants.CHARGE_TYPE_FIXED, price, position);
							chargesPresenter.createCharge(charge);
						}
						// After saving, the buttons are relabelled (registering the context menu
						// for a newly filled slot) and the new price is applied to the current
						// kWh. If kWh is empty, the toast shows but the dialog still closes.
						refreshFixedChargesList();
						setTotalPrice(price);
						newChargeDialog.dismiss();
					} catch (SQLException sqle) {
						Log.e(this.getClass().getName(), "New expense error: " + sqle.getStackTrace());
						Toast.makeText(chargesNewActivity, "New expense error: " + sqle.getLocalizedMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		Button cancelButton = (Button) newChargeDialog.findViewById(R.id.charges_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				newChargeDialog.dismiss();
			}
		});

		// Touching outside does not close the dialog, so it closes through its buttons or the back
		// key.
		newChargeDialog.setCanceledOnTouchOutside(false);
		newChargeDialog.show();
	}

}
