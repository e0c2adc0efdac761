package javax.microedition.lcdui;

/**
 * A label and a text, shown as one line of its Form.
 */
public class StringItem extends Item {

	private final String label;
	private final String text;

	public StringItem(String label, String text) {
		this.label = label;
		this.text = text;
	}

	public String toString() {
		return label == null || label.length() == 0 ? text : label + " " + text;
	}
}
