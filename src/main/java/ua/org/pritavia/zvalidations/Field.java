package ua.org.pritavia.zvalidations;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ua.org.pritavia.zvalidations.validations.Validation;

/**
 * An EditText with the checks its text must pass, in the order they were added.
 */
public class Field {

	private EditText editText;
	private List<Validation> validations = new ArrayList<>();

	private Field(EditText editText) {
		this.editText = editText;
	}

	public static Field using(EditText editText) {
		return new Field(editText);
	}

	public Field validate(Validation validation) {
		validations.add(validation);
		return this;
	}

	void clearError() {
		editText.setError(null);
	}

	/**
	 * The first failed check, or null when the text passes them all.
	 */
	ValidationResult check() {
		String text = editText.getText().toString();
		for (Validation validation : validations) {
			String message = validation.check(text);
			if (message != null) {
				return new ValidationResult(editText, message);
			}
		}
		return null;
	}
}
