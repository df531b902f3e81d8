/*
 * Checks the app's start and the card's text editor, font picking, sharing, saving and back
 * actions, all through a launched ShareImageActivity. openEditor clicks a card view, waits until
 * the fragment tagged "dialog" exists and returns it as a TextEditDialog; tests then type into its
 * inputs and press its buttons. Font picking and saving go through TestFiles content providers
 * registered under the "files" and "media" authorities, and the test writes or reads files in the
 * activity's cache folder.
 */
package com.dralavo.shareimageview;

import static com.dralavo.shareimageview.Launch.card;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Jobs 1, 2, 15, 17, 18 and 19: the start, the text editor, fonts, share, save and back. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Returns the text of the TextView with the given id under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static TextEditDialog openEditor(ShareImageActivity activity, int id) {
        card(activity).findViewById(id).performClick();
        // The dialog fragment is added asynchronously, so the looper runs until the "dialog" tag
        // resolves.
        Launch.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return (TextEditDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void startShowsTheCardWithTheSharedTexts() {
        ShareImageActivity activity = Launch.start("Hello world", "Ada");
        // A LoadingDialog was shown while the card loaded, and it has been dismissed by the time
        // the card is visible.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hello world", text(card(activity), ViewIds.mainTextView));
        assertEquals("Ada", text(card(activity), ViewIds.authorTextView));
        assertEquals("Share Image", activity.getTitle().toString());
    }

    @Test
    public void editorAppliesResetsAndCancels() {
        ActivityController<ShareImageActivity> controller = Launch.launch("Hello", "Ada");
        ShareImageActivity activity = controller.get();
        View editor = openEditor(activity, ViewIds.editButton).requireView();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the apply button has been laid out with a non-zero width.
        assertTrue(editor.findViewById(ViewIds.applyButton).getWidth() > 0);
        ((EditText) editor.findViewById(ViewIds.primaryInput)).setText("");
        // An empty primary text disables apply.
        assertFalse(editor.findViewById(ViewIds.applyButton).isEnabled());
        ((EditText) editor.findViewById(ViewIds.primaryInput)).setText("New");
        ((EditText) editor.findViewById(ViewIds.secondaryInput)).setText("");
        // primaryCount shows the length of the primary text, which is 3 for "New".
        assertEquals("3", text(editor, ViewIds.primaryCount));
        editor.findViewById(ViewIds.applyButton).performClick();
        Launch.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        assertEquals("New", text(card(activity), ViewIds.mainTextView));
        // Applying an empty secondary text hides the author view on the card.
        assertEquals(View.GONE, card(activity).findViewById(ViewIds.authorTextView).getVisibility());

        editor = openEditor(activity, ViewIds.mainTextView).requireView();
        assertEquals("New", text(editor, ViewIds.primaryInput));
        editor.findViewById(ViewIds.resetButton).performClick();
        // Reset brings back the originally shared texts, not the last applied ones.
        assertEquals("Hello", text(editor, ViewIds.primaryInput));
        assertEquals("Ada", text(editor, ViewIds.secondaryInput));
        editor.findViewById(ViewIds.cancelButton).performClick();
        Launch.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        // Cancel closes the editor and leaves the card unchanged.
        assertEquals("New", text(card(activity), ViewIds.mainTextView));

        openEditor(activity, ViewIds.editButton);
        ShareImageActivity again = controller.recreate().get(); // the editor comes back and still works
        // After recreation the fragment is restored before its view exists, so the test waits for
        // the view.
        Launch.until(() -> again.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
        View restored = again.getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        restored.findViewById(ViewIds.resetButton).performClick();
        assertEquals("Ada", text(restored, ViewIds.secondaryInput));
        ((EditText) restored.findViewById(ViewIds.primaryInput)).setText("Again");
        restored.findViewById(ViewIds.applyButton).performClick();
        Launch.until(() -> "Again".equals(text(card(again), ViewIds.mainTextView)));
    }

    @Test
    public void installsAPickedFontOrToastsItsFailure() throws Exception {
        ShareImageActivity activity = Launch.start("Hello", "Ada");
        Robolectric.setupContentProvider(TestFiles.class, "files");
        try (InputStream in = activity.getAssets().open("fonts/" + activity.getResources().getStringArray(R.array.font_names)[1]);
             FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "Picked.ttf"))) {
            in.transferTo(out);
        }
        card(activity).findViewById(ViewIds.fontButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picker's result is delivered directly; success shows a toast and puts the file name
        // at index 1 of both typeface spinners.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/Picked.ttf")));
        assertEquals(activity.getString(R.string.font_installed), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{ViewIds.textTypefaceSpinner, ViewIds.authorTypefaceSpinner}) {
            assertEquals("Picked.ttf", ((Spinner) card(activity).findViewById(id)).getAdapter().getItem(1).toString());
        }
        // A URI naming a file that is not there shows the failure toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/missing.ttf")));
        assertEquals(activity.getString(R.string.font_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheCardPicture() {
        ShareImageActivity activity = Launch.start("Hello", "Ada");
        card(activity).findViewById(ViewIds.shareButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The exact share text is checked, trailing space included.
        assertEquals("Share Image ", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dralavo.shareimageview.fileprovider", stream.getAuthority());
        // The PNG written to images/image.png in the cache folder has the card's width.
        assertEquals(card(activity).getWidth(), BitmapFactory.decodeFile(new File(activity.getCacheDir(), "images/image.png").getPath()).getWidth());
    }

    @Test
    public void savesTheCardToTheGallery() throws Exception {
        ShareImageActivity activity = Launch.start("Hello", "Ada");
        Robolectric.setupContentProvider(TestFiles.class, "media");
        card(activity).findViewById(ViewIds.saveButton).performClick();
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        // Saving leaves exactly one file whose name starts with ShareImage_ in the cache folder.
        File[] saved = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("ShareImage_"));
        assertEquals(1, saved.length);
        // Lists this process's open file descriptors and checks that none still points at the
        // saved file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(saved[0].getCanonicalPath(), fd.getCanonicalPath()); // the stream is closed
        }
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void backClosesTheEditor() {
        ShareImageActivity activity = Launch.start("Hello", "Ada");
        card(activity).findViewById(ViewIds.backButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
