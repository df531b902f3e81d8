/*
 * Static helpers for the cached crop path, dp-to-pixel conversion, refreshing seek bars, bounded
 * random numbers and screen width.
 */
package com.dralavo.shareimageview;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.WindowManager;
import android.widget.SeekBar;

import java.io.File;
import java.util.Random;

public class ImageUtils {
    private static Random random = new Random();

    public static String getCachedImagePath(final Context context){
        return new File(context.getCacheDir(), "cached_image_galley.jpg").getAbsolutePath();
    }

    /**
     * Uses the system density rather than a Context's, unlike dpToPixels below.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void nudgeProgress(final SeekBar seekBar) {
        // move the progress away and back so the seek bar refreshes
        int progress = seekBar.getProgress();
        // A bar at 0 goes to 1 and back, and a bar at 5 goes to 4 and back.
        seekBar.setProgress(progress == 0 ? progress + 1 : progress - 1);
        seekBar.setProgress(progress);
    }

    /**
     * For limit 2, num falls in 0 to 299, and dividing by 100 gives 0, 1 or 2 with equal odds. A
     * negative limit makes nextInt throw IllegalArgumentException.
     */
    public static int randomUpTo(int limit){
        int num = random.nextInt(100 * (limit + 1));
        int top = num/100;
        if(top <= limit){
            return top;
        }else{
            return limit;
        }
    }

    public static int getScreenWidth(Context context) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        return d.getWidth();
    }

    public static int dpToPixels(final Context context, final double dp) {
        Resources r = context.getResources();
        return (int) (dp * r.getDisplayMetrics().density);
    }
}
