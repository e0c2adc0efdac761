package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

/**
 *  Resource ids of the app
 */

public final class R {
	public static final class string {
        public static final int app_name=0x7f030000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
	
	public static final class attr {
		
	}
}
