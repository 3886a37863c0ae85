package fr.brivevio.extendedPrimitives;

/** A boolean passed by reference: a method sets the outcome that its caller reads afterwards. */
public class BooleanCustomized {

	private boolean value;

	/**
	 * There is no default constructor, so every holder starts with an explicit outcome.
	 */
	public BooleanCustomized(boolean value) {
		this.value = value;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
