/*
 * Launcher activity: after the base setup, onCreate blocks in play until the named MIDlet class is
 * loaded and registered.
 */
package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

import quametro.android.J2MEMainActivity;

import android.os.Bundle;

/**
 * Wrapper class for our converted app
 */


public class RunStub extends J2MEMainActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		play("com.ixtatec.dealornodeal.DealorNoDeal");
	}
}
