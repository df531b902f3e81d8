package com.dralavo.shareimageview;

/**
 * Layouts of the dialogs, read from the generated R.
 */
public final class LayoutIds {
    public static final int textEditDialog;
    public static final int layoutLoading;
    public static final int imagePickerDialog;

    static {
        textEditDialog = R.layout.text_edit_dialog;
        layoutLoading = R.layout.layout_loading;
        imagePickerDialog = R.layout.image_picker_dialog;
    }
}
