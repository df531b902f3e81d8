/*
 * One static method that starts a fresh AsyncTask per call; nothing is cached or cancelled.
 */
package com.dralavo.shareimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes an image file off the main thread and hands the bitmap, null if it cannot be decoded,
 * to the callback on the main thread.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onLoadComplete();
    }

    public static void load(final String path, final ImageLoadCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... args) {
                return BitmapFactory.decodeFile(path);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
                // onLoadComplete always follows onBitmapLoaded, also when the bitmap is null.
                callback.onLoadComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
