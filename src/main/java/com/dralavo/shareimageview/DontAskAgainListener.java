/*
 * Dismisses the denial dialog and sets the preference that stops requestPermissionIfNeeded from
 * prompting again; requestPermission ignores that preference.
 */
package com.dralavo.shareimageview;

import android.content.DialogInterface;

class DontAskAgainListener implements DialogInterface.OnClickListener {
    final PermissionCallbackWrapper wrapper;

    DontAskAgainListener(final PermissionCallbackWrapper wrapperInstance) {
        this.wrapper = wrapperInstance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.wrapper.notificationPermission.dontAskAgain(wrapper.activity);
    }
}
