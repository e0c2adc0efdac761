package com.melrovo.bridge;

/**
 * Pooled entry of the event queue
 */

public class EventItem {
    /**
     * Starts at -1, which the dispatcher ignores through its default branch.
     */
    int type = -1;
    
    Object data = null;
}
