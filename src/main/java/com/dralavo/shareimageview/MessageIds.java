/*
 * Copies six string resource IDs from R into static constants at class initialisation, so callers
 * use these names while the values follow R whenever the resources are rebuilt.
 */
package com.dralavo.shareimageview;

/**
 * Message strings, read from the generated R.
 */
public final class MessageIds {
    public static final int stringFontFailed;
    public static final int stringFontInstalled;
    public static final int stringDefaultFont;
    public static final int stringLater;
    public static final int stringDeniedMessage;
    public static final int stringOpenSettings;

    static {
        stringFontFailed = R.string.font_failed;
        stringFontInstalled = R.string.font_installed;
        stringDefaultFont = R.string.default_font;
        stringLater = R.string.later;
        stringDeniedMessage = R.string.denied_message;
        stringOpenSettings = R.string.open_settings;
    }
}
