package com.galdario.tankev.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a field a plain decimal number: digits with one decimal point (a comma counts as one) and
 * at most the given number of decimals. Anything else typed or pasted is dropped, and a point with no
 * digit before it gets a 0, so that the text always parses as a number.
 */
public class NumberTextWatcher implements TextWatcher {

	private EditText editText;
	private int decimals;

	public NumberTextWatcher(EditText editText, int decimals) {
		this.editText = editText;
		this.decimals = decimals;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		StringBuilder number = new StringBuilder();
		int point = -1;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c == '.' || c == ',') && point < 0 && decimals > 0) {
				if (number.length() == 0) {
					number.append('0'); // a lone point would not parse as a number
				}
				point = number.length();
				number.append('.');
			} else if (Character.isDigit(c) && (point < 0 || number.length() - point <= decimals)) {
				number.append(c);
			}
		}
		if (!number.toString().equals(s.toString())) {
			// The watcher runs again on this change, which then leaves the text as it is.
			s.replace(0, s.length(), number);
			editText.setSelection(editText.getText().length());
		}
	}
}
