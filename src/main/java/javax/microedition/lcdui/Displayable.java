package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Something the Display can show: it holds the Commands that the options menu offers and the
 * listener they go to.
 */
public abstract class Displayable {

	private final Vector commands = new Vector();
	private CommandListener listener;

	public void addCommand(Command cmd) {
		if (!commands.contains(cmd)) {
			commands.addElement(cmd);
		}
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	protected void sizeChanged(int w, int h) {
	}

	Vector getCommands() {
		return commands;
	}

	CommandListener getCommandListener() {
		return listener;
	}
}
