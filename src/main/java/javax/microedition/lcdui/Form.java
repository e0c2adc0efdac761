package javax.microedition.lcdui;

import java.util.Vector;

/**
 * A titled list of items; the Display shows it as a scrolling column of lines.
 */
public class Form extends Screen {

	private final String title;
	private final Vector items = new Vector();

	public Form(String title) {
		this.title = title;
	}

	public int append(Item item) {
		synchronized (items) {
			items.addElement(item);
			return items.size() - 1;
		}
	}

	String getTitle() {
		return title;
	}

	Item[] getItems() {
		synchronized (items) {
			Item[] copy = new Item[items.size()];
			items.copyInto(copy);
			return copy;
		}
	}
}
