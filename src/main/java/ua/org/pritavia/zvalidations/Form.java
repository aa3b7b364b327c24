package ua.org.pritavia.zvalidations;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a screen to check together. isValid() checks every field, marks each failure on its
 * field and removes the mark from each field that passes.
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
			} else {
				field.clearError(); // also a mark that an earlier Form of the screen set
			}
		}
		return valid;
	}
}
