package javax.microedition.lcdui;

/**
 * An action offered in the options menu of its Displayable.
 */
public class Command {

	public static final int CANCEL = 3;
	public static final int OK = 4;

	private final String label;
	private final int priority;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.priority = priority;
	}

	String getLabel() {
		return label;
	}

	int getPriority() {
		return priority;
	}
}
