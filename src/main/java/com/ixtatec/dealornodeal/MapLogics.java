/*
 * Holds the state of the level-select map: five cubes in a row (tiny left, left, big, right, tiny
 * right, indices 0 to 4) whose level ids wrap over 1 to 10, and a horizontal drag that slides the
 * whole row by one slot. initMapLogic must run first, because it lays the cubes out in a 480-wide,
 * 320-high area and precomputes pathToBigCube, the steps that carry the right cube into the big
 * cube's place. updateMapLogics runs each frame: it turns drags into animationPointer, an index
 * into that path, and switches levelPointer once the slide passes halfway. The getRunningCube
 * methods apply the current step to each cube, mirrored by levelDirection, for the renderer.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.math.FixedPoint12;

/**
 * <code>MapLogics</code> is useful to handle (Logic) actions or code related to map scene
 * - state for map animation & scrolling
 *
 */
public abstract class MapLogics extends BankerLogics {

	/**
	 * Slots by index: 0 tiny left, 1 left, 2 big, 3 right, 4 tiny right, matching the case labels
	 * in the getRunningCube methods.
	 */
	private Cube[] cubes = new Cube[5];
	/**
	 * One row per animation station, holding the x and y offset from the right cube's position and
	 * the width gained so far; built in initMapLogic, so the getRunningCube methods fail before
	 * that call.
	 */
	private int[][] pathToBigCube = null;
	/**
	 * Start and end points of the path in fixed point; lengthPath holds the cumulative distance at
	 * each point, and position2Point reads all three.
	 */
	private int[] xPath;
	private int[] yPath;
	private int[] lengthPath;
	/**
	 * X where the current drag was anchored, or -1 when no drag is being tracked.
	 */
	private int firstPointerX = -1;
	/**
	 * 0 while the row is at rest, 1 while it is sliding; the renderer branches on it.
	 */
	public int mapState;
	/**
	 * Set when a drag ends mid-slide, so the slide continues on its own at two stations per frame.
	 */
	private boolean rollOnFinish = false;
	/**
	 * Last direction animationPointer moved in (+1 or -1), used to continue the roll the same way.
	 */
	private int rollOnFinishDraggedDirection = -1;
	private int rollOnFinishLastAnimationPointer = 0;
	private int animationPointer = 0;
	/**
	 * Level shown in the big cube, kept in 1 to 10 by the wrap in updateMapLogics.
	 */
	private int levelPointer;
	/**
	 * Level in the big cube when the current slide began; it stays fixed while levelPointer flips
	 * at halfway.
	 */
	private int prevLevelPointer = 1;
	/**
	 * 1 when the finger drags left and the row moves toward the next level, -1 the other way; it
	 * multiplies the path offsets.
	 */
	private int levelDirection = 1;
	private int mapTextY;

	public Cube getCube(int i) {
		return cubes[i];
	}

	/**
	 * Adds the path's x offset mirrored by levelDirection, so with direction 1 every cube moves
	 * left by the distance the right cube needs to reach the centre.
	 */
	public int getRunningCubeX(int index) {
		return (cubes[index].getCubeX() + (pathToBigCube[animationPointer][0] * levelDirection));
	}

	public int getMapTextY() {
		return mapTextY;
	}

	/**
	 * The path's y offset is negative because the right cube sits lower than the big one, so the
	 * big cube always moves down to a side slot whatever the direction. The side cubes move up or
	 * down depending on their side and on the direction.
	 */
	public int getRunningCubeY(int index) {
		int y = 0;
		switch (index) {
		case 2: // big
			y = (cubes[index].getCubeY() - (pathToBigCube[animationPointer][1]));
			break;
		case 3: // right
		case 4: // tiny right
			y = (cubes[index].getCubeY() + (pathToBigCube[animationPointer][1] * levelDirection));
			break;
		case 0: // tiny left
		case 1: // left
		default:
			y = (cubes[index].getCubeY() - (pathToBigCube[animationPointer][1] * levelDirection));
			break;
		}
		return y;
	}

	/**
	 * Follows the same sign pattern as getRunningCubeY, using the width gain: the big cube always
	 * shrinks, the cube moving toward the centre grows, and the one moving outward shrinks.
	 */
	public int getRunningCubeW(int index) {
		int w = 0;
		
		switch (index) {
		case 2: // big
			w = (cubes[index].getCubeW() - (pathToBigCube[animationPointer][2]));
			break;
		case 3: // right
		case 4: // tiny right
			w = (cubes[index].getCubeW() + (pathToBigCube[animationPointer][2] * levelDirection));
			break;
		case 0: // tiny left
		case 1: // left
		default:
			w = (cubes[index].getCubeW() - (pathToBigCube[animationPointer][2] * levelDirection));
			break;
		}
		return (w);
	}

	public int getMapState() {
		return mapState;
	}

	public int getBigCubeId() {
		return levelPointer;
	}

	/**
	 * During a slide this stays the level that was big when the slide started.
	 */
	public int getRunningBigCubeId() {
		return prevLevelPointer;
	}

	/**
	 * Wraps over 1 to 10: pointer 1 gives 10, pointer 5 gives 4.
	 */
	public int getSmallLeftCubeId(int pointer) {
		return pointer > 1 ? (pointer - 1) : 10;
	}

	public int getSmallRightCubeId(int pointer) {
		return pointer < 10 ? (pointer + 1) : 1;
	}
	
	/**
	 * Takes two steps with the same wrap, so pointer 1 gives 9 and pointer 2 gives 10.
	 */
	public int getTinyLeftCubeId(int pointer){
		return getSmallLeftCubeId( getSmallLeftCubeId( pointer));
	}
	
	public int getTinyRightCubeId(int pointer){
		return getSmallRightCubeId( getSmallRightCubeId( pointer));
	}

	public void initMapScreen() {
		setPositiveSoftkey(null);
		setNegativeSoftkey(getBackSoftKey());
		mapState = 0;
	}

	public void initMapLogic() {
		for (int i = 0; i < cubes.length; i++)
			cubes[i] = new Cube();

		mapState = 0;

		int widthBigCube = getCubeWidth();
		// Side cubes are 70% of the big cube's width.
		int widthSmallCube = (widthBigCube * 7) / 10;
		cubes[2].setCubeX(240);
		int redundanceSmallCube = (widthSmallCube * 10) / 100;
		// Example: a big width of 100 gives small 70, redundance 7 and offsetX = (380 >> 2) + 7 =
		// 102. The left cube is then at x 102 and the right at 378, 138 apart, so tiny right lands
		// at 516 and tiny left at -36, off screen.
		int offsetX = ((480 - widthBigCube) >> 2) + redundanceSmallCube;
		cubes[1].setCubeX(offsetX);
		cubes[3].setCubeX(480 - offsetX);
		int diffX = cubes[3].getCubeX() - cubes[2].getCubeX();
		cubes[4].setCubeX(cubes[3].getCubeX() + diffX);
		cubes[0].setCubeX(cubes[1].getCubeX() - diffX);

		cubes[2].setCubeY(menuAnimationBank.getFrameHeight(3)
				+ (widthBigCube >> 1) + 1);
		cubes[2].setCubeY(144);// center
		// Side cubes sit half a small width below the big cube; with small 70 that is y 179, and
		// the tiny cubes sit a further 35 lower at 214.
		cubes[3].setCubeY(cubes[2].getCubeY() + (widthSmallCube >> 1));
		cubes[1].setCubeY(cubes[2].getCubeY() + (widthSmallCube >> 1));
		diffX = cubes[3].getCubeY() - cubes[2].getCubeY();

		cubes[4].setCubeY(cubes[3].getCubeY() + diffX);
		cubes[0].setCubeY(cubes[3].getCubeY() + diffX);

		cubes[3].setCubeW(widthSmallCube);
		cubes[1].setCubeW(widthSmallCube);
		cubes[2].setCubeW(widthBigCube);

		pathToBigCube = calculatePath(cubes[3], cubes[2]);
		// The tiny width is the small width minus the gain over the whole path, so a tiny cube
		// grows into a small one over the same slide in which a small one grows into the big one.
		int widthTinyCube = widthSmallCube - pathToBigCube[pathToBigCube.length - 1][2];
		cubes[4].setCubeW(widthTinyCube);
		cubes[0].setCubeW(widthTinyCube);

		// Text starts just below the side cubes. If three lines fit above the bottom row (320
		// minus one font height), the start moves down by half the leftover space.
		mapTextY = cubes[1].getCubeY() + (cubes[1].getCubeW() >> 1) + 1;
		int textHeight = getSharedFont().getHeight() * 3;
		if (mapTextY + textHeight < 320 - getSharedFont().getHeight()) {
			mapTextY += ((320 - getSharedFont().getHeight() - textHeight) - mapTextY) >> 1;
		}
	}

	protected void updateMapLogics(int curFrameTime) {

		// A tap maps to a key code; only values strictly between -100 and 0 are forwarded, and
		// only on the frame the pointer was released.
		if (pointerX != -1) {
			int itemPressed = getChallengeItemPointerPressed();
			if (itemPressed > -100 && itemPressed < 0)
				if (pointerReleasedFired)
					keyPressed(itemPressed);
		}

		// Cleared every frame so each press or release is handled once.
		pointerReleasedFired = false;
		isPointerPressed = false;

		// The drag ended since the last frame. If one was in progress and moved the map, the
		// animation rolls on by itself.
		if (!pointerDraggedFired) {
			if (firstPointerX != -1 && mapState == 1)
				rollOnFinish = true;
			firstPointerX = -1;
		} else {
			// On the first drag sample, or while the pointer has not moved, the code anchors here
			// and waits, since the direction cannot be known yet.
			if ((firstPointerX == -1) || (firstPointerX == pointerX)) {
				firstPointerX = pointerX;
				setPositiveSoftkey(null);
				mapState = 0;
				return;
			}

			// The direction is fixed when the slide starts. prevLevelPointer is kept while a roll
			// is being resumed, so the slide keeps its starting level.
			if (mapState == 0) {
				if (!rollOnFinish)
					prevLevelPointer = levelPointer;
				if (firstPointerX > pointerX) {
					levelDirection = 1;
				} else
					levelDirection = -1;
				mapState = 1;
			}
			else if ((levelDirection == -1 && (pointerX - firstPointerX) <= 0)
					|| (levelDirection == 1 && (firstPointerX - pointerX) <= 0)) {

				// The finger moved back past the anchor against the chosen direction; dropping the
				// anchor makes the next frame re-anchor and pick the direction anew.
				firstPointerX = -1;
				return;
			}
		}

		if (mapState == 1) {

			// Records the direction animationPointer last moved in; frames without movement keep
			// the previous value.
			if (animationPointer > rollOnFinishLastAnimationPointer) {
				rollOnFinishDraggedDirection = 1;
			} else if (animationPointer < rollOnFinishLastAnimationPointer) {
				rollOnFinishDraggedDirection = -1;
			}

			rollOnFinishLastAnimationPointer = animationPointer;

			if (rollOnFinish && (!pointerDraggedFired))
				animationPointer += (rollOnFinishDraggedDirection * 2);
			else {
				// A new drag during a roll moves the anchor so the current station matches the
				// finger's position, letting the slide resume without a jump.
				if (rollOnFinish) {
					rollOnFinish = false;
					firstPointerX = pointerX
							+ (levelDirection * (animationPointer * (217 / pathToBigCube.length)));
				}

				// Each station spans 217 / length pixels of drag, using integer division; a
				// 35-station path gives 6 pixels per station, so a 60-pixel drag reaches station
				// 10.
				animationPointer = Math.abs(pointerX - firstPointerX)
						/ (217 / pathToBigCube.length);
			}

			// Crossing half the path (station 17 of 35) commits the next or previous level,
			// wrapping 10 to 1 and 1 to 10; falling back below half restores the starting level.
			if (prevLevelPointer == levelPointer) {
				if (animationPointer >= (pathToBigCube.length / 2)) {
					levelPointer += levelDirection;
					if (levelPointer < 1)
						levelPointer = 10;
					else if (levelPointer > 10)
						levelPointer = 1;
				}
			}

			if (prevLevelPointer != levelPointer) {
				if (animationPointer < (pathToBigCube.length / 2)) {
					levelPointer = prevLevelPointer;
				}
			}

			// Rolling back past the start is treated as reaching the end, so the slide stops at
			// rest with levelPointer already restored by the check above.
			if (animationPointer < 0) {
				animationPointer = pathToBigCube.length;
			}
			if (animationPointer >= pathToBigCube.length) {
				rollOnFinish = false;

				firstPointerX = -1;
				mapState = 0;
			}
		}

		if (wasKeyPressed(22)) {
			setApplicationState(5);

		}
		else if (wasKeyPressed(21)
				|| wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)) {
			// Starting a level needs it unlocked and the row at rest; a press during a slide is
			// ignored.
			if (isLevelUnlocked(levelPointer)) {
				if (mapState == 1)
					return;
				setQuickPlayMode(false);
				setApplicationState(10);
			}
		}
		// Pointer coordinates are consumed so a tap acts only once.
		pointerY = pointerX = -1;
	}

	/**
	 * Samples the straight line between the two cubes every 4 units of length in FixedPoint12
	 * arithmetic and interpolates the width linearly. Example: from (378,179) to (240,144) the
	 * length is about 142, giving about 35 stations; the width grows by 30/35 per station, so the
	 * last station holds a gain of about 29.
	 */
	private int[][] calculatePath(Cube from, Cube to) {
		int w1 = from.getCubeW();
		int w2 = to.getCubeW();
		xPath = new int[] { from.getCubeX(), to.getCubeX() };
		yPath = new int[] { from.getCubeY(), to.getCubeY() };
		int len = yPath.length;
		lengthPath = new int[len];
		int xLen, yLen;
		for (int i = 0; i < len; ++i) {
			xPath[i] = FixedPoint12.toFixedPoint(xPath[i]);
			yPath[i] = FixedPoint12.toFixedPoint(yPath[i]);

			if (i > 0) {
				xLen = xPath[i] - xPath[i - 1];
				yLen = yPath[i] - yPath[i - 1];
				int xSquared = FixedPoint12.multiply(xLen, xLen);
				int ySquared = FixedPoint12.multiply(yLen, yLen);
				int segment = FixedPoint12.sqrt(xSquared + ySquared);
				// lengthPath[0] stays 0, so each entry is the distance from the start to that
				// point.
				lengthPath[i] = lengthPath[i - 1] + segment;
			}
		}

		// split the path into stations spaced by a fixed velocity
		int velocityFixed = FixedPoint12.toFixedPoint(4);
		int totalStationsFixedPoint = FixedPoint12.divide(
				lengthPath[lengthPath.length - 1], velocityFixed);
		int totalStations = FixedPoint12.toInt(totalStationsFixedPoint);

		int[][] path = new int[totalStations][3];

		int position = 0;

		int startWidthFixed = FixedPoint12.toFixedPoint(w1);
		int endWidthFixed = FixedPoint12.toFixedPoint(w2);
		int scaleFixed = FixedPoint12.divide(
				(endWidthFixed - startWidthFixed), FixedPoint12
						.toFixedPoint(totalStations));
		int totalScale = 0;
		for (int j = 0; j < totalStations; ++j) {
			path[j] = position2Point(position);
			position += velocityFixed;

			// Station 0 has no width change, so the cubes start at their laid-out widths.
			if (j > 0) {
				totalScale += scaleFixed;
				path[j][2] = FixedPoint12.toInt(totalScale);
			} else {
				path[0][2] = 0;
			}
		}

		return path;
	}

	/**
	 * Converts a distance along the path into a whole-pixel offset from the start point by
	 * interpolating within the segment that holds it; at or past the end it returns -1, -1.
	 */
	private int[] position2Point(final int pos) {
		final int[] ret = new int[3];
		final int totalDist = lengthPath[lengthPath.length - 1];
		if (pos >= totalDist) {
			ret[1] = -1;
			ret[0] = -1;
		} else {

			int position = pos;
			if (position < 0) {
				// move into fixed range but retain same position relative to
				// range
				position = ((position % totalDist) + totalDist) % totalDist;
			} else if (position >= totalDist) {
				position = position % totalDist;
			}

			// With the two-point path from calculatePath, find returns 0, so the only segment is
			// used.
			final int i = find(lengthPath, position, 1, lengthPath.length);

			final int distOnSegment = FixedPoint12.divide(position - lengthPath[i],
					lengthPath[i + 1] - lengthPath[i]);
			int resX = xPath[i]
					+ FixedPoint12.multiply((xPath[i + 1] - xPath[i]),
							distOnSegment);
			int resY = yPath[i]
					+ FixedPoint12.multiply((yPath[i + 1] - yPath[i]),
							distOnSegment);
			ret[0] = FixedPoint12.toInt(resX - xPath[0]);
			ret[1] = FixedPoint12.toInt(resY - yPath[0]);

		}
		return ret;
	}

	/**
	 * Binary search over a sorted array of cumulative lengths.
	 * 
	 * @param array
	 *            sorted array to be searched
	 * @param key
	 *            value to look for
	 * @param itemIndex
	 *            lower bound of the search
	 * @param searchSize
	 *            upper bound of the search
	 * @return index where the segment holding the key starts
	 */
	private int find(final int[] array, final int key, int itemIndex,
			int searchSize) {
		// With a two-entry array and bounds 1 and 2, mid starts at 1, the loop does not run and 0
		// is returned; longer arrays narrow the range by comparing against array[mid - 1].
		int mid = (itemIndex + searchSize) >> 1;
		while (itemIndex < mid) {

			if (array[mid - 1] < key) {
				itemIndex = mid;
			} else if (array[mid - 1] > key) {
				searchSize = mid;
			} else {
				searchSize = mid;
				itemIndex = mid;
			}

			mid = (itemIndex + searchSize) >> 1;
		}
		return mid - 1;
	}

	/**
	 * Lets a tap on the big cube yield -6 while the softkey result -6 is turned into -100, which
	 * means nothing was hit.
	 */
	private int getChallengeItemPointerPressed() {

		int pX = pointerX;
		int pY = pointerY;

		int returnVal = getSoftkeyPointerPressed(pX, pY, false);

		if (returnVal == -6)
			returnVal = -100;
		if ((returnVal == -100)
				&& (getCubeIndex(pX, pY) == 2))
			returnVal = -6;

		return returnVal;
	}

	public int getLevelPointer() {
		return levelPointer;
	}

	public void setLevelPointer(int pointer) {
		levelPointer = pointer;
	}

	/**
	 * Uses square hit boxes, each as wide as its cube and centred on it; a miss returns -100.
	 */
	private int getCubeIndex(int x, int y) {
		int index = -100;

		int len = cubes.length;

		boolean isCubeSelected = false;
		boolean individualMode = true;

		// the big cube (index 2) is tested first, then the others from index 1
		for (int i = 0; i < len && !isCubeSelected; ++i) {

			// Testing starts at 2, and resetting i to 0 makes the loop go on with 1, 2, 3 and 4,
			// so the big cube wins where boxes overlap.
			if (i == 0)
				i = 2;
			int w = cubes[i].getCubeW();

			int cX = (cubes[i].getCubeX() - (w >> 1));
			int cY = (cubes[i].getCubeY() - (w >> 1));

			if ((x >= cX && x <= cX + w) && (y >= cY && y <= cY + w)) {

				isCubeSelected = true;
				index = i;
			}

			if (i == 2 && individualMode) {
				i = 0;
				individualMode = false;
			}
		}

		return index;
	}
}
