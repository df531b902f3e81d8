/*
 * Asks the Play Core in-app update API for the app's update state and, when that state equals the
 * one a caller expects and immediate updates are allowed, starts the immediate full-screen update
 * flow. requestFirstResolution matches an available update; requestSecondResolution matches an
 * immediate update already in progress, so its flow can be shown again. The outcome returns to the
 * activity's onActivityResult under the fixed request code.
 */
package com.dralavo.shareimageview;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class ResolutionHelper {

    private static void startResolutionFlow(final Activity activity, final int expectedState) {
        final AppUpdateManager client = AppUpdateManagerFactory.create(activity.getBaseContext());
        // Only success is listened for; if the info query fails, nothing starts and nothing is
        // reported.
        client.getAppUpdateInfo().addOnSuccessListener(result -> onResolutionResult(expectedState, client, activity, result));
    }

    // Starts the flow only when the reported state matches and an immediate update is allowed.
    private static void onResolutionResult(int expectedState, AppUpdateManager client, Activity activity, AppUpdateInfo result) {
        if (result.updateAvailability() != expectedState || !result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            return;
        }

        try {
            // A launch that cannot send its intent is only printed; the caller is not told.
            client.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, activity, 697634834);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public static void requestFirstResolution(final Activity activity) {
        startResolutionFlow(activity, UpdateAvailability.UPDATE_AVAILABLE);
    }

    /**
     * Matches only while an immediate update started by this app is still running.
     */
    public static void requestSecondResolution(final Activity activity) {
        startResolutionFlow(activity, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
    }
}
