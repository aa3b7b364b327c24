package ua.org.pritavia.zvalidations.validations;

import android.content.Context;
import android.text.TextUtils;

import com.galdario.tankev.R;

/**
 * Fails on an empty text.
 */
public class NotEmpty implements Validation {

	private String message;

	private NotEmpty(String message) {
		this.message = message;
	}

	public static NotEmpty build(Context context) {
		return new NotEmpty(context.getString(R.string.validation_not_empty));
	}

	@Override
	public String check(String text) {
		return TextUtils.isEmpty(text) ? message : null;
	}
}
