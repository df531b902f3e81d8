/*
 * Three fixed integers, set once in a static initializer and never read from R.
 */
package com.dralavo.shareimageview;

public final class DrawableIds {
    public static final int drawablePrimary;
    public static final int drawableSecondary;
    public static final int cardOverlay;

    static {
        drawablePrimary = 2131230906;
        drawableSecondary = 2131230907;
        cardOverlay = 2131231077;
    }
}
