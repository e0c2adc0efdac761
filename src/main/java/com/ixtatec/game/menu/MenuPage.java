package com.ixtatec.game.menu;

import com.ixtatec.game.AbstractData;

/**
 * This class represents a class, which stores all needed data to display and
 * manage a menu or list on the screen. The class uses an int[] to store the
 * page related attributes.
 */
public class MenuPage extends AbstractData {

	// ----------
	// DATA FOR GENERAL HANDLING
	// ----------

	private static final int DATA_ATTRIBUTES   = 0; // int[]
	private static final int DATA_TEXT         = 1; // char[][][]
	private static final int DATA_IDS          = 2; // int[]
	private static final int DATA_TRANSITIONS  = 3; // int[]
	private static final int DATA_POS_SOFTKEY  = 4; // char[]
	private static final int DATA_NEG_SOFTKEY  = 5; // char[]
	private static final int DATA_TITLE        = 6; // char[][]
	private static final int DATA_USER         = 7; // ARBITRARY


	private static final int ATTR_PAGE_ID = 0;
	private static final int ATTR_PAGE_TYPE = 1;
	private static final int ATTR_SELECTED_ITEM_POSITION = 2;
	private static final int ATTR_POSITIVE_SOFTKEY_TRANSITION = 3;
	private static final int ATTR_NEGATIVE_SOFTKEY_TRANSITION = 4;
	private static final int ATTR_TIMEOUT = 5;
	private static final int ATTR_TIMEOUT_TIMER = 6;
	private static final int ATTR_LINES_UP_TO_SELECTION = 7;
	private static final int ATTR_LENGTH = 10;

	/** Page type whose selection moves line by line instead of item by item. */
	private static final int SCROLLABLE_IN_LINES = 2;

	/** Mask of the standard flags part of the page type. */
	private static final int MENUPAGETYPE_MASK_STANDARD = 0x3ef;

	// ------------------
	// HANDLE ALTERNATIVE KEYS
	// ------------------
	public boolean tapAnywhereInsteadOfPositiveSoftKey = false;
	public boolean tapAnywhereInsteadOfNegativeSoftKey = false;

	/**
	 * Create a new instance of a menu list.
	 */
	public MenuPage() {
		// Eight data slots, one for each DATA_ index 0 to 7; a new DATA_ index needs a larger
		// count here.
		super(8);
		// ATTR_LENGTH sizes the attribute array, so every ATTR_ index must stay below it.
		int[] attr = new int[ATTR_LENGTH];
		setData(DATA_ATTRIBUTES, attr);
	}

	/**
	 * Sets the needed count of menu items.
	 *
	 * @param itemCount
	 *            the needed count of menu items.
	 */
	public final void setItemCount(int itemCount) {
		// Every item starts with zero text lines, so line counts stay 0 until setItem fills it.
		// Calling this again discards all texts, IDs and transitions but keeps the selection
		// attributes.
		setData(DATA_TEXT, new char[itemCount][0][]);
		setData(DATA_IDS, new int[itemCount]);
		int[] linkList = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			// -1 marks an item without a tap transition.
			linkList[i] = -1;
		}
		setData(DATA_TRANSITIONS, linkList);
	}

	/**
	 * Returns the attributes of the menu list.
	 *
	 * @return the attributes of the menu list.
	 */
	public final int[] getAttributes() {
		return (int[]) getData(DATA_ATTRIBUTES);
	}

	/**
	 * Sets the transition of the menu item.
	 * The tapping of this item results in a transition to the page with the given component ID.
	 */
	public final void setTransition(int itemIndex, int transitionComponentID) {
		((int[])getData(DATA_TRANSITIONS))[itemIndex] = transitionComponentID;
	}

	/**
	 * Returns the menu item tap transitions.
	 */
	public final int[] getTransitions() {
		return (int[])getData(DATA_TRANSITIONS);
	}

	/**
	 * Sets the text and the ID of the menu item.
	 */
	public final void setItem(int itemIndex, char[][] itemText, int menuItemID) {
		char[][][] itemTexts = (char[][][]) getData(DATA_TEXT);
		itemTexts[itemIndex] = itemText;
		int[] menuIDs = (int[]) getData(DATA_IDS);
		menuIDs[itemIndex] = menuItemID;
	}

	/**
	 * Sets the menu title.
	 *
	 * @param text
	 *            the title to set
	 */
	public final void setTitle(char[][] text) {
		setData(DATA_TITLE, text);
	}

	/**
	 * Returns the menu's title, one char array per line.
	 *
	 * @return the menu's title.
	 */
	public final char[][] getTitle() {
		return (char[][]) getData(DATA_TITLE);
	}

	/**
	 * Sets the positive softkey and its transition.
	 *
	 * @param softkey
	 *            the softkey.
	 * @param nextPageID
	 *            the ID of the next page.
	 */
	public final void setPositiveSoftkey(char[] softkey, int nextPageID) {
		// The transition target sits in the attribute array, while the softkey text has its own
		// data slot.
		getAttributes()[ATTR_POSITIVE_SOFTKEY_TRANSITION] = nextPageID;
		setData(DATA_POS_SOFTKEY, softkey);
	}

	/** Returns the positive softkey. */
	public final char[] getPositiveSoftkey() {
		return (char[]) getData(DATA_POS_SOFTKEY);
	}


	/**
	 * Sets the negative softkey and its transition.
	 *
	 * @param softkey
	 *            the softkey.
	 * @param nextPageID
	 *            the ID of the next page.
	 */
	public final void setNegativeSoftkey(char[] softkey, int nextPageID) {
		getAttributes()[ATTR_NEGATIVE_SOFTKEY_TRANSITION] = nextPageID;
		setData(DATA_NEG_SOFTKEY, softkey);
	}

	/** Returns the negative softkey. */
	public final char[] getNegativeSoftkey() {
		return (char[]) getData(DATA_NEG_SOFTKEY);
	}

	/**
	 * Returns the transition ID which matches the state when the positive softkey was tapped.
	 * @return the positive transition ID
	 */
	public final int getPositiveSoftkeyTransition() {
		return getAttributes()[ATTR_POSITIVE_SOFTKEY_TRANSITION];
	}

	 /**
	 * Returns the transition ID when the negative softkey was tapped.
	 *
	  * @return the negative transition target ID
	  */
	public final int getNegativeSoftkeyTransition() {
		return getAttributes()[ATTR_NEGATIVE_SOFTKEY_TRANSITION];
	}

	
	/**
	 * Sets the timeout of the state in milli seconds.
	 *
	 * @param timeOut
	 *        timeout of the state.
	 */
	public final void setTimeOut(int timeOut) {
		getAttributes()[ATTR_TIMEOUT] = timeOut;
	}

	/**
	 * Returns the timeout of the state.
	 *
	 * @return the timeout.
	 */
	final int getTimeOut() {
		return getAttributes()[ATTR_TIMEOUT];
	}

	/**
	 * Sets the timer of the state.
	 *
	 * @param timer
	 *            the timer to set.
	 */
	public final void setTimer(int timer) {
		getAttributes()[ATTR_TIMEOUT_TIMER] = timer;
	}

	/**
	 * Returns the timer of the state.
	 *
	 * @return the timer.
	 */
	final int getTimer() {
		return getAttributes()[ATTR_TIMEOUT_TIMER];
	}

	// ----------
	// DATA FOR TYPE HANDLING
	// ----------

	/**
	 * Full set of ortogonalized menu type attributes for boolean operation
	 * based type checks.
	 */
	public final void setMenuPageType(int newType) {
		getAttributes()[ATTR_PAGE_TYPE] = newType;
	}

	/** Returns only the standard flags part of the type information. */
	public final int getMenuPageType() {
		// Bits outside MENUPAGETYPE_MASK_STANDARD are stripped; use getMenuPageTypeFull for the
		// stored value.
		return getAttributes()[ATTR_PAGE_TYPE] & MENUPAGETYPE_MASK_STANDARD;
	}

	/**
	 * Returns the <b>full</b> type information.
	 */
	public final int getMenuPageTypeFull() {
		return getAttributes()[ATTR_PAGE_TYPE];
	}

	/** Returns the menu page's ID. */
	public final int getPageId() {
		return getAttributes()[ATTR_PAGE_ID];
	}

	/**
	 * Returns the index of the selected menu item.
	 *
	 * @return the index of the current item.
	 */
	public final int getSelectedItemPosition() {
		return getAttributes()[ATTR_SELECTED_ITEM_POSITION];
	}

	/**
	 * Sets the current selected menu item position.
	 *
	 * @param newIndex
	 *            the index of the item.
	 */
	public final void setSelectedItemPosition(int newIndex) {
		int[] attr = getAttributes();
		attr[ATTR_SELECTED_ITEM_POSITION] = newIndex;
		// Compares the full stored type by equality, so a type carrying extra bits besides
		// SCROLLABLE_IN_LINES takes this branch. On line-scrolling pages the line offset is left
		// unchanged.
		if (attr[ATTR_PAGE_TYPE] != SCROLLABLE_IN_LINES) {
			attr[ATTR_LINES_UP_TO_SELECTION] = getLineCountTo(attr[ATTR_SELECTED_ITEM_POSITION]);
		}
	}

	/**
	 * Returns the current selected menu item id.
	 *
	 * @return the id.
	 */
	public final int getSelectedItemId() {
		return ((int[]) getData(DATA_IDS))[getSelectedItemPosition()];
	}

	/**
	 * Returns a reference to the text of the menu page.
	 *
	 * @return a reference to the text of the menu page.
	 */
	public final char[][][] getText() {
		return (char[][][]) getData(DATA_TEXT);
	}

	/**
	 * Sets additional, arbitrary user data.
	 *
	 * @param data
	 *            The additional data
	 */
	public final void setUserData(Object data) {
		setData(DATA_USER, data);
	}

	/**
	 * Returns the number of lines before the selection item
	 *
	 * @return the line count
	 */
	public final int getTextLinesUpToSelection() {
		return getAttributes()[ATTR_LINES_UP_TO_SELECTION];
	}

	/**
	 * Returns the line count for the complete text.
	 * @return number of lines.
	 */
	public final int getLineCount() {
		char[][][] text = getText();
		return getLineCountTo(text.length);
	}

	/**
	 * Sums the line counts of items 0 to to-1. For items with 2, 1 and 3 lines, to = 2 gives 3.
	 * The argument must not exceed the item count, and every summed item needs a non-null text.
	 */
	private int getLineCountTo(int to) {
		char[][][] text = getText();
		int lines = 0;
		for (int i = 0; i < to; i++) {
			lines += text[i].length;
		}
		return lines;
	}

	/** Sets the selection one item down. If it's already at the bottom it goes to the top. */
	public final void moveDown() {
		char[][][] text = getText();
		int[] attr = getAttributes();
		int currentSelectedItem = attr[ATTR_SELECTED_ITEM_POSITION];
		if (attr[ATTR_PAGE_TYPE] != SCROLLABLE_IN_LINES) {
			currentSelectedItem++;
			// Wraps to the first item. With no items the selection becomes 0.
			if (currentSelectedItem >= text.length) {
				currentSelectedItem = 0;
			}
			attr[ATTR_SELECTED_ITEM_POSITION] = currentSelectedItem;
			attr[ATTR_LINES_UP_TO_SELECTION] = getLineCountTo(attr[ATTR_SELECTED_ITEM_POSITION]);
		} else {
			int totalTextLength = getLineCount();
			// Line-scrolling pages move one line from the current offset and clamp at the last line
			// instead of wrapping. The selected item position is not changed here.
			attr[ATTR_LINES_UP_TO_SELECTION] = Math.min(totalTextLength - 1, attr[ATTR_LINES_UP_TO_SELECTION] + 1);
		}
	}

	
	/** Sets the selection one item up. If it's already at the top it goes to the bottom. */
	public final void moveUp() {
		char[][][] text = getText();
		int[] attr = getAttributes();
		int currentSelectedItem = attr[ATTR_SELECTED_ITEM_POSITION];
		if (attr[ATTR_PAGE_TYPE] != SCROLLABLE_IN_LINES) {
			currentSelectedItem--;
			if (currentSelectedItem < 0) {
				// Wraps to the last item. With no items this stores -1, and the line count up to
				// it is 0.
				currentSelectedItem = text.length - 1;
			}
			attr[ATTR_SELECTED_ITEM_POSITION] = currentSelectedItem;
			attr[ATTR_LINES_UP_TO_SELECTION] = getLineCountTo(attr[ATTR_SELECTED_ITEM_POSITION]);
		} else {
			attr[ATTR_LINES_UP_TO_SELECTION] = Math.max(0, attr[ATTR_LINES_UP_TO_SELECTION] - 1);
		}
	}

	/**
	 * Resets the selection and the scrolled lines to the start.
	 */
	void resetScroll() {
		int[] attr = getAttributes();
		attr[ATTR_SELECTED_ITEM_POSITION] = 0;
		// Page type, timeout and timer are left untouched.
		attr[ATTR_LINES_UP_TO_SELECTION] = 0;

	}

}
