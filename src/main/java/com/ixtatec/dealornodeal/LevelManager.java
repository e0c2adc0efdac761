/*
 * Tracks level unlocks and best scores and loads level data from the levelspack.dat resource.
 * initLevelManagerArrays must run first, because initLevelManager and loadLevel fill those arrays.
 * initLevelManager reads the 11 unlock goals and then rebuilds the unlock bitmask from the user's
 * total challenge score. loadLevel reads one level's dress and 26 suitcase values into a shared
 * array and wraps them in a new Level, which becomes the current level.
 */
package com.ixtatec.dealornodeal;

import quametro.android.util.AndroidResourceLoader;

import java.io.DataInputStream;
import java.io.InputStream;

public abstract class LevelManager extends DrawHandler {

    // ********************************************************************************************
    // member variables
    // ********************************************************************************************
    // levels
    private Level currentLevel;
    /**
     * Single buffer that loadLevel overwrites and hands to each new Level.
     */
    private int[] suitcasesValues = null;
    private int[] unlockableGoals = null;
    private int[] levelsBestScores = null;
    /**
     * Bit i set means level i is unlocked; indices 0 to 10 fit in the int.
     */
    private int unlockableStatus = 0;

    // ********************************************************************************************
    // c'tor & initialization
    // ********************************************************************************************
    public void initLevelManagerArrays() {
        // This must run before initLevelManager, loadLevel or the score accessors, which index
        // these arrays: 10 best scores and 11 goals.
        if (suitcasesValues == null) {
            suitcasesValues = new int[26];
            for (int i = 0; i < suitcasesValues.length; i++) {
                suitcasesValues[i] = i;
            }
        }

        if (levelsBestScores == null) {
            levelsBestScores = new int[10];
        }

        if (unlockableGoals == null) {
            unlockableGoals = new int[11];
        }
    }

    public void initLevelManager() {
        loadGoals();
        initUnlockableLevels();
    }

    // ********************************************************************************************
    // utilities and accessors
    // ********************************************************************************************
    public void setLevelBestScore(int level, int value) {
        levelsBestScores[level] = value;
    }

    public int getLevelBestScore(int level) {
        return levelsBestScores[level];
    }

    public boolean isLevelPerfect(int levelIndex) {
        return levelsBestScores[levelIndex] == 1000000;
    }

    public int getUnlockableGoals(int level) {
        return unlockableGoals[level];
    }

    public void initUnlockableLevels() {
        // Unlocks are rebuilt from the total score alone, so any bit set earlier through
        // setUnlockableStatus is dropped.
        unlockableStatus = 0;
        updateLevelsStatus();
    }

    /**
     * Bits are only added here. With goals 0, 500 and 2000 and a total score of 800, levels 0 and
     * 1 unlock and level 2 waits. Goals still at 0 unlock for any non-negative score.
     */
    public void updateLevelsStatus() {
        for (int i = 0; i < 11; i++) {
            if (!isLevelUnlocked(i) && (getUserTotalChallengeScore() >= unlockableGoals[i])) {
                unlockLevel(i);
            }
        }
    }

    private void unlockLevel(int index) {
        unlockableStatus |= (1 << index);
    }

    public boolean isLevelUnlocked(int index) {
        return (unlockableStatus & (1 << index)) != 0;
    }

    protected int getUnlockableStatus() {
        return unlockableStatus;
    }

    protected void setUnlockableStatus(int status) {
        unlockableStatus = status;
    }

    protected Level getCurrentLevel() {
        return currentLevel;
    }

    // ********************************************************************************************
    // FILE utilities
    // ********************************************************************************************
    private void loadGoals() {
        DataInputStream dis;
        // A missing resource or a read error is swallowed, leaving the goals as they were, which
        // is all zeros after initLevelManagerArrays.
        try {
            InputStream in = AndroidResourceLoader.getAndroidResourceAsStream("/levelspack.dat".getClass(), "/levelspack.dat");
            dis = new DataInputStream(in);
            try {
                int j;
                // skip the level offsets and jump to the goals block
                for (j = 0; j < 11; j++) {
                    dis.readShort();
                }
                // Entry 11 of the 16-bit header is the number of bytes from just after it to the
                // 11 goal ints.
                int pos = dis.readShort();
                for (j = 0; j < pos; j++) {
                    dis.read();
                }

                for (j = 0; j < 11; j++) {
                    unlockableGoals[j] = dis.readInt();
                }
            } finally {
                in.close();
                System.gc();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Load all the level data ready for the game to be played
     */
    @Override
    protected void loadLevel(int index) {
        DataInputStream dis;
        int j;
        // On a read error, currentLevel keeps its previous Level, and suitcasesValues may be
        // partly overwritten.
        try {
            InputStream in = AndroidResourceLoader.getAndroidResourceAsStream("/levelspack.dat".getClass(), "/levelspack.dat");
            dis = new DataInputStream(in);
            try {
                // read this level's offset and jump to its data
                for (j = 0; j < index; j++) {
                    dis.readShort();
                }
                // This level's entry counts the bytes from just after itself to the record, which
                // is one dress byte followed by 26 signed value bytes. For index 2, shorts 0 and 1
                // are skipped, short 2 is read, and that many bytes are passed over.
                int pos = dis.readShort();
                for (j = 0; j < pos; j++) {
                    dis.read();
                }

                byte dressIndex = dis.readByte();
                for (j = 0; j < 26; j++) {
                    suitcasesValues[j] = dis.readByte();
                }

                // isLevelUnlocked(10) tells the new level whether its random dress may include the
                // last one.
                currentLevel = new Level(index, dressIndex, isLevelUnlocked(10), suitcasesValues);
            } finally {
                in.close();
                System.gc();
            }
        } catch (Exception e) {
        }
    }
}
