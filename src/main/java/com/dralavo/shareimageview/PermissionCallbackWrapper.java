/*
 * Wraps the caller's callback for requestPermissionIfNeeded and forwards both results to it
 * unchanged. After a denial it also shows a dialog. OK stores the don't-ask-again preference, and
 * the other button opens targetClass.
 */
package com.dralavo.shareimageview;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class PermissionCallbackWrapper implements NotificationPermission.PermissionCallback {
    final NotificationPermission notificationPermission;
    final NotificationPermission.PermissionCallback callback;
    final Activity activity;
    final int titleRes;
    /**
     * The activity class that the dialog's settings button opens.
     */
    final Class targetClass;

    PermissionCallbackWrapper(NotificationPermission notificationPermission, NotificationPermission.PermissionCallback permissionCallback, Activity context, int titleRes, Class targetClass) {
        this.notificationPermission = notificationPermission;
        this.callback = permissionCallback;
        this.activity = context;
        this.titleRes = titleRes;
        this.targetClass = targetClass;
    }

    @Override
    public void onGranted() {
        callback.onGranted();
    }

    @Override
    public void onDenied() {
        // The caller hears of the denial before the follow-up dialog appears.
        callback.onDenied();
        AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.setTitle(titleRes);
        dlg.setMessage(activity.getString(MessageIds.stringDeniedMessage));
        // OK on this dialog also stops requestPermissionIfNeeded from prompting again.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.ok), new DontAskAgainListener(this));
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(MessageIds.stringOpenSettings), new OpenActivityListener(this));
        dlg.show();
    }
}
