/*
 * Holds two resource IDs as literal constants assigned in a static block.
 */
package com.dralavo.shareimageview;

/**
 * Fixed resource IDs, not read from R, so they must stay in step with the app's resources.
 */
public final class ArrayIds {
    public static final int arrayPrimary;
    public static final int fontNames;

    static {
        arrayPrimary = 2130903042;
        fontNames = 2130903045;
    }
}
