/*
 * Blurs a bitmap off the main thread with the RenderScript blur intrinsic and reports the outcome
 * through a callback. blurAsync starts a BlurTask on the thread-pool executor, and doInBackground
 * calls blurBitmap, which runs the pixels through two allocations into a new ARGB_8888 bitmap. The
 * result is null if the context or source bitmap has been collected or blurring throws.
 * onPostExecute then picks a callback method: on success it recycles the source and hands over the
 * blurred copy, otherwise it returns the still-live source through onBlurFallback. The task holds
 * the context, bitmap and callback only weakly, so any of them may vanish before the work runs.
 */
package com.dralavo.shareimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import java.lang.ref.WeakReference;

public class BlurHelper {

    /**
     * Called on the main thread, at most once per finished task; no method fires if the callback
     * was collected, or if the blur failed and the source bitmap was collected too.
     */
    public interface BlurCallback {
        void onBlurred(Bitmap blurredBitmap);

        void onBlurResourceFallback(int resource);

        void onBlurFallback(Bitmap bitmap);
    }

    /**
     * Decodes the resource at full size and blurs it, then recycles the decoded copy because only
     * the blurred bitmap leaves this method.
     */
    private static Bitmap loadBlurredResource(Context context, int resource, int blurRadius) {
        Bitmap unscaledBitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        Bitmap result = blurBitmap(context, unscaledBitmap, blurRadius);
        unscaledBitmap.recycle();
        return result;
    }

    /**
     * The output has the source's size and is always ARGB_8888, matching the U8_4 element the
     * intrinsic is created with; the source bitmap is only read. The finally block frees both
     * allocations and the RenderScript context even when the blur throws, but that exception still
     * reaches the caller.
     */
    private static Bitmap blurBitmap(Context context, Bitmap bmp, int blurRadius) {
        Bitmap workingBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript, bmp);
        Allocation output = Allocation.createFromBitmap(renderScript, workingBitmap);

        try {
            Element element = Element.U8_4(renderScript);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, element);
            blur.setInput(input);
            // The intrinsic only accepts radii above 0 and up to 25; any other value throws here,
            // and doInBackground turns that into a null result.
            blur.setRadius(blurRadius);
            blur.forEach(output);
            // forEach writes only into the output allocation; copyTo is the step that moves the
            // pixels back into workingBitmap.
            output.copyTo(workingBitmap);
        } finally {
            input.destroy();
            output.destroy();
            renderScript.destroy();
        }

        return workingBitmap;
    }

    /**
     * Returns at once. The thread-pool executor lets several blurs run side by side instead of
     * queuing on AsyncTask's serial default executor.
     */
    public static void blurAsync(Context context, Bitmap bitmap, int radius, BlurCallback callback) {
        new BlurTask(context, bitmap, radius, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class BlurTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Weak references let the caller's context, source bitmap and callback be
         * garbage-collected while the task waits, so every get() below must handle null.
         */
        private WeakReference<Context> contextRef;
        private WeakReference<Bitmap> bitmapRef;
        private int radius;
        private WeakReference<BlurCallback> callbackRef;
        private int resId;

        BlurTask(Context context, Bitmap bitmap, int radius, BlurCallback callback) {
            this.contextRef = new WeakReference<>(context);
            this.bitmapRef = new WeakReference<>(bitmap);
            this.radius = radius;
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            // A collected context means no blur; the null result sends onPostExecute down a
            // fallback path.
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }
            try {
                if (bitmapRef != null) {
                    Bitmap bitmap = bitmapRef.get();
                    if (bitmap == null) {
                        return null;
                    }
                    return blurBitmap(context, bitmap, radius);
                }
                return loadBlurredResource(context, resId, radius);
            } catch (Exception e) {
                Log.d("doInBackground", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // With no listener left, nothing is recycled and the blurred result is simply dropped.
            BlurCallback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            try {
                if (result != null) {
                    // The source is recycled only after a successful blur, because the caller gets
                    // the blurred copy in its place; callers must not draw the source bitmap after
                    // onBlurred.
                    if (bitmapRef != null) {
                        Bitmap toRecycle = bitmapRef.get();
                        if (toRecycle != null) {
                            toRecycle.recycle();
                        }
                    }
                    callback.onBlurred(result);
                } else if (bitmapRef != null) {
                    Bitmap fallback = bitmapRef.get();
                    if (fallback == null) {
                        return;
                    }
                    callback.onBlurFallback(fallback);
                } else {
                    callback.onBlurResourceFallback(resId);
                }
            } catch (Exception e) {
                Log.d("onPostExecute", e.getMessage());
            }
        }
    }
}
