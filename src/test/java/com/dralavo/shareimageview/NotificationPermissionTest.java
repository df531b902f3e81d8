/*
 * Exercises NotificationPermission against a launched activity. Each callback is recorded in
 * results as "G" for granted or "D" for denied, so a test can assert the whole sequence as one
 * string. request chooses between the plain system request and the if-needed path, which first
 * shows an app dialog. press taps a button on the latest AlertDialog and returns that button's
 * label. Fields are set up per test instance, so each test gets a fresh activity, permission
 * object and results string.
 */
package com.dralavo.shareimageview;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {
    private final ShareImageActivity a = Launch.start("text", "author");
    private final NotificationPermission permission = new NotificationPermission();
    private final String[] asked = {POST_NOTIFICATIONS};
    private String results = "";
    private final NotificationPermission.PermissionCallback callback = new NotificationPermission.PermissionCallback() {
        public void onGranted() { results += "G"; }
        public void onDenied() { results += "D"; }
    };

    private void request(boolean ifNeeded) {
        // The if-needed path also takes the activity class that its denial dialog opens.
        if (ifNeeded) permission.requestPermissionIfNeeded(a, R.string.app_name, R.string.later, ShareImageActivity.class, callback);
        else permission.requestPermission(a, R.string.app_name, R.string.later, callback);
    }

    private String press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label is read after the click, from the same dialog object.
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void requestPermissionAsksSystemAndForwardsResult() {
        request(false);
        // The system request uses code 11.
        assertEquals(11, shadowOf(a).getLastRequestedPermission().requestCode);
        assertSame(POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Code 12 is ignored, code 11 with 0 grants and with -1 denies, and an empty result array
        // counts as a denial; once the permission is held, request grants straight away, giving
        // "GDDG".
        permission.onRequestPermissionsResult(12, asked, new int[]{0});
        permission.onRequestPermissionsResult(11, asked, new int[]{0});
        permission.onRequestPermissionsResult(11, asked, new int[]{-1});
        permission.onRequestPermissionsResult(11, asked, new int[0]);
        shadowOf(a.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        request(false);
        assertEquals("GDDG", results);
    }

    @Test
    public void laterHidesPromptForADay() {
        request(true);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Later", press(BUTTON_NEGATIVE));
        request(true);
        // After Later, a new if-needed request shows no new dialog and asks the system for
        // nothing.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void denialDialogOpensActivityOrStopsAsking() {
        request(true);
        press(BUTTON_POSITIVE);
        // A denial on the request's own code brings up a second dialog, whose positive button
        // starts the activity class passed to request.
        permission.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, new int[]{-1});
        assertEquals("Open settings", press(BUTTON_POSITIVE));
        assertEquals(ShareImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        permission.onRequestPermissionsResult(11, asked, new int[]{-1});
        // After another denial, choosing the negative button stops further prompts, so the next
        // if-needed request shows no new dialog.
        press(BUTTON_NEGATIVE);
        Dialog last = ShadowDialog.getLatestDialog();
        request(true);
        assertSame(last, ShadowDialog.getLatestDialog());
        // Each of the two denials reached onDenied once, and nothing was granted.
        assertEquals("DD", results);
        assertTrue(NotificationPermission.isNotificationEnabled(a));
        // isNotificationEnabled follows the NotificationManager's enabled flag.
        shadowOf(a.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(NotificationPermission.isNotificationEnabled(a));
    }
}
