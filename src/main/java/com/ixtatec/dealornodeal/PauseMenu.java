package com.ixtatec.dealornodeal;

import com.ixtatec.game.menu.MenuPage;

/**
 * This class contains menu and event handling for the Pause menu.
 */
public abstract class PauseMenu extends TextManager {

	// set when the sound option was toggled, so the selection is kept when the page is rebuilt
	private boolean wasSoundKeyPressed = false;
	
	// whether the restart level option is shown in the pause menu
	private boolean enableRestartLevel = true;

	/**
	 * Creates the pause menu object and its items.
	 *
	 * @param newMenuPageId, the id of the new page, to be created.
	 * @param oldMenuPageId, the id of the old page.
	 * @return An object containing all the setup information for the menu page.
	 */
	protected final MenuPage pauseMenuPageChanged(int newMenuPageId, int oldMenuPageId) {
		// position and size of the menu pointer
		menuPointerX = null;
		menuPointerY = null;
		menuPointerW = null;

		// For page ids not handled below, the page from getMenuPage() is returned unchanged.
		MenuPage menuPage = getMenuPage();
		// The pause page is built into this variable, not into menuPage, so the previous page's
		// selected position can still be read after the rebuild.
		MenuPage backupMenuPage = null;
		switch (newMenuPageId) {
			// help pages
			case 17:
			case 18:
				menuPage = createHelpMenuPage(newMenuPageId, oldMenuPageId);
				break;
			// pause page
			case 42:
				setMenuPage(42, 1, getText(3), null, -3, null, -3);
				addMenuPageItem(42, 0, getText(2), null, -1);
				// When disabled, item id 1 is left out, but ids 0 and 2 stay fixed, so the press
				// handler still matches them.
				if( enableRestartLevel )
				addMenuPageItem(42, 1, getText(33), null, 43);
                // The label follows the current sound state, so the page must be rebuilt after
                // each toggle.
                addMenuPageItem(42, 2, isSoundEnabled() ? getText(20) :
																		   getText(21), null, -1);
				addMenuPageItem(42, 4, getText(16), null, 45);
				addMenuPageItem(42, 5, getText(1), null, 44);		
				backupMenuPage = finalizeMenuPage();
				// Only a rebuild of the pause page over itself after a toggle keeps the cursor
				// position. The flag is cleared so it applies to that one rebuild only.
				if (oldMenuPageId == 42 && this.wasSoundKeyPressed) {
					this.wasSoundKeyPressed = false;
					backupMenuPage.setSelectedItemPosition(menuPage.getSelectedItemPosition());
				}
				menuPage = backupMenuPage;
				break;
			// confirmation page of the main menu option
			case 44:
				setMenuPage(44, 2, getText(1), getYesSoftKey(), -1, getNoSoftKey(), 42);
				addMenuPageItem(44, 0, getText(32), null, -1);
				menuPage = finalizeMenuPage();
				break;
			// confirmation page of the restart level option
			case 43:
				setMenuPage(43, 2, getText(33), getYesSoftKey(), -1, getNoSoftKey(), 42);
				addMenuPageItem(43, 0, getText(131174), null, -1);
				menuPage = finalizeMenuPage();
				break;
			// help opened from the pause page
			case 45:
				// Passes 42 as the previous page, whatever oldMenuPageId was.
				menuPage = createHelpMenuPage(newMenuPageId, 42);
				break;
		}
		return menuPage;
	}

	/**
	 * An event fired when one of the help screens is scrolling.
	 * @param menuPage the help <code>MenuPage</code> that is being scrolled
	 * @param menuPageId the id of the help screen
	 */
	protected void pauseMenuPageScrolled(MenuPage menuPage, int menuPageId) {
		// Only the two help page ids are re-activated; other ids are ignored.
		if (menuPageId == 18 || menuPageId == 17) {
			setActiveMenuPage(menuPageId);
		}
	}

	/**
	 * Called when the menu is being destroyed so any memory allocated for it
	 * can be freed by the application.
	 */
	protected final void destroyPauseMenu() {
		resetActiveMenuPage();
	}

	/**
	 * Resumes the current game, playing state.
	 */
	private void resumeGame() {
		popApplicationState();
	}

	/**
	 * Handles the user's interaction with the game menu items.
	 * @param menuPage The menu page with the selected menu item
	 * @param menuId the id of the menu page
	 */
	public final void pauseMenuMenuItemPressed(MenuPage menuPage, int menuId) {
		int selectedItemId = menuPage.getSelectedItemId();

		switch (menuId) {
			// pause page
			case 42:
				if (selectedItemId == 0) {
					// resume the game
					resumeGame();
					return;
				}
				else if (selectedItemId == 2) {
					// toggle the sound and rebuild the page
					this.wasSoundKeyPressed = true;
					setSoundEnabled(!isSoundEnabled());
					saveOptions(-1);

					setActiveMenuPage(42);
					return;
				}
				else if (selectedItemId == 3){
					// toggle the crosshair and rebuild the page
					this.wasSoundKeyPressed = true;
					this.renderCrossHair = !renderCrossHair;
					setActiveMenuPage(42);
				}
				break;
		}
	}

	/**
	 * Handles the logic for the softkeys of the application.
	 * @param menuId the id of the menu page
	 * @param softkey the pressed softkey
	 */
	public final void pauseMenuMenuSoftkeyPressed(int menuId, Object softkey) {
		switch (menuId) {
			// Any softkey on the pause page resumes the game.
			case 42:
				resumeGame();
				break;

			case 43:
				// The softkey is compared by reference, so it must be the same array that
				// getYesSoftKey() returns. Any other key does nothing here.
				if (softkey == getYesSoftKey()) {
					popApplicationState(false);
					setApplicationState(10);
				}
				break;

			case 44:
				if (softkey == getYesSoftKey()) {
					// The menu and scroll state are dropped before the application state is popped
					// without callback.
					resetActiveMenuPage();
					popScroll();
					popApplicationState(false);
					// Quick play mode goes to state 2; every other mode goes to state 3.
					if( isQuickPlayMode() )
					setApplicationState(2);
					else
					setApplicationState(3);
				}
				break;
		}
	}
	
	protected abstract char[] getBoardSoftKey();
	protected abstract char[] getRevealSoftKey();
	protected abstract char[] getSkipSoftKey();
	protected abstract char[] getBackSoftKey();
	protected abstract char[] getPauseSoftKey();
	protected abstract char[] getContinueSoftKey();
	protected abstract char[] getOkSoftKey();
	protected abstract char[] getUpArrow();
	protected abstract char[] getDownArrow();
	protected abstract char[] getYesSoftKey();
	protected abstract char[] getNoSoftKey();
	protected abstract char[] getSelectSoftKey();
	protected abstract MenuPage createHelpMenuPage(int menuId, int previousPageId);
	
	/**
	 * Sets whether or not to enable the restart level option in the menu.
	 */
	public void setEnableRestartLevel(boolean enable) {
		this.enableRestartLevel = enable;
	}
	
	public abstract int popApplicationState();
	public abstract int popApplicationState(boolean callback);
	public abstract void setApplicationState(int newState);
	public abstract void pushApplicationState(int newState);
	protected abstract boolean isQuickPlayMode();
	
}
