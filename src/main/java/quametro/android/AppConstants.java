package quametro.android;

import quametro.event.Interceptor;

/**
 * This class is for changing any of the constants used by the app
 */
public class AppConstants {
	
	/**
	 * Name of the properties file read as the Jad
	 */
	public static final String APPLICATION_PROPERTIES_FILENAME = "app.properties";
	
	/**
	 * If you set this to true mutable images will be double buffered, immutable images ignore this setting
	 */
	public static final boolean DOUBLE_BUFFER_CANVAS = true;
	
	/**
	 * Unused if set to null
	 */
	public static final String SYSTEM_PROPERTIES_FILENAME = null;
	
	
	/**
	 * The interceptor class used to intercept a screen or canvas as it is loaded
	 * @return Class implementing event.Interceptor Interface
	 */
	public static Interceptor getInitialInterceptor() {
		// null means no interceptor; onCreate passes this value straight to
		// Interceptor.setCurrentInterceptor.
		return null;
	}

	/**
	 * Key mappings checked before the default Android key mappings,
	 * stored as pairs of values
	 */
	public static final int[] KEY_MAPPINGS = {};
	
	/**
	 * Mappings to SMS wakeup ports
	 */
	static String[] SMS_WAKEUP_PORT_MAPPINGS = {};

	/**
	 * Midlet properties
	 */
	static String MIDLET_HASHCODE = "280487314";
	/**
	 * Package and class together give the name RunStub passes to play,
	 * "com.ixtatec.dealornodeal.DealorNoDeal", and also form the RunStub package.
	 */
	static String MIDLET_PACKAGE = "com.ixtatec.dealornodeal";
	static String MIDLET_CLASS = "DealorNoDeal";
	
}
