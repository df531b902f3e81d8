/*
 * One fixed integer, used by LoadingDialog as its dialog theme.
 */
package com.dralavo.shareimageview;

public final class ThemeIds {
    public static final int dialogTheme;

    static {
        dialogTheme = 2131951977;
    }
}
