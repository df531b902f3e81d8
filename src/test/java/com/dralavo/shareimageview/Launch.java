/*
 * Starts ShareImageActivity from an ACTION_SEND plain-text intent that carries the author as its
 * subject, and waits until the card is visible; every test reaches the activity this way. card
 * returns the ShareCardView that is the presenter's root view. until alternates idling the main
 * looper with short sleeps, so background work can finish, and fails after ten seconds.
 */
package com.dralavo.shareimageview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The tests' one launch helper: starts the app as a share of a text and its author does. */
public final class Launch {

    /** Launches ShareImageActivity and waits until its card shows. */
    public static ActivityController<ShareImageActivity> launch(String text, String author) {
        // This must run before the activity is built, so FileProvider resolves its roots against
        // this test's cache folder.
        forgetFileProviderRoots();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, author);
        ActivityController<ShareImageActivity> controller = Robolectric.buildActivity(ShareImageActivity.class, share).setup();
        until(() -> card(controller.get()).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** FileProvider keeps the first test's cache folder, and each test has its own (robolectric#8773). */
    static void forgetFileProviderRoots() {
        try {
            // Reads FileProvider's private static cache map by reflection; if the field is
            // missing, the test fails with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static ShareImageActivity start(String text, String author) {
        return launch(text, author).get();
    }

    public static ShareCardView card(Activity activity) {
        // The cast assumes the activity extends BaseImageActivity.
        return (ShareCardView) ((BaseImageActivity) activity).presenter.getRootView();
    }

    /** Runs the main looper, and lets background threads work, until condition holds. */
    public static void until(BooleanSupplier condition) {
        // Ten-second deadline, checked on every round before idling again.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
    }
}
