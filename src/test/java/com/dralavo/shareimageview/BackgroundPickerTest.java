/*
 * Robolectric test of the background picker dialog end to end. With no server it expects the error
 * view; then it starts a local HTTP server over a folder of two PNGs and expects the grid to show
 * the newer file first. A tapped cell must become the card background and close the dialog, also
 * after the activity is recreated with the dialog open, and the close button must dismiss it.
 */
package com.dralavo.shareimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.background.BackgroundImageDownloader;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Writes a solid 8 by 8 PNG and sets its modification time, which decides which picture counts
     * as newer.
     */
    private static void png(File dir, String name, int color, long time) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        ShareCardView.saveBitmapAsPng(file, bitmap);
        file.setLastModified(time);
    }

    private static DialogFragment dialog(ShareImageActivity activity) {
        // The picker is found by the fragment tag "dialog"; null once it is dismissed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static View openPicker(ShareImageActivity activity) {
        Launch.card(activity).findViewById(ViewIds.backgroundImageButton).performClick();
        Launch.until(() -> dialog(activity) != null && dialog(activity).getView() != null);
        return dialog(activity).getView();
    }

    private static int cellColor(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        Object picture = holder == null ? null : ((ImageView) holder.itemView).getDrawable();
        // 0 when the cell is not laid out or has no bitmap yet; 0 is neither RED nor BLUE, so the
        // conditions below stay false until the picture arrives.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void pickerShowsErrorThenNewestFirstAndSetsTappedBackground() throws Exception {
        File dir = temp.newFolder();
        png(dir, "old.png", Color.RED, 1_000_000_000L);
        // new.png gets the later time, so it is expected at position 0.
        png(dir, "new.png", Color.BLUE, 2_000_000_000L);
        ActivityController<ShareImageActivity> controller = Launch.launch("Text", "Author");
        ShareImageActivity activity = controller.get();
        // Nothing has been saved into the app's backgrounds folder yet.
        assertNull(BackgroundImageDownloader.findLatestCachedFile(activity));
        View picker = openPicker(activity);
        // No server is listening yet, so the picker is expected to show its error view.
        Launch.until(() -> picker.findViewById(ViewIds.errorView).getVisibility() == View.VISIBLE);

        // Starts the server by reflection on port 8765, serving the temporary folder; the port
        // must be free.
        HttpServer server = (HttpServer) Class.forName("BackgroundsServer")
                .getMethod("start", int.class, File.class).invoke(null, 8765, dir);
        try {
            picker.findViewById(ViewIds.refreshButton).performClick();
            RecyclerView grid = picker.findViewById(ViewIds.imageGrid);
            Launch.until(() -> cellColor(grid, 0) == Color.BLUE && cellColor(grid, 1) == Color.RED);
            assertEquals(2, grid.getAdapter().getItemCount());

            File newest = new File(activity.getCacheDir(), "backgrounds/new.png");
            // Removes the cached copy so the tap below must put the file in place again.
            newest.delete();
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            Launch.until(() -> newest.getPath().equals(Launch.card(activity).backgroundImagePath) && dialog(activity) == null);
            // The file written again after the tap is now the most recently written one in the
            // backgrounds folder.
            assertEquals(newest, BackgroundImageDownloader.findLatestCachedFile(activity));

            openPicker(activity);
            // Recreating while the dialog is open checks that the picker comes back and its taps
            // reach the new activity's card.
            ShareImageActivity again = controller.recreate().get(); // the picker comes back and still works
            Launch.until(() -> dialog(again) != null && dialog(again).getView() != null
                    && cellColor(dialog(again).getView().findViewById(ViewIds.imageGrid), 1) == Color.RED);
            ((RecyclerView) dialog(again).getView().findViewById(ViewIds.imageGrid)).findViewHolderForAdapterPosition(1).itemView.performClick();
            File old = new File(activity.getCacheDir(), "backgrounds/old.png");
            Launch.until(() -> old.getPath().equals(Launch.card(again).backgroundImagePath) && dialog(again) == null);

            openPicker(again).findViewById(ViewIds.closeButton).performClick();
            Launch.until(() -> dialog(again) == null);
        } finally {
            // In finally so the port is freed even when an assertion fails; the delay is 0
            // seconds.
            server.stop(0);
        }
    }
}
