/*
 * Non-cancellable, indeterminate progress dialog used as the loading indicator, with its own
 * layout on a transparent window.
 */
package com.dralavo.shareimageview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        // ThemeIds.dialogTheme is passed to the ProgressDialog constructor as the dialog theme.
        super(context, ThemeIds.dialogTheme);
    }

    public static LoadingDialog createLoadingDialog(final Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Neither a tap on the screen nor a hardware key cancels this dialog
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout in onCreate replaces the standard progress content.
        setContentView(LayoutIds.layoutLoading);
        try {
            Window window = getWindow();
            if (window != null) {
                // A transparent window background leaves only the layout itself visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch (Exception exception){
            Log.d("onCreate", exception.getMessage());
        }
        setCanceledOnTouchOutside(false);
        setIndeterminate(true);
    }
}
