/*
 * Follows the gallery button through the photo picker and the uCrop activity to the card's
 * background image. pick clicks the button, answers the picker with the given result and returns
 * whatever the activity started next, which is the crop request on success and nothing on cancel.
 * The crop activity is actually built and run, and its result is fed back, so the cached square
 * image and the background view come from the real crop path.
 */
package com.dralavo.shareimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryCropTest {

    @Test
    public void pickedImageIsCroppedToTheBackgroundSquare() {
        ShareImageActivity activity = Launch.start("Text", "Author");
        File png = new File(activity.getCacheDir(), "picked.png");
        // A blank 900 x 600 PNG, so the crop has to cut it down to a square.
        ShareCardView.saveBitmapAsPng(png, Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888));
        Intent picked = new Intent().setData(Uri.fromFile(png));

        ShadowActivity.IntentForResult crop = pick(activity, Activity.RESULT_OK, picked);
        assertEquals(69, crop.requestCode);
        // setup runs UCropActivity on the crop intent; its result code and result intent are then
        // handed back to the activity as if the crop had finished.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap cached = BitmapFactory.decodeFile(ImageUtils.getCachedImagePath(activity));
        // The cached crop is square and no wider than the screen.
        assertEquals(cached.getWidth(), cached.getHeight());
        assertTrue(cached.getWidth() <= ImageUtils.getScreenWidth(activity));
        ImageView view = activity.findViewById(ViewIds.backgroundImageView);
        // The background bitmap is shown asynchronously, so the test waits until
        // BackgroundBlurTest.shown reports one with the cached width.
        Launch.until(() -> BackgroundBlurTest.shown(view) != null && BackgroundBlurTest.shown(view).getWidth() == cached.getWidth());
    }

    @Test
    public void cancelledPickEndsInCropFailed() {
        ShareImageActivity activity = Launch.start("Text", "Author");
        // A cancelled pick with no data starts no crop, and the activity shows the no_picture
        // toast.
        pick(activity, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.no_picture), ShadowToast.getTextOfLatestToast());
    }

    // Taps the gallery button, answers the photo picker and returns what was started next.
    private static ShadowActivity.IntentForResult pick(Activity activity, int resultCode, Intent data) {
        activity.findViewById(ViewIds.galleryButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, resultCode, data);
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
