package ua.org.pritavia.zvalidations.validations;

import android.content.Context;

import com.galdario.tankev.R;

/**
 * Fails on a text that is not a number between min and max, both included.
 */
public class InRange implements Validation {

	private double min;
	private double max;
	private String message;

	private InRange(double min, double max, String message) {
		this.min = min;
		this.max = max;
		this.message = message;
	}

	public static InRange build(Context context, int min, double max) {
		return new InRange(min, max, context.getString(R.string.validation_in_range, min, max));
	}

	@Override
	public String check(String text) {
		try {
			double value = Double.parseDouble(text);
			return (value >= min && value <= max) ? null : message;
		} catch (NumberFormatException e) {
			return message;
		}
	}
}
