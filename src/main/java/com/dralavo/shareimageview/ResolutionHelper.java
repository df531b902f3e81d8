package com.dralavo.shareimageview;

import android.app.Activity;
import android.content.IntentSender;

public class ResolutionHelper {

    /**
     * Continues only when the query succeeds; a failed query starts nothing and reports nothing.
     */
    private static void startResolutionFlow(final Activity activity, final int expectedState) {
        final d3.b_2 client = d3.c_2.a(activity.getBaseContext());
        client.b().addOnSuccessListener(result -> onResolutionResult(expectedState, client, activity, result));
    }

    // Starts the flow only when the reported state matches and type 1 is allowed.
    private static void onResolutionResult(int expectedState, d3.b_2 client, Activity activity, d3.a_2 result) {
        if (result.c() != expectedState || !result.a(1)) {
            return;
        }

        try {
            client.a(result, 1, activity, 697634834);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from requestSecondResolution only in the expected state passed on.
     */
    public static void requestFirstResolution(final Activity activity) {
        startResolutionFlow(activity, 2);
    }

    public static void requestSecondResolution(final Activity activity) {
        startResolutionFlow(activity, 3);
    }
}
