/*
 * Copies the card editor layout ID from R into a constant.
 */
package com.dralavo.shareimageview;

/**
 * Layout of the card editor, read from the generated R.
 */
public final class ViewLayouts {
    public static final int shareCardView;

    static {
        shareCardView = R.layout.share_card_view;
    }
}
