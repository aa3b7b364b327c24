/*
 * Shows validation failures as errors on EditText fields and remembers each field it marked. This
 * lets clear remove every error it set and start tracking again.
 */
package ua.org.pritavia.zvalidations;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderer that sets an error on a TextView when a validation failed
 */
public class TextViewValidationFailedRenderer implements ValidationFailedRenderer {

	/**
	 * Fields given an error since the last clear. A field that fails twice is added twice, which
	 * is harmless because clear only resets errors.
	 */
	private List<TextView> mTextViews = new ArrayList<>();

	public TextViewValidationFailedRenderer(Context context) {
	}
	
	@Override
	public void showErrorMessage(ValidationResult validationResult) {
		EditText textView = validationResult.getTextView();
		mTextViews.add(textView);
		textView.setError(validationResult.getMessage());
	}

	@Override
	public void clear() {
		for (TextView view : mTextViews) {
			view.setError(null);
		}
		mTextViews.clear();
	}

}
