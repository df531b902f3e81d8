/*
 * Drives ShareHelper from a Robolectric activity and checks what each call starts or shows: share
 * intents and their text, browser and store links or the toast when nothing resolves, the content
 * URI and image handed to each app, and app detection and icons as the shadow package manager
 * changes.
 */
package com.dralavo.shareimageview;

import static android.content.Intent.EXTRA_TEXT;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    /**
     * Order matches the share and icon calls: Facebook, Instagram, Twitter, WhatsApp.
     */
    private static final String[] APPS = {"com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.whatsapp"};
    private final ShareImageActivity a = Launch.start("text", "author");
    private final ShareHelper helper = new ShareHelper("T", "B", null, "Album");

    /**
     * Pops the oldest started intent not yet read, or null if none is left, so reads must follow
     * the order of the calls.
     */
    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void textSharesCarryTheirText() {
        ShareHelper.shareTextWithTitle(a, "A", "B", "C");
        // The first two arguments are joined by a space, then a blank line, then the third.
        assertEquals("A B\n\nC", next().getStringExtra(EXTRA_TEXT));
        helper.shareTextToTwitter(a, "Hi");
        // The message, a blank line, then the helper's first two constructor strings, T and B, on
        // separate lines.
        assertEquals("Hi\n\nT\nB", next().getStringExtra(EXTRA_TEXT));
        helper.shareTextToWhatsApp(a, "Hi");
        Intent i = next();
        assertEquals("com.whatsapp", i.getPackage());
        assertEquals("text/plain", i.getType());
        assertEquals("Hi\n\nT\nB", i.getStringExtra(EXTRA_TEXT));
        ShareHelper.copyToClipboard(a, "Hello");
        assertEquals("Hello", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenOrToastWithoutApp() {
        ShareHelper.openInBrowser(a, "example.com");
        assertEquals("http://example.com", next().getDataString());
        ShareHelper.openInBrowser(a, "https://example.org");
        assertEquals("https://example.org", next().getDataString());
        ShareHelper.openPlayStore(a);
        assertEquals("market://details?id=com.dralavo.shareimageview", next().getDataString());
        // From here startActivity throws ActivityNotFoundException when no activity resolves the
        // intent, so the helper must catch it and show a toast.
        shadowOf(a.getApplication()).checkActivities(true);
        ShareHelper.openInBrowser(a, "example.com");
        assertEquals("Cannot open example.com", ShadowToast.getTextOfLatestToast());
        ShareHelper.openPlayStore(a);
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageSharesSendProviderStreamToApp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, ARGB_8888);
        helper.shareImageToFacebook(a, bitmap);
        checkImageShare(APPS[0]);
        helper.shareImageToInstagram(a, bitmap);
        checkImageShare(APPS[1]);
        helper.shareImageToTwitter(a, bitmap);
        checkImageShare(APPS[2]);
        helper.shareImageToWhatsApp(a, bitmap);
        checkImageShare(APPS[3]);
        // A 5-pixel width tells the cached round trip apart from the 4-wide shared bitmap.
        ShareHelper.cacheImage(a, Bitmap.createBitmap(5, 2, ARGB_8888));
        assertEquals(5, ShareHelper.loadCachedImage(a).getWidth());
    }

    private void checkImageShare(String app) throws Exception {
        Intent i = next();
        assertEquals(app, i.getPackage());
        Uri stream = i.getParcelableExtra(Intent.EXTRA_STREAM);
        // Every app gets this one FileProvider URI, so each check reads it right after its own
        // share.
        assertEquals("content://com.dralavo.shareimageview.fileprovider/images/image.png", stream.toString());
        // Decoding through the content resolver proves the provider serves a readable image of the
        // shared 4x3 bitmap.
        assertEquals(4, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream)).getWidth());
    }

    @Test
    public void appChecksFollowPackageManager() throws Exception {
        List<Callable<Drawable>> icons = Arrays.asList(() -> helper.getFacebookIcon(a), () -> helper.getInstagramIcon(a),
                () -> helper.getTwitterIcon(a), () -> helper.getWhatsAppIcon(a));
        assertFalse(helper.isFacebookInstalled(a));
        for (Callable<Drawable> icon : icons) assertThrows(NameNotFoundException.class, icon::call);
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        // Registers a Facebook activity that accepts a PNG share; the test expects this alone to
        // make isFacebookInstalled true.
        ComponentName share = new ComponentName(APPS[0], APPS[0] + ".Share");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/png");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(share, filter);
        assertTrue(helper.isFacebookInstalled(a));
        for (String app : APPS) {
            pm.setApplicationIcon(app, new BitmapDrawable(a.getResources(), Bitmap.createBitmap(90, 60, ARGB_8888)));
        }
        for (Callable<Drawable> icon : icons) {
            Bitmap b = ((BitmapDrawable) icon.call()).getBitmap();
            // A 90x60 source still comes back 48x48, so the getters rescale to a fixed square
            // without keeping the aspect ratio.
            assertEquals("48x48", b.getWidth() + "x" + b.getHeight());
        }
    }
}
