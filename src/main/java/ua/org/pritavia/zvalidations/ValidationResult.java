package ua.org.pritavia.zvalidations;

import android.widget.EditText;

/**
 * A failed check: the field that failed and the message to show on it.
 */
public class ValidationResult {

	private EditText textView;
	private String message;

	public ValidationResult(EditText textView, String message) {
		this.textView = textView;
		this.message = message;
	}

	public EditText getTextView() {
		return textView;
	}

	public String getMessage() {
		return message;
	}
}
