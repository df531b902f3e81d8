/*
 * Reads the card palette from resources and shows it as a four-column grid of fixed-size swatches
 * in an AlertDialog; palette is also what ColorUtils draws random background colours from.
 */
package colors;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dralavo.shareimageview.ImageUtils;
import com.dralavo.shareimageview.R;

/**
 * A dialog of the palette's colour swatches. Tapping one reports its colour and closes the dialog.
 */
public class ColorPicker {

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    static int[] palette(Context context) {
        TypedArray array = context.getResources().obtainTypedArray(R.array.card_palette);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            // An entry that is not a colour gives the default 0, which is fully transparent.
            colors[i] = array.getColor(i, 0);
        }
        // A TypedArray must be recycled once read; the colours are copied into the int array
        // first.
        array.recycle();
        return colors;
    }

    public void show(AppCompatActivity activity, OnColorPickedListener listener) {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        // The dialog exists before the swatches so each click lambda can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(grid).create();
        // Each swatch is 48dp square with 4dp on every side, so one takes 56dp and a full row of
        // four takes 224dp.
        int side = ImageUtils.dpToPixels(activity, 48);
        int margin = ImageUtils.dpToPixels(activity, 4);
        for (int color : palette(activity)) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(v -> {
                listener.onColorPicked(color);
                dialog.dismiss();
            });
            grid.addView(swatch, params);
        }
        dialog.show();
    }
}
