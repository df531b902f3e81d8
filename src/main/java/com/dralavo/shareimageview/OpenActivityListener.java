/*
 * Positive-button handler of the denial dialog: it dismisses the dialog and starts the activity
 * class passed to requestPermissionIfNeeded.
 */
package com.dralavo.shareimageview;

import android.content.DialogInterface;
import android.content.Intent;

class OpenActivityListener implements DialogInterface.OnClickListener {
    final PermissionCallbackWrapper wrapper;

    OpenActivityListener(final PermissionCallbackWrapper wrapperInstance) {
        this.wrapper = wrapperInstance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An explicit intent for targetClass, which must be declared in the manifest.
        Intent intent = new Intent(wrapper.activity, wrapper.targetClass);
        wrapper.activity.startActivity(intent);
    }

}
