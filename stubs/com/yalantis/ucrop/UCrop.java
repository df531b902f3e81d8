// Stand-in for uCrop's UCrop (com.yalantis:ucrop, not served): builds the request that starts
// UCropActivity for result, and reads the error of a failed crop.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    /**
     * Short keys here; uCrop's real extras carry a com.yalantis.ucrop prefix, so only this stub's
     * activity reads them.
     */
    static final String EXTRA_INPUT = "input";
    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_RATIO = "ratio";
    static final String EXTRA_MAX_SIZE = "maxSize";
    static final String EXTRA_ERROR = "error";

    private final Intent intent = new Intent();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_RATIO, new float[]{x, y});
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_SIZE, new int[]{width, height});
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
