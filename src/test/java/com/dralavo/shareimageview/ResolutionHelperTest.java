/*
 * Checks that requesting both resolutions from ResolutionHelper starts no activity in a
 * Robolectric run, where no Play Store app is installed.
 */
package com.dralavo.shareimageview;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResolutionHelperTest {

    @Test
    public void resolutionRequestsStartNothingWithoutPlayStore() {
        ShareImageActivity activity = Launch.start("Text", "Author");
        ResolutionHelper.requestFirstResolution(activity);
        ResolutionHelper.requestSecondResolution(activity);
        // Runs whatever the requests posted to the main thread, so a delayed launch would still be
        // caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
