/*
 * Feeds display input to the MIDP side on one worker thread "E" that the constructor starts.
 * postEvent appends pooled items to a list under the list's lock, and run takes them in order and
 * calls the matching display method by type code. Repaints are coalesced: while a repaint item is
 * pending, markDirty only grows the dirty rectangle and drag events are dropped, and both reset
 * when the repaint is flushed or cancelled. After dispatch, items go back to a pool capped at 20.
 */
package com.melrovo.bridge;

import quametro.android.J2MEMainActivity;

import android.view.MenuItem;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.Stack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Queues display events and dispatches them on its own thread
 */
public class EventQueue implements Runnable {
	/**
	 * Set by postEvent for type 0 and cleared by flushRepaint or cancelPending; all under the
	 * queue lock.
	 */
	private EventItem pendingRepaint = null;
	private EventItem pendingDrag = null;
	private LinkedList<EventItem> queue;
	private boolean dragAllowed = true;

	private Stack<EventItem> pool;

	private int dirtyLeft, dirtyRight, dirtyTop, dirtyBottom;

	private boolean stopped;

	public EventQueue() {
		pool = new Stack<EventItem>();
		queue = new LinkedList<EventItem>();

		fillPool();

		new Thread(Thread.currentThread().getThreadGroup(), this, "E", 8096)
				.start();
	}

	/*
	 * Pre-fills the pool of reusable event items
	 */
	private void fillPool() {
		for (int i = 0; i < 20; i++) {
			pool.push(new EventItem());
		}
	}

	/**
	 * get an EventItem to fill, either from the pool or new
	 * 
	 */
	private EventItem obtainEvent() {

		return pool.isEmpty() ? new EventItem() : pool.pop();

	}

	/**
	 * Clearing pendingRepaint under the lock lets the next markDirty queue a new repaint. The
	 * bounds are taken under the lock too; the repaint call runs outside it.
	 */
	private void flushRepaint() {
		int left, top, right, bottom;
		synchronized (queue) {
			if (pendingRepaint == null) {
				return;
			}
			pendingRepaint = null;
			dragAllowed = true;
			left = dirtyLeft;
			top = dirtyTop;
			right = dirtyRight;
			bottom = dirtyBottom;
		}
		J2MEMainActivity.getMidpDisplay().$repaint(left, top, right, bottom);

	}

	/**
	 * Removes a repaint item that is still queued, returns it to the pool and repaints the
	 * accumulated area at once on the caller's thread instead of waiting for the worker.
	 */
	public void cancelPending() {
		int left, top, right, bottom;
		synchronized (queue) {
			if (pendingRepaint == null) {
				return;
			}
			if (queue.remove(pendingRepaint)) {
				pool.add(pendingRepaint);
			}
			pendingRepaint = null;
			dragAllowed = true;
			left = dirtyLeft;
			top = dirtyTop;
			right = dirtyRight;
			bottom = dirtyBottom;
		}
		J2MEMainActivity.getMidpDisplay().$repaint(left, top, right, bottom);
	}

	/**
	 * Example: with a repaint pending over (0,0,10,10), markDirty(5,5,20,8) widens it to
	 * (0,0,20,10); with none pending, the given bounds are stored as they are and a repaint item
	 * is queued.
	 */
	public void markDirty(int _left, int _top, int _right, int _bottom) {
		synchronized (queue) {
			if (pendingRepaint != null) {
				dirtyLeft = Math.min(dirtyLeft, _left);
				dirtyTop = Math.min(dirtyTop, _top);

				dirtyRight = Math.max(dirtyRight, _right);
				dirtyBottom = Math.max(dirtyBottom, _bottom);
			} else {
				dirtyLeft = _left;
				dirtyTop = _top;
				dirtyRight = _right;
				dirtyBottom = _bottom;
				if (pendingRepaint == null) {
					postEvent(0, null); // repaint
				}
			}

		}
	}

	public void postEvent(int eventType, Object event) {

		// drag events (128) are only queued while no repaint is pending
		if (eventType != 128 || dragAllowed) {
			synchronized (queue) {
				EventItem item = obtainEvent();
				item.data = event;
				item.type = eventType;

				queue.add(item);
				if (eventType == 0) {
					pendingRepaint = item;
					dragAllowed = false;
				}

				queue.notifyAll();
			}
		}
	}

	public void stop() {
		stopped = true;
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	@Override
	public void run() {
		EventItem event;
		while (!stopped) {

			synchronized (queue) {
				if (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				// Checked after waking so stop() ends the loop at once, leaving any queued events
				// undispatched; a null poll, as after an interrupted wait, just loops.
				if (stopped) {
					return;
				}
				event = queue.poll();
				if (event == null) {
					continue;
				}
			}
			// The item's fields are read outside the lock; it is not back in the pool until after
			// dispatch, so postEvent cannot reuse it meanwhile.
			int type = event.type;
			Object data = event.data;

			switch (type) {

			case 0: // repaint
				flushRepaint();
				break;
			case 192: // pointer pressed
				J2MEMainActivity.getMidpDisplay().$pointerPressed(
						(MotionEvent) data);
				break;
			case 256: // pointer released
				J2MEMainActivity.getMidpDisplay().$pointerReleased(
						(MotionEvent) data);
				break;
			case 128: // pointer dragged
				synchronized (this) {
					pendingDrag = null;
				}
				J2MEMainActivity.getMidpDisplay().$pointerDragged(
						(MotionEvent) data);
				break;
			case 32: // menu item selected
		            J2MEMainActivity.getMidpDisplay().$itemSelected((MenuItem)data);
		            break;
			case 64: // command activated
		            J2MEMainActivity.getMidpDisplay().$activateCommand((Command)data);
		            break;
		    case 8: // displayable changed
	                J2MEMainActivity.getMidpDisplay().$changeDisplay((Displayable)data);
	                break;
		    case 1: // key pressed
                J2MEMainActivity.getMidpDisplay().$keyPressed((Integer)data);
                break;
		    case 2: // key released
                J2MEMainActivity.getMidpDisplay().$keyReleased((Integer)data);
                break;
		    case 4: // key repeated
                J2MEMainActivity.getMidpDisplay().$keyRepeated((Integer)data);
                break;
			// Runs the given Runnable on this worker thread, in order with the other events.
			case 16: // call serially
		            ((Runnable)data).run();
		            break;
			default:
				break;

			}
			// Items beyond 20 are left to the garbage collector; pooled items get both fields
			// overwritten when postEvent reuses them.
			if (pool.size() < 20) {
				pool.push(event);
			}

		}
	}
}
