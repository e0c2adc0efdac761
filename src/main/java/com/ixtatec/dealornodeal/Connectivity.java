/*
 * Holds connection details for the menu layer: community, connected username, and a demo-mode flag
 * that counts only while the upgrade hook reports not upgraded.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.UnityHooks;
import com.ixtatec.game.menu.MenuManager;

public abstract class Connectivity extends MenuManager {

	private int community;
	private char[] connectedUsername;
	private boolean unityDemoModeEnabled;

	public final int getCommunity() {
		return community;
	}

	protected final void setConnectedUsername(char[] username) {
		this.connectedUsername = username;
	}

	public final boolean isUnityDemoModeEnabled() {
		return unityDemoModeEnabled && !UnityHooks.isUpgraded("bce_isUpgraded");
	}
}
