/*
 * Holds one level's data: its index, its dress choice and its 26 suitcase values. The no-argument
 * constructor fills a default table of 0 to 25. The full constructor runs it, then replaces the
 * table with the caller's array and, for level 0 only, draws a random dress. getDressIndex returns
 * that random pick when the stored dress is 0.
 */
package com.ixtatec.dealornodeal;

public class Level {

    // ********************************************************************************************
    // member variables
    // ********************************************************************************************
    private int levelIndex;
    private int dressIndex;
    private int randomDressIndex;
    private int[] suitcasesValues = null;
    private boolean lastDressExposed;
    // ********************************************************************************************
    // c'tor & initialization
    // ********************************************************************************************

    public Level() {

        initLevelSuitcasesValuesArray();
    }

    private void initLevelSuitcasesValuesArray() {
        if (suitcasesValues == null) {
            suitcasesValues = new int[26];
            // initializes the original 26 values suitcasesValues array
            for (int i = 0; i < suitcasesValues.length; i++) {
                suitcasesValues[i] = i;
            }
        }
    }

    /**
     * Creates a level with its dress and suitcase values; level 0 picks a random dress.
     */
    public Level(int index, int selectedDressIndex, boolean isLastSuitcaseUnlocked, int[] suitcasesValues) {
        this();
        levelIndex = index;
        dressIndex = selectedDressIndex;
        // The caller's array is stored by reference, so later writes to it, such as the next
        // loadLevel in LevelManager, also change this level's values.
        this.suitcasesValues = suitcasesValues;
        lastDressExposed = isLastSuitcaseUnlocked;
        if (index == 0) {
            setRandomDressIndex();
        }
    }

    // ********************************************************************************************
    // utilities and accessors
    // ********************************************************************************************
    protected int getLevelIndex() {
        return levelIndex;
    }

    public void setRandomDressIndex() {
        int randomLimit;
        // the last dress can only be picked once it is exposed
        if (!lastDressExposed) {
            // There are 9 choices until the last dress is exposed and 10 afterwards. Adding 1
            // shifts the pick up by one, away from the 0 that getDressIndex reads as "use the
            // random dress".
            randomLimit = 9;
        } else {
            randomLimit = 10;
        }

        randomDressIndex = DealorNoDealGameCanvas.getRandomInt(randomLimit) + 1;
    }

    // handle RandomDressIndex
    protected int getDressIndex() {
        return ((dressIndex == 0) ? randomDressIndex : dressIndex);
    }

    protected int getSuitcaseValue(int id) {
        // id must be 0 to 25 for an array built here or by LevelManager.
        return suitcasesValues[id];
    }
}
