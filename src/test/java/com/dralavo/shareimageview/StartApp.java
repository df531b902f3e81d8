/*
 * Paints the activity's decor view at its laid-out size into an ARGB bitmap and saves it
 * losslessly, using the system properties for text, author and output path.
 */
package com.dralavo.shareimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here, not part of the test run:
 * mvn test -Dtest=StartApp -Dtext="..." -Dauthor="..." [-Dpng=path]
 * It shares the text and author into ShareImageActivity and writes the window as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShareImageActivity activity = Launch.start(System.getProperty("text", "Share a text"), System.getProperty("author", ""));
        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the window must already be laid
        // out when Launch.start returns.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The default path is relative to the working directory, and its folder must exist or
        // FileOutputStream throws.
        File png = new File(System.getProperty("png", "target/app.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app's window is in " + png);
    }
}
