/*
 * Robolectric test that loads a picture into the card's background and checks that moving the blur
 * seek bar replaces the shown bitmap with a changed one of the same size.
 */
package com.dralavo.shareimageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackgroundBlurTest {

    @Test
    public void blurBarBlursTheImageBackground() {
        ShareImageActivity activity = Launch.start("Text", "Author");
        ShareCardView card = Launch.card(activity);
        ImageView view = activity.findViewById(ViewIds.backgroundImageView);
        int[] pixels = new int[48 * 32];
        for (int i = 0; i < pixels.length; i++) {
            // Left 24 columns black and right 24 white, so any blur must change pixels near the
            // edge between them.
            pixels[i] = i % 48 < 24 ? Color.BLACK : Color.WHITE;
        }
        Bitmap source = Bitmap.createBitmap(pixels, 48, 32, Bitmap.Config.ARGB_8888);
        File png = new File(activity.getCacheDir(), "background.png");
        ShareCardView.saveBitmapAsPng(png, source);

        card.setBackgroundImagePath(png.getPath());
        Launch.until(() -> shown(view) != null && shown(view).sameAs(source)); // radius 0: as it is

        card.backgroundBlurSeekBar.setProgress(10);
        // setProgress does not call onStopTrackingTouch, so the test calls the registered listener
        // itself.
        shadowOf(card.backgroundBlurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(card.backgroundBlurSeekBar);
        Launch.until(() -> shown(view) != null && !shown(view).sameAs(source));
        // The blurred bitmap must keep the source's 48 by 32 size.
        assertEquals(48, shown(view).getWidth());
        assertEquals(32, shown(view).getHeight());
    }

    static Bitmap shown(ImageView view) {
        // null when nothing, or a drawable other than a bitmap, is shown, which the conditions
        // above treat as not yet shown.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }
}
