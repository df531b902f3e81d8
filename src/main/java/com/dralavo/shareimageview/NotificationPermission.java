package com.dralavo.shareimageview;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

/**
 * Asks for the POST_NOTIFICATIONS permission. Only one callback is held at a time, and it fires
 * only if the host activity forwards its permission results to onRequestPermissionsResult.
 */
public class NotificationPermission {
    private final int requestCode = 11;
    private PermissionCallback callback;

    /**
     * Prompts user to allow this app to post notifications.
     * It only works on Android 13 or higher. The prompt is skipped if the user chose not to be
     * asked again, or if less than a day has passed since the user pressed the "later" button.
     *
     * @param context Activity requesting for notification permission.
     * @param title Title of the dialog that is displayed to user.
     * @param message Message of the dialog that is displayed to user.
     * @param activityToOpen If user denies notification permission, this activity class will be
     *                       opened if user presses the "Open Settings" button in the dialog.
     *                       NOTE: you need to add this activity to your AndroidManifest.xml
     * @param permissionCallback A callback to get the result of the permission request
     */
    public void requestPermissionIfNeeded(final Activity context, final int title, final int message,
                                          final Class<?> activityToOpen, final PermissionCallback permissionCallback) {

        // Below API 33 the automatic prompt returns without calling any callback.
        // requestPermission reports granted in the same case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;

        // A suppressed prompt also calls no callback.
        if (!shouldShowPrompt(context)) return;

        checkAndRequestPermission(context, title, message, true,
                new PermissionCallbackWrapper(this, permissionCallback, context, title, activityToOpen));
    }

    /**
     * Prompts user to allow this app to post notifications.
     * On Android versions below 13 the callback reports the permission as granted.
     *
     * @param context Activity requesting for notification permission.
     * @param title Title of the dialog that is displayed to user.
     * @param message Message of the dialog that is displayed to user.
     * @param permissionCallback A callback to get the result of the permission request
     */
    public void requestPermission(final Activity context, final int title, final int message, final PermissionCallback permissionCallback) {
        checkAndRequestPermission(context, title, message, false, permissionCallback);
    }

    /**
     * Calling this method will force prompt dialog not to be shown again to the user.
     * This only applies to auto request counterpart of {@link #requestPermissionIfNeeded(Activity, int, int, Class, PermissionCallback)}.
     *
     * @param context Context.
     */
    public void dontAskAgain(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_NOTIFICATION_PERMISSION_DONT_ASK_AGAIN", true)
                .apply();
    }

    /**
     * Receives the results for a permission request sent by
     * Activity.onRequestPermissionsResult() or Fragment.onRequestPermissionsResult().
     *
     * @param requestCode  Request code
     * @param permissions  Requested permissions
     * @param grantResults Result for requested permissions
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored. Only the first grant result is read
        // because a single permission is requested. An empty result array, as from an interrupted
        // request, counts as denied.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callback.onGranted();
            else callback.onDenied();
        }
    }

    /**
     * @param context Context
     * @return A value indicating whether notifications are enabled for this app.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing notification service counts as disabled. Below API 26 this always reports
            // enabled.
            return notificationManager != null && notificationManager.areNotificationsEnabled();
        } else {
            return true;
        }
    }

    private void checkAndRequestPermission(final Activity context, final int title, final int explanation,
                                           final boolean checkPromptTime, final PermissionCallback permissionCallback) {
        // Stored before any early return so the result reaches this request's callback. Each new
        // request replaces the previous callback.
        this.callback = permissionCallback;

        // we only work on API 33+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionCallback.onGranted();
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {

            // For the automatic prompt, or if the user previously denied this permission,
            // show a message explaining why this permission is needed
            if (checkPromptTime || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.POST_NOTIFICATIONS)) {
                AlertDialog dlg = new AlertDialog.Builder(context).create();
                dlg.setTitle(title);
                dlg.setMessage(context.getString(explanation));
                // Only the automatic prompt offers "later", which starts the one-day wait checked
                // in shouldShowPrompt.
                if (checkPromptTime) {
                    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(MessageIds.stringLater), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            rememberLater(context);
                        }
                    });
                }
                // OK launches the system request, and the outcome arrives later through
                // onRequestPermissionsResult. If the dialog is cancelled without pressing a
                // button, no callback fires.
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestNotificationPermission(context);
                    }
                });
                dlg.show();

            } else {
                // request the permission.
                requestNotificationPermission(context);
            }

        } else {
            // permission already granted
            permissionCallback.onGranted();
        }
    }

    private void rememberLater(Context context) {
        long timeLater = currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("PREF_NOTIFICATION_PERMISSION_REMEMBER_ME_LATER", timeLater)
                .apply();
    }

    /**
     * The don't-ask-again flag wins over everything else. Otherwise the prompt shows once at least
     * a day has passed since "later" was pressed.
     */
    private boolean shouldShowPrompt(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean dontAsk = pref.getBoolean("PREF_NOTIFICATION_PERMISSION_DONT_ASK_AGAIN", false);
        if (dontAsk) return false;

        // The default of 0 means "later" was never pressed, so the elapsed time is huge and the
        // prompt shows.
        long millisLater = pref.getLong("PREF_NOTIFICATION_PERMISSION_REMEMBER_ME_LATER", 0);
        long timeNow = currentTimeMillis();
        long elapsedMillis = timeNow - millisLater;
        // If "later" is pressed at time T, the prompt returns from T + 86,400,000 ms. If the clock
        // moves backwards, the difference is negative and the prompt stays hidden.
        return elapsedMillis >= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Request code 11 is what lets onRequestPermissionsResult match the answer to this request.
     */
    private void requestNotificationPermission(Activity context) {
        String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }

    private long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
