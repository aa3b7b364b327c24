package ua.org.pritavia.zvalidations;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a screen to check together. isValid() removes the errors it showed before, checks
 * every field and marks each failure on its field.
 */
public class Form {

	private List<Field> fields = new ArrayList<>();
	private ValidationFailedRenderer renderer;

	public Form(Context context) {
		renderer = new TextViewValidationFailedRenderer(context);
	}

	public void addField(Field field) {
		fields.add(field);
	}

	public boolean isValid() {
		renderer.clear();
		boolean valid = true;
		for (Field field : fields) {
			ValidationResult result = field.check();
			if (result != null) {
				renderer.showErrorMessage(result);
				valid = false;
			}
		}
		return valid;
	}
}
