package com.dralavo.shareimageview;

/**
 * Fixed resource IDs, not read from R, so they must stay in step with the app's resources.
 */
public final class LayoutIds {
    public static final int layoutPrimary;
    public static final int layoutSecondary;

    static {
        layoutPrimary = 2130903042;
        layoutSecondary = 2130903045;
    }
}
