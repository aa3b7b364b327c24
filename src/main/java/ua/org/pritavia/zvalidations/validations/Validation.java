package ua.org.pritavia.zvalidations.validations;

/**
 * One check of a field's text.
 */
public interface Validation {

	/**
	 * The message to show when the text fails, or null when it passes.
	 */
	String check(String text);
}
