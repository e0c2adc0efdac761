/*
 * Draws the level-select map from the state kept by MapLogics: the title bar, the cubes, icons
 * from the challenge image bank and the level texts. At rest (map state 0) it draws the left,
 * right and big cube in their laid-out places with the selected level's goal, status and total
 * score. While sliding it draws all five cubes at their running positions, labelled from the level
 * the slide started with. initMapRender must run before drawMap, since drawMap reads
 * challengeImage frame sizes.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.imagehandling.ImageBank;

import javax.microedition.lcdui.Graphics;

/**
 * <code>MapRenderer</code> is useful to draw (on screen) of map scene
 * managed from <code>MapLogics</code>
 * 
 */
public abstract class MapRenderer extends BankerRenderer {

	/**
	 * Frame 2 is drawn for unlocked levels, frame 0 for the others, and frame 4 as the perfect
	 * mark.
	 */
	ImageBank challengeImage = null;

	protected void drawMap(Graphics g) {

		renderMenuBackground(g);

		int yPos = 1;
		char[] title = getText(31);

		renderTiledMap(g, menuAnimationBank, 500, 0, 0, 480, menuStripHeight);

		renderButton(g, menuAnimationBank, 2, 3,
				1, 143, 0, 195, menuTopBarHeight);

		getMenuTitleFont().drawString(g, String.valueOf(title).toUpperCase(),
				240, yPos + 18, Graphics.HCENTER | Graphics.TOP);

		// Frame 2's size centres every cube icon, whichever frame is drawn.
		int W = challengeImage.getFrameWidth(2);
		int H = challengeImage.getFrameHeight(2);
		if (getMapState() == 0) {

			// small left
			drawCube(g, getCube(1));
			// small right
			drawCube(g, getCube(3));
			// big
			drawCube(g, getCube(2));

			if (isLevelPerfect(getBigCubeId() - 1)) {

				// Places the perfect mark inside the big cube's top-right corner: the right edge
				// minus 1.25 icon widths, and the top edge plus half an icon width.
				int iconX = getCube(2).getCubeX() + (getCube(2).getCubeW() >> 1) - challengeImage.getFrameWidth(4) - (challengeImage.getFrameWidth(4) >> 2);
				int iconY = getCube(2).getCubeY() - (getCube(2).getCubeW() >> 1) + (challengeImage.getFrameWidth(4) >> 1);
				challengeImage.paint(g, 4, iconX - 1, iconY, false);

			}

			// small
			int smallFrame = 0;
			if (isLevelUnlocked(getSmallLeftCubeId(getBigCubeId()))) {
				smallFrame = 2;
			}

			int X = getCube(1).getCubeX() - (W >> 1);
			int Y = getCube(1).getCubeY() - (H >> 1);
			challengeImage.paint(g, smallFrame, X, Y, false);

			smallFrame = 0;
			if (isLevelUnlocked(getSmallRightCubeId(getBigCubeId()))) {
				smallFrame = 2;
			}

			X = getCube(3).getCubeX() - (W >> 1);
			Y = getCube(3).getCubeY() - (H >> 1);
			challengeImage.paint(g, smallFrame, X, Y, false);

			// current

			int currentFrame = 0;
			if (isLevelUnlocked(getBigCubeId())) {
				currentFrame = 2;
			} 

			X = getCube(2).getCubeX() - (W >> 1);
			Y = getCube(2).getCubeY() - (H >> 1);
			challengeImage.paint(g, currentFrame, X, Y, false);

			// state

			char[][] levelString = new char[1][];
			// The level number is passed as the argument for text 65633; only the first formatted
			// line is drawn.
			levelString[0] = ("" + getBigCubeId()).toCharArray();

			char[][] levelStringLines = formatString(getSharedFont(),
					getText(65633), 480, levelString);

			// The label sits a quarter font height above the big cube's bottom edge.
			yPos = getCube(2).getCubeY() + (getCube(2).getCubeW() >> 1)
					- (getSharedFont().getHeight() >> 2);

			getGameMessagesFont().drawChars(g, levelStringLines[0], 0,
					levelStringLines[0].length, getCube(2).getCubeX(),
					yPos, Graphics.HCENTER | Graphics.BOTTOM);

			// make game text in middle

			yPos = getMapTextY() + 20;

			// Goal texts are consecutive, so level 1 uses text 56 and level 10 uses text 65.
			char[] goal = getText(getBigCubeId() - 1 + 56);
			getSharedFont().drawChars(g, goal, 0, goal.length,
					240, yPos, Graphics.HCENTER | Graphics.TOP);
			yPos += getSharedFont().getHeight();

			char[][] stateStringLines;
			char[][] levelStateStrings;
			// An unlocked, perfect level shows 1,000,000; an unlocked level shows its best score
			// in text 65634; any other level shows its unlock goal in text 65636. isLevelPerfect
			// and getLevelBestScore take the id minus one, while isLevelUnlocked and
			// getUnlockableGoals take the id itself.
			if (isLevelUnlocked(getBigCubeId())) {
				if (isLevelPerfect(getBigCubeId() - 1)) {
					String formatted = formatDecimal(1000000L, getText(54), "$",
							GameConstants.CASH_POSITIVE,
							GameConstants.CASH_NEGATIVE, ',',
							'.');
					stateStringLines = formatString(getSharedFont(), formatted
							.toCharArray(), 480, null);
				} else {
					levelStateStrings = new char[1][];
					levelStateStrings[0] = (formatDecimal(
							(getLevelBestScore(getBigCubeId() - 1)), getText(54),
							"$", GameConstants.CASH_POSITIVE,
							GameConstants.CASH_NEGATIVE, ',',
							'.')).toCharArray();

					stateStringLines = formatString(getGameMessagesFont(),
							getText(65634), 480,
							levelStateStrings);
				}
			} else {

				levelStateStrings = new char[1][];

				levelStateStrings[0] = (formatDecimal(
						(getUnlockableGoals(getBigCubeId())), getText(54),
						"$", GameConstants.CASH_POSITIVE,
						GameConstants.CASH_NEGATIVE, ',',
						'.')).toCharArray();

				stateStringLines = formatString(getGameMessagesFont(),
						getText(65636), 480, levelStateStrings);

			}

			levelStateStrings = new char[1][];
			levelStateStrings[0] = (formatDecimal((getUserTotalChallengeScore()),
					getText(54), "$", GameConstants.CASH_POSITIVE,
					GameConstants.CASH_NEGATIVE, ',', '.'))
					.toCharArray();

			char[][] scoreStringLines = formatString(getGameMessagesFont(),
					getText(65635), 480, levelStateStrings);

			getGameMessagesFont().drawChars(g, stateStringLines[0], 0,
					stateStringLines[0].length, 240, yPos, Graphics.HCENTER | Graphics.TOP);
			yPos += getGameMessagesFont().getHeight();

			getGameMessagesFont().drawChars(g, scoreStringLines[0], 0,
					scoreStringLines[0].length, 240, yPos, Graphics.HCENTER | Graphics.TOP);

		} else {
			// Tiny cubes are drawn first so they stay behind the others.
			drawCube(g, getRunningCubeX(4), getRunningCubeY(4),
					getRunningCubeW(4), getRunningCubeW(4));
			drawCube(g, getRunningCubeX(0), getRunningCubeY(0),
					getRunningCubeW(0), getRunningCubeW(0));

			int rightW = getRunningCubeW(3);
			int leftW = getRunningCubeW(1);
			int bigW = getRunningCubeW(2);
			// the widest cube is drawn last so it overlaps the others
			if (bigW > leftW && bigW > rightW) {
				drawCube(g, getRunningCubeX(3), getRunningCubeY(3),
						rightW, rightW);
				drawCube(g, getRunningCubeX(1), getRunningCubeY(1),
						leftW, leftW);
				drawCube(g, getRunningCubeX(2), getRunningCubeY(2), bigW,
						bigW);
			} else if (leftW > bigW) {
				// The left cube is drawn last when it is wider than the big one; otherwise the
				// right cube is.
				drawCube(g, getRunningCubeX(3), getRunningCubeY(3),
						rightW, rightW);
				drawCube(g, getRunningCubeX(2), getRunningCubeY(2), bigW,
						bigW);
				drawCube(g, getRunningCubeX(1), getRunningCubeY(1),
						leftW, leftW);
			} else {
				drawCube(g, getRunningCubeX(1), getRunningCubeY(1),
						leftW, leftW);
				drawCube(g, getRunningCubeX(2), getRunningCubeY(2), bigW,
						bigW);
				drawCube(g, getRunningCubeX(3), getRunningCubeY(3),
						rightW, rightW);
			}

			// small
			int smallFrame = 0;
			// Icon ids come from getRunningBigCubeId rather than the big cube id, because
			// levelPointer flips at halfway and would shift every icon mid-slide.
			if (isLevelUnlocked(getSmallLeftCubeId(getRunningBigCubeId()))) {
				smallFrame = 2;
			} 

			int X = getRunningCubeX(1) - (W >> 1);
			int Y = getRunningCubeY(1) - (H >> 1);

			challengeImage.paint(g, smallFrame, X, Y, false);

			smallFrame = 0;
			if (isLevelUnlocked(getTinyLeftCubeId(getRunningBigCubeId()))) {
				smallFrame = 2;
			} 

			X = getRunningCubeX(0) - (W >> 1);
			Y = getRunningCubeY(0) - (H >> 1);

			challengeImage.paint(g, smallFrame, X, Y, false);

			smallFrame = 0;
			if (isLevelUnlocked(getSmallRightCubeId(getRunningBigCubeId()))) {
				smallFrame = 2;
			} 

			X = getRunningCubeX(3) - (W >> 1);
			Y = getRunningCubeY(3) - (H >> 1);

			challengeImage.paint(g, smallFrame, X, Y, false);

			smallFrame = 0;
			if (isLevelUnlocked(getTinyRightCubeId(getRunningBigCubeId()))) {
				smallFrame = 2;
			}

			X = getRunningCubeX(4) - (W >> 1);
			Y = getRunningCubeY(4) - (H >> 1);

			challengeImage.paint(g, smallFrame, X, Y, false);

			// current
			int currentFrame = 0;
			if (isLevelUnlocked(getRunningBigCubeId())) {
				currentFrame = 2;
			}

			X = getRunningCubeX(2) - (W >> 1);
			Y = getRunningCubeY(2) - (H >> 1);

			challengeImage.paint(g, currentFrame, X, Y, false);

		}

		renderSoftKeys(g, getPositiveSoftkey(), getNegativeSoftkey());
		// The debug overlay outlines the squares getCubeIndex tests, at laid-out rather than
		// running positions, plus the two softkey touch areas.
		if (showTouchAreaCheat) {
			g.setColor(0x00FFFFFF);
			for (int i = 0; i < 5; ++i) {

				Cube cube = getCube(i);
				int w = (cube.getCubeW() >> 1);
				g.drawRect((cube.getCubeX() - w), cube.getCubeY() - w, w << 1,
						w << 1);
			}
			if (getPositiveSoftkey() != null)
				g.drawRect(0, 249, 100, 70);
			if (getNegativeSoftkey() != null)
				g.drawRect(379, 249, 100, 70);
		}
	}

	protected void initMapRender() {
		challengeImage = new ImageBank(this);
		challengeImage.load("/challenge.png", "/challenge.dat");

		initCubeImage();
	}

	/**
	 * Centres a square as wide as the cube on the cube's position.
	 */
	public final void drawCube(final Graphics g, final Cube cube) {
		int yPos = 0;

		drawCube(g, cube.getCubeX(), cube.getCubeY() + yPos, cube.getCubeW(), cube
				.getCubeW()
				+ yPos);
	}

	/**
	 * x and y give the centre, so the rectangle is moved back by half its width and height.
	 */
	public final void drawCube(final Graphics g, final int x, final int y, final int w, int h) {
		drawRect(g, x - (w >> 1), y - (h >> 1), w, h);
	}
}
