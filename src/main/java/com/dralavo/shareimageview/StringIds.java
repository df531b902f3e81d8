package com.dralavo.shareimageview;

/**
 * Fixed resource ID, not read from R, so it must stay in step with the app's resources.
 */
public final class StringIds {
    public static final int stringPrimary;

    static {
        stringPrimary = 2131623937;
    }
}
