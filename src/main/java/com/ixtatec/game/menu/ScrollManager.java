package com.ixtatec.game.menu;

/**
 * Management of all scroller-ranges. Keeps a small stack of scroll ranges,
 * each stored as a fixed-size entry of shorts, and moves the active one on key presses.
 */
public abstract class ScrollManager extends TextEntry
{

	/** stores several infos about all pushed scroll range views */
	private short[] scrollData;

	/** Index of the currently active scroll range on the stack, -1 if none. */
	private int stackIndex;

	/**
	 * Offsets within one STACK_ENTRY_SIZE block; entry n starts at n * STACK_ENTRY_SIZE.
	 */
	private static final byte STACK_FIELD_PAGE_ITEM_COUNT = 1;

	private static final byte STACK_FIELD_PAGE_MOVE_MAX_OFFSET = 2;

	private static final byte STACK_FIELD_ITEM_SIZE = 3;

	private static final byte STACK_FIELD_ITEM_COUNT = 4;

	private static final byte STACK_FIELD_CURRENT_OFFSET = 0;

	private static final byte STACK_FIELD_VERT_HORIZ_SCROLLER = 5;

	private static final byte STACK_FIELD_ONLY_MOVES_BY_PAGE = 6;

	private static final byte STACK_ENTRY_SIZE = 7;

	private static final byte STACK_DEPTH = 5;

	private static final byte STACK_HORIZONTAL = 1;

	/**
	 * initializes all needed scroll-data-structures.
	 */
	final void initScrollManager()
	{
		// -1 means no range is active. Every getter without a -1 check needs at least one push
		// first.
		stackIndex = -1;
		scrollData = new short[STACK_ENTRY_SIZE * STACK_DEPTH];
	}

	/**
	 * Opens a new working-scroll-range on a stack. Push new scroller to scroll range stack.
	 *
	 * @param visibleSize the visible size of the scrolling entity in pixel.
	 * @param itemCount the count of items of the scrolling entity
	 * @param itemSize the size of one of the scroller's individually scrolled items in pixel. Set to '0' to
	 * disable page handling.
	 * @param horizontal set to 1 if scrolling direction is horizontal, otherwise it's vertical
	 * @param movesInPages set to 'true' if the fire key shall move the scroller by a whole page
	 */
	public final void pushScroll(final int visibleSize, final int itemCount, final int itemSize,
		final int horizontal, final boolean movesInPages)
	{
		// Pushing past STACK_DEPTH overwrites the top entry instead of growing the stack.
		stackIndex = Math.min(stackIndex + 1, STACK_DEPTH - 1);

		// make handy indexes to avoid too much multiplications
		int current = stackIndex * STACK_ENTRY_SIZE;

		if (itemSize != 0)
		{
			// Example: visibleSize 100 and itemSize 30 give 3 items per page. With 10 items the
			// maximum offset is 7. If all items fit on one page, the maximum offset is zero or
			// negative, so down keys never advance.
			short pageItemCount = (short) (visibleSize / itemSize);
			scrollData[current + STACK_FIELD_PAGE_ITEM_COUNT] = pageItemCount;
			scrollData[current + STACK_FIELD_PAGE_MOVE_MAX_OFFSET] = (short) (itemCount - pageItemCount);
		}
		else
		{
			// itemSize 0 skips the division. A zero maximum offset keeps the down keys from
			// moving.
			scrollData[current + STACK_FIELD_PAGE_MOVE_MAX_OFFSET] = 0;
			scrollData[current + STACK_FIELD_PAGE_ITEM_COUNT] = 0;
		}

		scrollData[current + STACK_FIELD_ITEM_SIZE] = (short) itemSize;
		scrollData[current + STACK_FIELD_ITEM_COUNT] = (short) itemCount;
		scrollData[current + STACK_FIELD_CURRENT_OFFSET] = 0;
		scrollData[current + STACK_FIELD_ONLY_MOVES_BY_PAGE] = (short) (movesInPages ? 1 : 0);
		scrollData[current + STACK_FIELD_VERT_HORIZ_SCROLLER] = (short) horizontal;
	}

	/** Deletes a working scroll range from stack. */
	public final void popScroll()
	{
		// Never drops below 0, so after the first push the stack always keeps an active entry.
		stackIndex = Math.max(stackIndex - 1, 0);
	}

	/**
	 * Handles keypresses if a scroller is active. Note: to be called once per frame.
	 *
	 * @return returns 'true' if the internal scroll range was changed, either 'up or down'
	 */
	public final boolean updateScrollManager(int tpf)
	{
		/*if no scroller --> return false*/
		boolean ret = false;

		if (stackIndex != -1)
		{
			// 1.)  Note start values
			int current = stackIndex * STACK_ENTRY_SIZE;

			boolean isHorizontal = scrollData[current + STACK_FIELD_VERT_HORIZ_SCROLLER] == STACK_HORIZONTAL;
			short originalScrollPos = scrollData[current + STACK_FIELD_CURRENT_OFFSET];
			short maxScrollPos = scrollData[current + STACK_FIELD_PAGE_MOVE_MAX_OFFSET];
			short itemCount = scrollData[current + STACK_FIELD_ITEM_COUNT];
			short pageItemCount = scrollData[current + STACK_FIELD_PAGE_ITEM_COUNT];
			final boolean onlyMovesByPage =
				scrollData[STACK_FIELD_ONLY_MOVES_BY_PAGE + current] == 1;

			short newScrollPos = originalScrollPos;

			// Only one key acts per frame. Down or right wins over up or left, and fire is checked
			// only if neither was pressed.
			if (wasKeyPressed(isHorizontal ? VIRTUAL_KEY_RIGHT_OR_NUM6 : VIRTUAL_KEY_DOWN_OR_NUM8))
			{
				if (newScrollPos < maxScrollPos)
				{
					newScrollPos = (short) Math.min(newScrollPos + 1, maxScrollPos);
				}
			}
			else if (wasKeyPressed(isHorizontal ? VIRTUAL_KEY_LEFT_OR_NUM4 : VIRTUAL_KEY_UP_OR_NUM2))
			{
				newScrollPos = (short) Math.max(newScrollPos - 1, 0);
			}
			else if (onlyMovesByPage && wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5))
			{
				if (newScrollPos < itemCount - pageItemCount)
				{
					// A page jump is capped at the last item, not at the maximum offset. With 10
					// items and 3 per page, position 6 jumps to 9.
					newScrollPos = (short) Math.min(newScrollPos + pageItemCount, itemCount - 1);
				}
			}

			/* check and apply whether scrolling occurred. */
			scrollData[current + STACK_FIELD_CURRENT_OFFSET] = newScrollPos;

			ret = originalScrollPos != newScrollPos;

		}
		return ret;
	}

	/**
	 * For menus to visualize 'no more items below'.
	 *
	 * @return returns 'true' if the scroller's position is at or beyond its last page, or if no scroller is active
	 */
	public final boolean isScrollAtBottom()
	{
		boolean ret = true;

		if (stackIndex != -1)
		{
			int current = stackIndex * STACK_ENTRY_SIZE;
			// Also true for an offset past the last page, which a page jump can reach.
			ret =
				scrollData[current + STACK_FIELD_CURRENT_OFFSET] >= scrollData[current + STACK_FIELD_ITEM_COUNT]
					- scrollData[current + STACK_FIELD_PAGE_ITEM_COUNT];
		}
		return ret;
	}

	/**
	 * @return returns 'true' only in the case that the scrollers position is exactly set to its minimum, this means
	 * ...at the top, or if no scroller is active
	 */
	public final boolean isScrollAtTop()
	{
		return stackIndex == -1 || (scrollData[stackIndex * STACK_ENTRY_SIZE +
				STACK_FIELD_CURRENT_OFFSET] == 0);
	}

	/**
	 * @return the current scroller offset of the current active scroll range in pixel, i.e. the scroll
	 * position multiplied by the item size.
	 */
	public final int getScrollOffset()
	{
		// With stackIndex -1 the index is negative and the array access throws.
		int current = stackIndex * STACK_ENTRY_SIZE;
		return scrollData[current + STACK_FIELD_CURRENT_OFFSET] *
			scrollData[current + STACK_FIELD_ITEM_SIZE];
	}

	/**
	 * @return the scroller's 'pageItemCount' information
	 */
	public final int getPageItemCount()
	{
		return scrollData[stackIndex * STACK_ENTRY_SIZE + STACK_FIELD_PAGE_ITEM_COUNT];
	}

	/**
	 * @return the scroller's overall item count (not page items, see getPageItemCount())
	 */
	public final int getScrollItemCount()
	{
		return scrollData[stackIndex * STACK_ENTRY_SIZE + STACK_FIELD_ITEM_COUNT];
	}

	/**
	 * @return the current scroller offset of the current active scroll range in items
	 */
	public final int getScrollPosition()
	{
		int current = stackIndex * STACK_ENTRY_SIZE;
		return scrollData[current + STACK_FIELD_CURRENT_OFFSET];
	}
}
