/*
 * Supplies BaseImageActivity with the card's texts from the launching intent, and uses the app
 * name both as the window title and as the image key.
 */
package com.dralavo.shareimageview;

import android.content.Intent;

/**
 * The start screen: the card editor for a text shared into the app. The shared text is the card's
 * main text and the shared subject its author line.
 */
public class ShareImageActivity extends BaseImageActivity {

    /**
     * An absent extra, as on a plain launch, gives "".
     */
    private String getExtra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public String getAuthorText() {
        return getExtra(Intent.EXTRA_SUBJECT);
    }

    @Override
    public String getMainText() {
        return getExtra(Intent.EXTRA_TEXT);
    }

    @Override
    public String getImageKey() {
        return getString(R.string.app_name);
    }
}
