package ua.org.pritavia.zvalidations;

/**
 * Shows the failures of a form's check and removes them again.
 */
public interface ValidationFailedRenderer {

	void showErrorMessage(ValidationResult validationResult);

	void clear();
}
