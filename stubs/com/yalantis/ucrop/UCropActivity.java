// Stand-in for uCrop's UCropActivity (com.yalantis:ucrop, not served): crops the centre of the source
// image to the aspect ratio, scales it down to the max size and writes it to the destination file.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        float[] ratio = request.getFloatArrayExtra(UCrop.EXTRA_RATIO);
        int[] max = request.getIntArrayExtra(UCrop.EXTRA_MAX_SIZE);
        // Crops at once without any screen, where uCrop's activity shows an editor and waits for
        // the user.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("Cannot decode image " + source);
            }
            int width = Math.min(image.getWidth(), Math.round(image.getHeight() * ratio[0] / ratio[1]));
            int height = Math.min(image.getHeight(), Math.round(width * ratio[1] / ratio[0]));
            float scale = Math.min(1f, Math.min((float) max[0] / width, (float) max[1] / height));
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                boolean png = output.getPath().toLowerCase().endsWith(".png");
                scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
