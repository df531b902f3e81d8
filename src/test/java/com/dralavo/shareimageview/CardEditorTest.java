/*
 * Drives a real ShareImageActivity under Robolectric and checks each card editor control against
 * the view it changes. Every test launches through Launch.start. It then acts in one of two ways:
 * by clicking views with click, which idles the main looper afterwards, or by setting progress on
 * the ShareCardView's seek bar fields directly. pick opens a colour dialog, finds its swatch grid
 * with grid and reads a swatch's colour before tapping it, so assertions compare against the exact
 * colour the dialog offered rather than a fixed palette value. strokePixels renders a TextView off
 * screen so the outline can be measured by counting pixels.
 */
package com.dralavo.shareimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The card editor's jobs, through the card as ShareImageActivity builds it. */
@RunWith(RobolectricTestRunner.class)
public class CardEditorTest {

    /**
     * Clicks the view with the given id and then settles, so any work the click posts has run
     * before the test asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * Advances the main looper's clock by 200 ms and runs every task that becomes due in that
     * time; work delayed longer than that stays queued.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Opens the colour picker with the button and taps swatch index; returns its colour. */
    static int pick(Activity a, int button, int index) {
        click(a, button);
        // The dialog opened by the button click is the most recent one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View swatch = grid(dialog.getWindow().getDecorView()).getChildAt(index);
        // The colour is read from the swatch's ColorDrawable background before the tap, so the
        // cast fails if a swatch uses any other kind of background.
        int color = ((ColorDrawable) swatch.getBackground()).getColor();
        swatch.performClick();
        // Waits for the dialog to close, so the chosen colour has been applied before the caller
        // asserts.
        Launch.until(() -> !dialog.isShowing());
        return color;
    }

    /**
     * Depth-first search of the view tree that returns the first GridLayout found, or null if
     * there is none.
     */
    static GridLayout grid(View view) {
        if (view instanceof GridLayout) {
            return (GridLayout) view;
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridLayout found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int strokePixels(TextView view, int color) {
        // Draws the view into a bitmap of its own size and counts only pixels exactly equal to
        // color, so blended edge pixels never count.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        // Walks the pixels in row-major order: index i maps to x = i % width and y = i / width, so
        // with width 100, i = 250 is pixel (50, 2).
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            count += bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth()) == color ? 1 : 0;
        }
        return count;
    }

    @Test
    public void panelButtonsShowTheirPanelOnly() {
        ShareImageActivity a = Launch.start("Text", "Author");
        int[] buttons = {ViewIds.textPanelButton, ViewIds.stylePanelButton, ViewIds.alignPanelButton, ViewIds.marginPanelButton,
                ViewIds.strokePanelButton, ViewIds.authorPanelButton, ViewIds.fontSizePanelButton, ViewIds.colorPanelButton,
                ViewIds.typefacePanelButton, ViewIds.positionPanelButton, ViewIds.backgroundPanelButton};
        int[] panels = {ViewIds.textPanel, ViewIds.stylePanel, ViewIds.alignPanel, ViewIds.marginPanel, ViewIds.strokePanel,
                ViewIds.authorPanel, ViewIds.fontSizePanel, ViewIds.colorPanel, ViewIds.typefacePanel, ViewIds.positionPanel,
                ViewIds.backgroundPanel};
        // Goes from the last button to the first, so each click must both open its own panel and
        // close the one the previous click opened; after clicking button i, only panel i is
        // visible.
        for (int i = buttons.length - 1; i >= 0; i--) {
            click(a, buttons[i]);
            for (int j = 0; j < panels.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, a.findViewById(panels[j]).getVisibility());
            }
        }
        // showPanel(0) leaves every panel hidden, as the loop after it checks.
        Launch.card(a).showPanel(0);
        for (int panel : panels) {
            assertEquals(View.GONE, a.findViewById(panel).getVisibility());
        }
    }

    @Test
    public void alignGroupsSetGravity() {
        ShareImageActivity a = Launch.start("Text", "Author");
        TextView main = a.findViewById(ViewIds.mainTextView);
        TextView author = a.findViewById(ViewIds.authorTextView);
        // These are the launch defaults: main text centred, author at the top right.
        assertEquals(Gravity.CENTER, main.getGravity());
        assertEquals(Gravity.RIGHT | Gravity.TOP, author.getGravity());
        // Each resulting gravity is the OR of the horizontal and vertical choices made in that
        // view's two radio groups.
        click(a, ViewIds.textAlignRight);
        click(a, ViewIds.textAlignBottom);
        click(a, ViewIds.authorAlignCenter);
        click(a, ViewIds.authorAlignBottom);
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, main.getGravity());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, author.getGravity());
    }

    @Test
    public void gravityFallsBackToLeftAndTop() {
        ShareCardView card = Launch.card(Launch.start("Text", "Author"));
        // -1 stands for no checked radio button; every gravity lookup falls back to left or top
        // for it.
        assertEquals(Gravity.LEFT, card.textHorizontalGravity(-1));
        assertEquals(Gravity.TOP, card.textVerticalGravity(-1));
        assertEquals(Gravity.LEFT, card.authorHorizontalGravity(-1));
        assertEquals(Gravity.TOP, card.authorVerticalGravity(-1));
        // At launch, checkedIndex reports the first button of the author's vertical group.
        assertEquals(0, card.checkedIndex(card.authorVerticalAlignGroup));
    }

    @Test
    public void colourPickerSetsTextAndAuthorColours() {
        ShareImageActivity a = Launch.start("Text", "Author");
        // Swatch 4 goes to the main text and swatch 7 to the author; each assertion uses the
        // colour read from the swatch itself.
        int color = pick(a, ViewIds.fontColorButton, 4);
        assertEquals(color, ((TextView) a.findViewById(ViewIds.mainTextView)).getCurrentTextColor());
        int authorColor = pick(a, ViewIds.authorFontColorButton, 7);
        assertEquals(authorColor, ((TextView) a.findViewById(ViewIds.authorTextView)).getCurrentTextColor());
    }

    @Test
    public void outlineColourAndWidthDrawUnderTheText() {
        ShareImageActivity a = Launch.start("Text", "Author");
        ShareCardView card = Launch.card(a);
        TextView main = a.findViewById(ViewIds.mainTextView);
        // The text gets its own colour before the stroke colour is picked, so the counted pixels
        // belong to the outline rather than the fill.
        pick(a, ViewIds.fontColorButton, 4);
        int stroke = pick(a, ViewIds.strokeColorButton, 0);
        card.strokeWidthSeekBar.setProgress(10);
        // Width 10 must give more than 50 pixels of the stroke colour, and width 0 must give none,
        // so a zero width draws no outline at all.
        assertTrue(strokePixels(main, stroke) > 50);
        card.strokeWidthSeekBar.setProgress(0);
        assertEquals(0, strokePixels(main, stroke));
    }

    @Test
    public void typefaceSpinnersSetTypefaces() {
        ShareImageActivity a = Launch.start("Text", "Author");
        ShareCardView card = Launch.card(a);
        click(a, ViewIds.typefacePanelButton);
        // Picks the last typeface for the main text and the one before it for the author.
        int last = card.typefaces.size() - 1;
        card.textTypefaceSpinner.setSelection(last);
        card.authorTypefaceSpinner.setSelection(last - 1);
        settle();
        assertEquals("DejaVuSansMono.ttf", ((TextView) card.textTypefaceSpinner.getSelectedView()).getText().toString());
        // The main text uses the chosen typeface made bold, while the author's typeface is applied
        // unchanged.
        assertEquals(Typeface.create(card.typefaces.get(last).getTypeface(), Typeface.BOLD),
                ((TextView) a.findViewById(ViewIds.mainTextView)).getTypeface());
        assertEquals(card.typefaces.get(last - 1).getTypeface(), ((TextView) a.findViewById(ViewIds.authorTextView)).getTypeface());
    }

    @Test
    public void fontSizeBarsScaleBelowTheFittedSize() {
        // The long text forces the card to shrink its font until it fits; the fitted size must
        // fall between 20 and 50 px, and the laid-out text must be no taller than the view.
        ShareImageActivity a = Launch.start("Twenty words of text make the card shrink the font until all of "
                + "them fit inside the square card box", "Author");
        ShareCardView card = Launch.card(a);
        TextView main = a.findViewById(ViewIds.mainTextView);
        float fitted = main.getTextSize();
        assertTrue(fitted > 20 && fitted < 50);
        assertTrue(main.getLayout().getHeight() <= main.getHeight());
        // Progress 0 gives the 19 px floor and maximum progress gives back the fitted size, so the
        // bar only scales down from the fitted size.
        card.fontSizeSeekBar.setProgress(0);
        assertEquals(19, main.getTextSize(), 0);
        card.fontSizeSeekBar.setProgress(card.fontSizeSeekBar.getMax());
        assertEquals(fitted, main.getTextSize(), 0);
        card.authorFontSizeSeekBar.setProgress(0);
        assertEquals(19, ((TextView) a.findViewById(ViewIds.authorTextView)).getTextSize(), 0);
    }

    @Test
    public void fontSizeMapsProgressOntoNineteenToBase() {
        ShareCardView card = Launch.card(Launch.start("Text", "Author"));
        TextView main = card.findViewById(ViewIds.mainTextView);
        // With fontSizeBase forced to 80, progress maps linearly from 19 to 80: 50 gives 19 + 61 *
        // 50 / 100 = 49.5, which comes out as 49, and 100 gives 80.
        card.fontSizeBase = 80;
        int[][] cases = {{50, 49}, {100, 80}, {0, 19}};
        for (int[] c : cases) {
            card.fontSizeSeekBar.setProgress(c[0]);
            assertEquals(c[1], main.getTextSize(), 0);
        }
    }

    @Test
    public void marginAndPositionBarsPadTheContent() {
        ShareImageActivity a = Launch.start("Text", "Author");
        ShareCardView card = Launch.card(a);
        View content = a.findViewById(ViewIds.contentContainer);
        // 320 px card: margins up to 106, defaults 37 and 53; vertical position 13 with an author
        assertEquals(37, content.getPaddingLeft());
        // Top padding is the default vertical margin of 53 plus 15 from the default vertical
        // position.
        assertEquals(53 + 15, content.getPaddingTop());
        // Margin 100 with horizontal position 15 gives 150 on the left and 50 on the right, so the
        // position shifts the content sideways while the total horizontal padding stays 200.
        card.marginHorizontalSeekBar.setProgress(100);
        card.positionHorizontalSeekBar.setProgress(15);
        assertEquals(150, content.getPaddingLeft());
        assertEquals(50, content.getPaddingRight());
        // Each reset button restores its bar's default: horizontal padding goes back to 37 on both
        // sides, vertical position to 13 even after being set to 0, and vertical margin to 53.
        click(a, ViewIds.marginHorizontalResetButton);
        click(a, ViewIds.positionHorizontalResetButton);
        card.positionVerticalSeekBar.setProgress(0);
        click(a, ViewIds.positionVerticalResetButton);
        assertEquals(37, content.getPaddingLeft());
        assertEquals(37, content.getPaddingRight());
        assertEquals(13, card.positionVerticalSeekBar.getProgress());
        click(a, ViewIds.marginVerticalResetButton);
        assertEquals(53, card.marginVerticalSeekBar.getProgress());
    }

    @Test
    public void emptyAuthorHidesAuthorViewsAndRecentres() {
        ShareImageActivity a = Launch.start("Text", "Author");
        ShareCardView card = Launch.card(a);
        int[] ids = {ViewIds.authorTextView, ViewIds.authorTypefaceSpinner, ViewIds.authorAlignGroup, ViewIds.authorVerticalAlignGroup,
                ViewIds.authorFontSizeSeekBar, ViewIds.authorStrokeWidthSeekBar, ViewIds.authorFontColorButton,
                ViewIds.authorStrokeColorButton, ViewIds.authorTypefaceTitle, ViewIds.authorTypefaceLabel, ViewIds.authorAlignTitle,
                ViewIds.authorAlignLabel, ViewIds.authorVerticalAlignTitle, ViewIds.authorVerticalAlignLabel,
                ViewIds.authorFontSizeTitle, ViewIds.authorFontSizeLabel, ViewIds.authorStrokeWidthTitle,
                ViewIds.authorStrokeWidthLabel, ViewIds.authorFontColorTitle, ViewIds.authorFontColorLabel,
                ViewIds.authorStrokeColorTitle, ViewIds.authorStrokeColorLabel};
        // An empty author hides every author view and author control and makes the vertical
        // position 10; a non-empty author shows them again and gives 13.
        card.setTexts("Text", "");
        for (int id : ids) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals(10, card.positionVerticalSeekBar.getProgress());
        card.setTexts("Text", "Someone");
        for (int id : ids) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals(13, card.positionVerticalSeekBar.getProgress());
    }

    @Test
    public void backgroundColourPickerAndRandomStyle() {
        ShareImageActivity a = Launch.start("Text", "Author");
        ShareCardView card = Launch.card(a);
        View background = a.findViewById(ViewIds.backgroundImageView);
        int color = pick(a, ViewIds.backgroundColorButton, 9);
        assertEquals(color, ((ColorDrawable) background.getBackground()).getColor());
        // Picking a background colour leaves no background image path.
        assertNull(card.backgroundImagePath);
        // The random button is pressed up to five times until the background colour differs from
        // the picked one, so a random draw of the same colour does not fail the test.
        for (int i = 0; i < 5 && card.backgroundColor == color; i++) {
            click(a, ViewIds.randomButton);
        }
        // -1 is the value backgroundColor keeps when an image is the background, as
        // savedStateRoundTrip shows.
        assertTrue(card.backgroundColor != color && card.backgroundColor != -1);
        assertEquals(card.backgroundColor, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void gradientBarFadesTheShade() {
        ShareImageActivity a = Launch.start("Text", "Author");
        View shade = a.findViewById(ViewIds.gradientView);
        // The shade starts fully opaque; progress 4 gives alpha 0.4, so each step is a tenth.
        assertEquals(1f, shade.getAlpha(), 0);
        Launch.card(a).gradientSeekBar.setProgress(4);
        assertEquals(0.4f, shade.getAlpha(), 0.001);
    }

    @Test
    public void recreationKeepsTheCardAndItsSizeBars() {
        // Keeps the controller so this same activity can be recreated after it is styled.
        ActivityController<ShareImageActivity> controller = Launch.launch("Text", "Author");
        ShareImageActivity a = controller.get();
        int color = pick(a, ViewIds.fontColorButton, 3);
        int background = pick(a, ViewIds.backgroundColorButton, 5);
        click(a, ViewIds.textAlignRight);
        ShareCardView before = Launch.card(a);
        before.marginHorizontalSeekBar.setProgress(60);
        before.gradientSeekBar.setProgress(3);
        before.fontSizeSeekBar.setProgress(50);
        // Records the text size at progress 50, so it can be compared with the size after
        // recreation.
        float size = ((TextView) a.findViewById(ViewIds.mainTextView)).getTextSize();

        ShareImageActivity b = controller.recreate().get();
        // The recreated card becomes visible asynchronously, so the test waits for it before
        // settling.
        Launch.until(() -> Launch.card(b).getVisibility() == View.VISIBLE);
        settle();
        ShareCardView card = Launch.card(b);
        TextView main = b.findViewById(ViewIds.mainTextView);
        assertEquals(color, main.getCurrentTextColor());
        assertEquals(background, card.backgroundColor);
        assertTrue(((RadioButton) b.findViewById(ViewIds.textAlignRight)).isChecked());
        assertEquals(60, card.marginHorizontalSeekBar.getProgress());
        // Gradient progress 3 comes back as alpha 0.3.
        assertEquals(0.3f, b.findViewById(ViewIds.gradientView).getAlpha(), 0.001);
        assertEquals(50, card.fontSizeSeekBar.getProgress());
        assertEquals(size, main.getTextSize(), 0);
        card.fontSizeSeekBar.setProgress(0);
        // Progress 0 still gives 19 px after recreation, so the bar's mapping survives along with
        // its progress.
        assertEquals(19, main.getTextSize(), 0);
    }

    @Test
    public void savedStateRoundTrip() {
        ShareCardView card = Launch.card(Launch.start("Text", "Author"));
        // The path names a file that does not exist; the test only checks that the path itself
        // survives.
        card.setBackgroundImagePath("/no/such/file.png");
        card.strokeWidthSeekBar.setProgress(7);
        Bundle state = new Bundle();
        card.saveState(state);
        // The colour and stroke width are changed after saving, so restoring has to overwrite
        // both.
        card.setBackgroundColor(0xFF123456);
        card.strokeWidthSeekBar.setProgress(1);
        card.restoreState(state);
        assertEquals("/no/such/file.png", card.backgroundImagePath);
        // The restored image background leaves backgroundColor at -1, even though a colour was set
        // after saving.
        assertEquals(-1, card.backgroundColor);
        assertEquals(7, card.strokeWidthSeekBar.getProgress());
        // ensureStyle keeps the restored image path and does not fall back to the default
        // background.
        card.ensureStyle();
        assertEquals("/no/such/file.png", card.backgroundImagePath);
        assertFalse(card.defaultBackground);
    }
}
