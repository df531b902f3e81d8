package com.dralavo.shareimageview;

/**
 * stringPrimary is a fixed resource ID, not read from R, so it must stay in step with the app's
 * resources. The others are read from the generated R.
 */
public final class StringIds {
    public static final int stringPrimary;
    public static final int copiedToClipboard;
    public static final int cannotOpenLink;
    public static final int storeNotFound;
    public static final int imageSaved;
    public static final int imageSaveFailed;
    public static final int imageLoadError;

    static {
        stringPrimary = 2131623937;
        copiedToClipboard = R.string.copied_to_clipboard;
        cannotOpenLink = R.string.cannot_open_link;
        storeNotFound = R.string.store_not_found;
        imageSaved = R.string.image_saved;
        imageSaveFailed = R.string.image_save_failed;
        imageLoadError = R.string.image_load_error;
    }
}
