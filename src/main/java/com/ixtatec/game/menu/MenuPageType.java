package com.ixtatec.game.menu;

/**
 * This class is intended for use with MenuPage.setMenuPageType() /
 * MenuPage.getMenuPageType() to determine the MenuPage type more or less easily
 */
public class MenuPageType
{

    protected MenuPageType()
    {
    }

    public static boolean isSubType(final int subType, final int type)
    {
        // True when every bit of subType is set in type; a subType of 0 always matches.
        return (subType & type) == subType;
    }
}
