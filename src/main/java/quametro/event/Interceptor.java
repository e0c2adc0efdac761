/*
 * Keeps one process-wide current Interceptor: switching to a new one disables the previous one
 * before enabling the new one. Subclasses override the pointer handlers and paint; the defaults
 * return false and draw nothing.
 */
package quametro.event;

import java.util.HashMap;

import javax.microedition.lcdui.Graphics;

public abstract class Interceptor {
	
    private static Interceptor current = null;
    
    // device key codes mapped to MIDP key codes
    private static HashMap keyMap = new HashMap();
    static {
        keyMap.put(57393, -1);
        keyMap.put(57394, -2);
        keyMap.put(57395, -3);
        keyMap.put(57396, -4);
        keyMap.put(57397, -5);
        keyMap.put(57398, -6);
        keyMap.put(57399, -7);
        keyMap.put(57392, -8);
        keyMap.put(57387, 42);
        keyMap.put(57388, 35);
        keyMap.put(57377, 57377);
        keyMap.put(57378, 57378);
        keyMap.put(57379, 57379);
        keyMap.put(57380, 57380);
        keyMap.put(57381, 57381);
        keyMap.put(57382, 57382);
        keyMap.put(57383, 57383);
        keyMap.put(57384, 57384);
        keyMap.put(57385, 57385);
        keyMap.put(57386, 57386);
    }
    

    
    private boolean enabled = false;
    
    
    /** Creates a new instance of Interceptor */
    public Interceptor() {
    }
    
    public static final Interceptor getCurrentInterceptor() {
        return current;
    }
    
    public static final void setCurrentInterceptor(Interceptor i) {
        // Setting the same instance again returns early, so it is not disabled and re-enabled;
        // passing null disables the current one and leaves none.
        if (i == current)
            return;
        
        if (current != null)
            current.disable();
        
        current = i;
        
        if (current != null)
            current.enable();
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void enable() {
        enabled = true;
    }
    
    public void disable() {
        enabled = false;
    }
    
    
    public boolean handlePointerPressed(int x, int y) {
        return false;
    }
    
    public boolean handlePointerReleased(int x, int y) {
        return false;
    }
    
    public boolean handlePointerDragged(int x, int y) {
        return false;
    }
    
    public void paint(Graphics g) {
    }
    
    
}
