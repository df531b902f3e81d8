/*
 * Builds a square, screen-wide card that shows a main text and an optional author line over a
 * background color or image, with panels of controls for styling them, and can render the card to
 * a bitmap or a PNG file. The view stays invisible until a background is applied: setting a color,
 * showing an unblurred image or receiving a blur result each posts reveal, which makes the view
 * visible and notifies the CardListener once. Seek bars, radio groups and spinners drive the text
 * views through their listeners. Fields such as the colors, background path and font size bases
 * hold the state that saveState writes and restoreState reads back. restoreState must run before
 * ensureStyle, which randomizes the style only when nothing was restored.
 */
package com.dralavo.shareimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.background.BackgroundImageDownloader;
import app.background.ImagePickerDialog;
import colors.ColorPicker;
import colors.ColorUtils;
import font.FontItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives blur results through BlurHelper.BlurCallback and loaded images through
 * ImageLoader.ImageLoadCallback, and both paths end in scheduleReveal.
 */
public class ShareCardView extends LinearLayout
        implements BlurHelper.BlurCallback, ImageLoader.ImageLoadCallback {

    /**
     * Callbacks to the hosting screen. getHost supplies the activity the pickers are shown on, and
     * onContentClick gets the current texts whichever text view is tapped.
     */
    public interface CardListener {
        AppCompatActivity getHost();
        void onContentClick(String title, String description);
        void onEditRequested();
        void onDismiss();
        void onShown();
    }

    /**
     * Set by reveal. Once true, scheduleReveal posts nothing and any reveal already posted returns
     * at once.
     */
    boolean shown = false;
    /**
     * True after restoreState got a non-null bundle. reveal then skips its refresh, and
     * ensureStyle skips randomizing.
     */
    boolean restored = false;
    /**
     * restoreState sets this to true and leaves it true only when the bundle held neither an image
     * path nor a color other than -1.
     */
    boolean defaultBackground = false;
    /**
     * Screen width in pixels. It is used for both sides of the square card and to scale the margin
     * bars.
     */
    final int cardSize;

    /**
     * Holds -1 while an image is the background. saveState stores that value so restoreState can
     * tell the two cases apart.
     */
    int backgroundColor;
    /**
     * Pixel size that the size bar's top step maps to. A value of 0 means it is not yet known, and
     * the bar listener then takes the view's current size.
     */
    int fontSizeBase;
    int authorFontSizeBase;
    int fontColor;
    int authorFontColor;
    int strokeColor;
    int authorStrokeColor;

    String mainText;
    String authorText;

    /**
     * Null while a plain color is the background. setBackgroundColor clears it and
     * setBackgroundImagePath sets it.
     */
    String backgroundImagePath;
    private final ImageView backgroundImageView;
    private final ImageView gradientView;
    private final RelativeLayout cardContainer;
    private final LinearLayout contentContainer;
    ConstraintLayout textPanel;
    LinearLayout stylePanel;
    ConstraintLayout alignPanel;
    ConstraintLayout marginPanel;
    LinearLayout strokePanel;
    LinearLayout authorPanel;
    LinearLayout fontSizePanel;
    LinearLayout colorPanel;
    LinearLayout typefacePanel;
    LinearLayout positionPanel;
    LinearLayout backgroundPanel;
    private final AutoSizedTextView authorView;
    private final AutoSizedTextView mainTextView;
    /**
     * Resource fonts, with the installed fonts inserted after the first one. Both spinners index
     * into this list, so saved spinner positions bring back the same fonts only if this order is
     * the same.
     */
    ArrayList<FontItem> typefaces;

    RadioGroup textAlignGroup;
    RadioGroup authorAlignGroup;
    RadioGroup textVerticalAlignGroup;
    RadioGroup authorVerticalAlignGroup;

    Spinner textTypefaceSpinner;
    Spinner authorTypefaceSpinner;

    SeekBar fontSizeSeekBar;
    SeekBar authorFontSizeSeekBar;
    SeekBar strokeWidthSeekBar;
    SeekBar authorStrokeWidthSeekBar;
    SeekBar marginVerticalSeekBar;
    SeekBar marginHorizontalSeekBar;
    SeekBar positionVerticalSeekBar;
    SeekBar positionHorizontalSeekBar;
    SeekBar gradientSeekBar;
    SeekBar backgroundBlurSeekBar;

    private final CardListener listener;

    /**
     * Builds and wires the card, and the order matters because later steps read what earlier ones
     * set. Typefaces must be loaded before the spinner adapters are made, and every control must
     * be bound before updateOptionVisibility touches it. The size bars must be found before
     * initFontSizeSeekBars attaches their listeners. The description must not be null, since
     * hasAuthor reads its length.
     */
    public ShareCardView(Context context, String title, String description, Bundle savedInstanceState, CardListener listener) {
        super(context);
        mainText = title;
        authorText = description;
        // Kept hidden until reveal runs, so the card is not seen before its background is in
        // place.
        setVisibility(View.INVISIBLE);
        this.listener = listener;
        View view = inflate(context, ViewLayouts.shareCardView, this);

        cardContainer = view.findViewById(ViewIds.cardContainer);
        // The card is a square as wide as the screen. The content container gets the same size, so
        // its padding is measured against the card.
        cardSize = ImageUtils.getScreenWidth(context);
        cardContainer.getLayoutParams().height = cardSize;
        cardContainer.getLayoutParams().width = cardSize;
        cardContainer.invalidate();

        contentContainer = view.findViewById(ViewIds.contentContainer);

        contentContainer.getLayoutParams().height = cardSize;
        contentContainer.getLayoutParams().width = cardSize;

        // Random starting colors. The bind*ColorButtons calls below push them into the text views.
        fontColor = ColorUtils.randomFontColor();
        authorFontColor = ColorUtils.randomFontColor();
        strokeColor = ColorUtils.randomStrokeColor();
        authorStrokeColor = ColorUtils.randomStrokeColor();

        loadTypefaces();

        authorView = view.findViewById(ViewIds.authorTextView);
        authorView.setText(description);
        authorView.setOnClickListener(v -> onAuthorClick(listener, v));

        mainTextView = view.findViewById(ViewIds.mainTextView);
        mainTextView.setText(title);
        mainTextView.setOnClickListener(v -> onMainTextClick(listener, v));

        gradientView = view.findViewById(ViewIds.gradientView);
        backgroundImageView = view.findViewById(ViewIds.backgroundImageView);

        textPanel = view.findViewById(ViewIds.textPanel);
        stylePanel = view.findViewById(ViewIds.stylePanel);
        alignPanel = view.findViewById(ViewIds.alignPanel);
        marginPanel = view.findViewById(ViewIds.marginPanel);
        strokePanel = view.findViewById(ViewIds.strokePanel);
        authorPanel = view.findViewById(ViewIds.authorPanel);
        fontSizePanel = view.findViewById(ViewIds.fontSizePanel);
        colorPanel = view.findViewById(ViewIds.colorPanel);
        typefacePanel = view.findViewById(ViewIds.typefacePanel);
        positionPanel = view.findViewById(ViewIds.positionPanel);
        backgroundPanel = view.findViewById(ViewIds.backgroundPanel);
        fontSizeSeekBar = view.findViewById(ViewIds.fontSizeSeekBar);
        authorFontSizeSeekBar = view.findViewById(ViewIds.authorFontSizeSeekBar);

        RadioGroup panelGroup = view.findViewById(ViewIds.panelGroup);
        // The checked id is a panel button id, which showPanel compares against each panel's
        // button.
        panelGroup.setOnCheckedChangeListener((radioGroup, i) -> onPanelSelected(radioGroup, i));

        bindHorizontalAlignGroups(view);
        bindVerticalAlignGroups(view);
        bindFontColorButtons(view);
        bindStrokeColorButtons(view);
        initStrokeWidthSeekBars();
        initTypefaceSpinners(view);
        initMarginSeekBars();
        bindTextButtons(view);
        initBlurSeekBar();
        initGradientSeekBar();

        // The size bars are bound on every start. Default alignments are applied only on a fresh
        // start; a saved state sets them, and the size bars' progress, through restoreState.
        initFontSizeSeekBars();
        if (savedInstanceState == null) {
            ((RadioButton) view.findViewById(ViewIds.textAlignCenterVertical)).setChecked(true);
            ((RadioButton) view.findViewById(ViewIds.textAlignCenter)).setChecked(true);
            ((RadioButton) view.findViewById(ViewIds.authorAlignRight)).setChecked(true);
        }

        ImageButton randomButton = view.findViewById(ViewIds.randomButton);
        randomButton.setOnClickListener(this::onRandomClick);

        // Matches the author controls to the initial description, then opens on the text panel.
        updateOptionVisibility();
        showPanel(ViewIds.textPanelButton);

        View backButton = view.findViewById(ViewIds.backButton);
        backButton.setOnClickListener(v -> {
            dismissCard(listener, v);
        });
    }

    /**
     * The clicked view is ignored, and only the listener is told.
     */
    private static void dismissCard(CardListener listener, View v) {
        listener.onDismiss();
    }

    /**
     * Posts to the main looper instead of calling reveal directly, so the view becomes visible on
     * a later loop turn. reveal checks shown again because several posts can queue up before the
     * first one runs.
     */
    private void scheduleReveal() {
        if (!shown) {
            new Handler(Looper.getMainLooper()).post(this::reveal);
        }
    }

    /**
     * Chooses the background when the style is randomized. A failed cache lookup is swallowed and
     * treated as no cached file, so the card falls back to a random color.
     */
    private void applyRandomBackground() {
        File randomBackgroundFile = null;
        try {
            randomBackgroundFile = BackgroundImageDownloader.findLatestCachedFile(getContext());
        } catch (Exception ignored) {
        }
        int randomColor = ColorUtils.randomBackgroundColor(getContext());
        // Roughly half of the time a cached image is used instead of a plain color
        if (randomBackgroundFile != null && ImageUtils.randomUpTo(1000) % 2 == 0) {
            setBackgroundImagePath(randomBackgroundFile.getPath());
            return;
        }
        setBackgroundColor(randomColor);
    }

    /**
     * Writes the bitmap as a PNG, replacing any existing file. The whole image is first compressed
     * into memory, so the file is only touched once encoding is done. The quality argument has no
     * effect for PNG, which is lossless. I/O errors are printed and swallowed, so the caller gets
     * no sign of failure.
     */
    public static void saveBitmapAsPng(File file, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        try {
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onBackgroundImagePicked(File file) {
        setBackgroundImagePath(file.getPath());
    }

    /**
     * The picker takes its image list address from a string resource and hands the chosen file to
     * onBackgroundImagePicked.
     */
    private void pickBackgroundImage(View v) {
        new ImagePickerDialog().showPicker(listener.getHost(), getContext().getString(R.string.backgrounds_url), this::onBackgroundImagePicked);
    }

    /**
     * The chosen color goes through this view's setBackgroundColor override, which also clears any
     * image path.
     */
    private void pickBackgroundColor(View v) {
        new ColorPicker().show(listener.getHost(), this::setBackgroundColor);
    }

    private void onEditClick(View v) {
        notifyEditRequested();
    }

    /**
     * Each align handler combines the group that changed with the current choice in the other
     * group of the same text, so a vertical change keeps the horizontal gravity and the reverse.
     * If the other group has nothing checked, its id is -1 and the gravity helpers fall back to
     * LEFT or TOP.
     */
    private void onTextVerticalAlignChanged(RadioGroup group, int id) {
        int horizontalGravity = textHorizontalGravity(textAlignGroup.getCheckedRadioButtonId());
        int verticalGravity = textVerticalGravity(id);
        mainTextView.setGravity(horizontalGravity | verticalGravity);
    }

    private void onAuthorVerticalAlignChanged(RadioGroup group, int id) {
        int horizontalGravity = authorHorizontalGravity(authorAlignGroup.getCheckedRadioButtonId());
        int verticalGravity = authorVerticalGravity(id);
        authorView.setGravity(horizontalGravity | verticalGravity);
    }

    private void onTextHorizontalAlignChanged(RadioGroup group, int id) {
        int horizontalGravity = textHorizontalGravity(id);
        int verticalGravity = textVerticalGravity(textVerticalAlignGroup.getCheckedRadioButtonId());
        mainTextView.setGravity(horizontalGravity | verticalGravity);
    }

    private void onAuthorHorizontalAlignChanged(RadioGroup group, int id) {
        int horizontalGravity = authorHorizontalGravity(id);
        int verticalGravity = authorVerticalGravity(authorVerticalAlignGroup.getCheckedRadioButtonId());
        authorView.setGravity(horizontalGravity | verticalGravity);
    }

    /**
     * Each color picker passes the chosen color to the matching setter, which also stores it for
     * saveState.
     */
    private void pickFontColor(View v) {
        new ColorPicker().show(listener.getHost(), this::setFontColor);
    }

    private void pickAuthorFontColor(View v) {
        new ColorPicker().show(listener.getHost(), this::setAuthorFontColor);
    }

    /**
     * Runs when the auto-sizing view changes its size. The new size becomes the base for the bar's
     * top step. The bar is then moved one step and back, because SeekBar reports only a progress
     * that actually changes. At the maximum it steps down, since a step up would be clamped and
     * report nothing. For example, progress 7 of 10 goes to 8 and back to 7, and the second change
     * computes the size from the new base.
     */
    private void onTextResized(AppCompatTextView textView, float oldSize, float newSize) {
        if (oldSize != newSize) {
            fontSizeBase = (int) newSize;
        }
        // Move the progress away and back so the size is recomputed from the new base
        int progress = fontSizeSeekBar.getProgress();
        if (progress == fontSizeSeekBar.getMax()) {
            fontSizeSeekBar.setProgress(progress - 1);
        } else {
            fontSizeSeekBar.setProgress(progress + 1);
        }
        fontSizeSeekBar.setProgress(progress);
    }

    /**
     * Same as onTextResized, for the author view and its bar.
     */
    private void onAuthorResized(AppCompatTextView textView, float oldSize, float newSize) {
        if (oldSize != newSize) {
            authorFontSizeBase = (int) newSize;
        }
        int progress = authorFontSizeSeekBar.getProgress();
        if (progress == authorFontSizeSeekBar.getMax()) {
            authorFontSizeSeekBar.setProgress(progress - 1);
        } else {
            authorFontSizeSeekBar.setProgress(progress + 1);
        }
        authorFontSizeSeekBar.setProgress(progress);
    }

    /**
     * Moving the bar updates the padding through its listener. The texts are then refreshed, as
     * releasing a margin bar by hand would do.
     */
    private void onMarginHorizontalStep(int step, View v) {
        marginHorizontalSeekBar.setProgress(step);
        refreshTexts();
    }

    private void onMarginVerticalStep(int step, View v) {
        marginVerticalSeekBar.setProgress(step);
        refreshTexts();
    }

    /**
     * 10 is the middle of the 0 to 20 position bar, where updatePadding applies no shift.
     */
    private void centerHorizontally(View v) {
        positionHorizontalSeekBar.setProgress(10);
    }

    /**
     * Unlike the horizontal reset, this adds the author offset back when there is an author.
     */
    private void centerVertically(View v) {
        centerPositionVertically();
    }

    private void pickStrokeColor(View v) {
        new ColorPicker().show(listener.getHost(), this::setStrokeColor);
    }

    private void pickAuthorStrokeColor(View v) {
        new ColorPicker().show(listener.getHost(), this::setAuthorStrokeColor);
    }

    /**
     * A card that was not restored gets its texts refreshed and both size bars passed to
     * ImageUtils.nudgeProgress before it is shown. A restored card keeps the sizes that
     * restoreState set.
     */
    private void reveal() {
        // Several reveals may be posted before the first runs; only that first one counts.
        if (shown) {
            return;
        }
        if (!restored) {
            refreshText();
            ImageUtils.nudgeProgress(fontSizeSeekBar);
            ImageUtils.nudgeProgress(authorFontSizeSeekBar);
        }
        setVisibility(View.VISIBLE);
        listener.onShown();
        shown = true;
    }

    /**
     * Both text views report the same pair, so the host cannot tell which one was tapped.
     */
    private void onAuthorClick(CardListener listener, View v) {
        listener.onContentClick(mainText, authorText);
    }

    private void onMainTextClick(CardListener listener, View v) {
        listener.onContentClick(mainText, authorText);
    }

    private void onPanelSelected(RadioGroup rg, int checkedId) {
        showPanel(checkedId);
    }

    private void onRandomClick(View v) {
        randomizeStyle();
    }

    /**
     * The list order is the first resource font, then every installed font from FontLoader, then
     * the remaining resource fonts. With resource fonts A and B and installed fonts X and Y, the
     * list is A, X, Y, B.
     */
    protected void loadTypefaces() {
        String[] fonts = getResources().getStringArray(ArrayIds.fontNames);
        typefaces = new ArrayList<>();
        for (int i = 0; i < fonts.length; i++) {
            Typeface face = FontLoader.loadTypeface(getContext(), fonts[i]);
            typefaces.add(new FontItem(face, fonts[i]));
            if (i == 0) {
                typefaces.addAll(FontLoader.listInstalledFonts(getContext()));
            }
        }
    }

    /**
     * Asks the host to edit the texts, and does nothing when there is no listener.
     */
    protected void notifyEditRequested() {
        if (listener != null) {
            listener.onEditRequested();
        }
    }

    /**
     * Reapplies a bundle written by saveState, so the keys must match those in saveState. Radio
     * choices were stored as child indexes and are checked again by position. The background
     * becomes the saved image if there is a path, otherwise the saved color unless it is -1. When
     * neither applies, nothing is loaded.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restored = true;
            defaultBackground = true;
            checkRadioAt(this.textAlignGroup, savedInstanceState.getInt("radioGroupFontAlign"));

            checkRadioAt(this.authorAlignGroup, savedInstanceState.getInt("radioGroupAuthorFontAlign"));

            checkRadioAt(this.textVerticalAlignGroup, savedInstanceState.getInt("radioGroupFontAlignVertical"));

            checkRadioAt(this.authorVerticalAlignGroup, savedInstanceState.getInt("radioGroupAuthorFontAlignVertical"));

            this.setFontColor(savedInstanceState.getInt("fontColor"));
            this.setAuthorFontColor(savedInstanceState.getInt("authorFontColor"));
            this.setStrokeColor(savedInstanceState.getInt("strokeColor"));
            this.setAuthorStrokeColor(savedInstanceState.getInt("authorStrokeColor"));

            // Changing a spinner's position leads to its listener, which applies the typeface at
            // that index of typefaces.
            this.textTypefaceSpinner.setSelection(savedInstanceState.getInt("textSpinnerTypeface"));
            this.authorTypefaceSpinner.setSelection(savedInstanceState.getInt("authorSpinnerTypeface"));

            this.strokeWidthSeekBar.setProgress(savedInstanceState.getInt("seekBarStrokeWidth"));
            this.authorStrokeWidthSeekBar.setProgress(savedInstanceState.getInt("seekBarAuthorStrokeWidth"));

            this.marginHorizontalSeekBar.setProgress(savedInstanceState.getInt("seekBarMarginHorizontal"));
            this.marginVerticalSeekBar.setProgress(savedInstanceState.getInt("seekBarMarginVertical"));
            this.positionHorizontalSeekBar.setProgress(savedInstanceState.getInt("seekBarPositionHorizontal"));
            this.positionVerticalSeekBar.setProgress(savedInstanceState.getInt("seekBarPositionVertical"));

            // These bars only store their values here, because setting progress does not go
            // through onStopTrackingTouch. A saved image loaded below is blurred at the radius
            // restored here.
            this.gradientSeekBar.setProgress(savedInstanceState.getInt("seekBarGradient"));
            this.backgroundBlurSeekBar.setProgress(savedInstanceState.getInt("seekBarBackgroundBlur"));

            String imagePath = savedInstanceState.getString("backgroundImagePath");

            // Saved as -1 when an image was the background, as setBackgroundImagePath sets it.
            int backgroundColor = savedInstanceState.getInt("backgroundColor");
            if (imagePath != null) {
                defaultBackground = false;
                this.setBackgroundImagePath(imagePath);
            } else if (backgroundColor != -1) {
                defaultBackground = false;
                this.setBackgroundColor(backgroundColor);
            }
            refreshText();

            // Restored after refreshText, so the last sizes applied come from these bars.
            this.fontSizeSeekBar.setProgress(savedInstanceState.getInt("seekBarFontSize"));
            this.authorFontSizeSeekBar.setProgress(savedInstanceState.getInt("seekBarAuthorFontSize"));

            this.fontSizeSeekBar.setMax(savedInstanceState.getInt("seekBarFontSizeMax"));
            this.authorFontSizeSeekBar.setMax(savedInstanceState.getInt("seekBarAuthorFontSizeMax"));
        }
    }

    /**
     * Stores everything restoreState reads, under the same keys. Radio groups are saved as the
     * index of the checked child, which is 0 if none is checked. The two size bars also save their
     * maximum.
     */
    public void saveState(Bundle outState) {
        outState.putString("backgroundImagePath", backgroundImagePath);
        outState.putInt("backgroundColor", backgroundColor);

        outState.putInt("radioGroupFontAlign", checkedIndex(this.textAlignGroup));
        outState.putInt("radioGroupAuthorFontAlign", checkedIndex(this.authorAlignGroup));
        outState.putInt("radioGroupFontAlignVertical", checkedIndex(this.textVerticalAlignGroup));
        outState.putInt("radioGroupAuthorFontAlignVertical", checkedIndex(this.authorVerticalAlignGroup));

        outState.putInt("fontColor", fontColor);
        outState.putInt("authorFontColor", authorFontColor);
        outState.putInt("strokeColor", strokeColor);
        outState.putInt("authorStrokeColor", authorStrokeColor);

        outState.putInt("textSpinnerTypeface", this.textTypefaceSpinner.getSelectedItemPosition());
        outState.putInt("authorSpinnerTypeface", this.authorTypefaceSpinner.getSelectedItemPosition());

        outState.putInt("seekBarStrokeWidth", this.strokeWidthSeekBar.getProgress());
        outState.putInt("seekBarAuthorStrokeWidth", this.authorStrokeWidthSeekBar.getProgress());

        outState.putInt("seekBarMarginHorizontal", this.marginHorizontalSeekBar.getProgress());
        outState.putInt("seekBarMarginVertical", this.marginVerticalSeekBar.getProgress());
        outState.putInt("seekBarPositionHorizontal", this.positionHorizontalSeekBar.getProgress());
        outState.putInt("seekBarPositionVertical", this.positionVerticalSeekBar.getProgress());

        outState.putInt("seekBarFontSize", this.fontSizeSeekBar.getProgress());
        outState.putInt("seekBarAuthorFontSize", this.authorFontSizeSeekBar.getProgress());

        outState.putInt("seekBarGradient", this.gradientSeekBar.getProgress());
        outState.putInt("seekBarBackgroundBlur", this.backgroundBlurSeekBar.getProgress());

        outState.putInt("seekBarFontSizeMax", this.fontSizeSeekBar.getMax());
        outState.putInt("seekBarAuthorFontSizeMax", this.authorFontSizeSeekBar.getMax());
    }

    /**
     * Loads the current image again so the blur is redone at the bar's radius. It does nothing
     * while a color is the background.
     */
    protected void loadBackgroundImage() {
        if (backgroundImagePath != null) {
            ImageLoader.load(backgroundImagePath, this);
        }
    }

    /**
     * The radius comes straight from the blur bar, 0 to 25. At 0 the bitmap is shown at once.
     * Otherwise BlurHelper works asynchronously and answers through onBlurred, onBlurFallback or
     * onBlurResourceFallback. A null bitmap is dropped, so nothing is shown and no reveal is
     * scheduled on that path.
     */
    protected void applyBlur(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int blurRadius = backgroundBlurSeekBar.getProgress();
        if (blurRadius == 0) {
            backgroundImageView.setImageBitmap(bitmap);
            scheduleReveal();
        } else {
            BlurHelper.blurAsync(getContext(), bitmap, blurRadius, this);
        }
    }

    /**
     * Pushes the stored texts into the views and matches the author controls to the current
     * description. It then caps both auto-sized views at 50 dp converted to pixels.
     */
    protected void refreshText() {
        mainTextView.setText(mainText);
        authorView.setText(authorText);
        updateOptionVisibility();

        float maxFontSize = ImageUtils.dpToPixels(getContext(), 50.0);
        mainTextView.setAndApplyFontMax(maxFontSize);
        authorView.setAndApplyFontMax(maxFontSize);
    }

    /**
     * The image is reloaded only when the finger leaves the bar, not on every step, so one drag
     * leads to one blur.
     */
    protected void initBlurSeekBar() {
        backgroundBlurSeekBar = findViewById(ViewIds.backgroundBlurSeekBar);
        backgroundBlurSeekBar.setMax(25);
        backgroundBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                loadBackgroundImage();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean updatedByUser) {
            }
        });
        backgroundBlurSeekBar.setProgress(0);
    }

    /**
     * Applies one random typeface to both texts and moves both spinners to it, so they show the
     * font in use. refreshText then reflows the texts, and scheduleReveal lets a card that is
     * still hidden become visible.
     */
    public void randomizeStyle() {
        applyRandomBackground();

        // The spinners show the same list, so this index also serves as a spinner position.
        int selectedTypeface = ImageUtils.randomUpTo(typefaces.size()-1);
        setTextTypeface(typefaces.get(selectedTypeface).getTypeface());
        textTypefaceSpinner.setSelection(selectedTypeface);

        setAuthorTypeface(typefaces.get(selectedTypeface).getTypeface());
        authorTypefaceSpinner.setSelection(selectedTypeface);

        refreshText();
        scheduleReveal();
    }

    protected void bindTextButtons(View view) {
        view.findViewById(ViewIds.editButton).setOnClickListener(this::onEditClick);
        view.findViewById(ViewIds.backgroundImageButton).setOnClickListener(this::pickBackgroundImage);
        view.findViewById(ViewIds.backgroundColorButton).setOnClickListener(this::pickBackgroundColor);
    }

    /**
     * Goes through setTexts, so a margin change also gets the immediate refresh and the delayed
     * second one.
     */
    protected void refreshTexts() {
        setTexts(mainText, authorText);
    }

    protected void bindVerticalAlignGroups(View view) {
        textVerticalAlignGroup = view.findViewById(ViewIds.textVerticalAlignGroup);
        textVerticalAlignGroup.setOnCheckedChangeListener(this::onTextVerticalAlignChanged);

        authorVerticalAlignGroup = view.findViewById(ViewIds.authorVerticalAlignGroup);
        authorVerticalAlignGroup.setOnCheckedChangeListener(this::onAuthorVerticalAlignChanged);
    }

    /**
     * Centers the vertical position bar, then moves 3 steps past the middle when there is an
     * author. With a max of 20 that gives 10, or 13 with an author. updatePadding turns 13 into a
     * bias of 3 tenths of the vertical margin, moving the content toward the bottom.
     */
    protected void centerPositionVertically() {
        int barMax = positionVerticalSeekBar.getMax();
        int initialVerticalPosition = barMax / 2;
        if (hasAuthor()) {
            initialVerticalPosition += 3;
        }
        positionVerticalSeekBar.setProgress(initialVerticalPosition);
    }

    protected void bindHorizontalAlignGroups(View view) {
        textAlignGroup = view.findViewById(ViewIds.textAlignGroup);
        textAlignGroup.setOnCheckedChangeListener(this::onTextHorizontalAlignChanged);

        authorAlignGroup = view.findViewById(ViewIds.authorAlignGroup);
        authorAlignGroup.setOnCheckedChangeListener(this::onAuthorHorizontalAlignChanged);
    }

    /**
     * Author controls are VISIBLE when the description is non-empty and GONE otherwise, so hidden
     * ones take no layout space. It reaches into the author groups, bars and spinner, which must
     * already be bound.
     */
    public void updateOptionVisibility() {
        int visibility = hasAuthor() ? View.VISIBLE : View.GONE;
        authorView.setVisibility(visibility);
        authorTypefaceSpinner.setVisibility(visibility);
        authorAlignGroup.setVisibility(visibility);
        authorVerticalAlignGroup.setVisibility(visibility);
        authorFontSizeSeekBar.setVisibility(visibility);
        authorStrokeWidthSeekBar.setVisibility(visibility);

        findViewById(ViewIds.authorFontColorButton).setVisibility(visibility);
        findViewById(ViewIds.authorStrokeColorButton).setVisibility(visibility);
        findViewById(ViewIds.authorTypefaceTitle).setVisibility(visibility);
        findViewById(ViewIds.authorTypefaceLabel).setVisibility(visibility);
        findViewById(ViewIds.authorAlignTitle).setVisibility(visibility);
        findViewById(ViewIds.authorAlignLabel).setVisibility(visibility);
        findViewById(ViewIds.authorVerticalAlignTitle).setVisibility(visibility);
        findViewById(ViewIds.authorVerticalAlignLabel).setVisibility(visibility);
        findViewById(ViewIds.authorFontSizeTitle).setVisibility(visibility);
        findViewById(ViewIds.authorFontSizeLabel).setVisibility(visibility);
        findViewById(ViewIds.authorStrokeWidthTitle).setVisibility(visibility);
        findViewById(ViewIds.authorStrokeWidthLabel).setVisibility(visibility);
        findViewById(ViewIds.authorFontColorTitle).setVisibility(visibility);
        findViewById(ViewIds.authorFontColorLabel).setVisibility(visibility);
        findViewById(ViewIds.authorStrokeColorTitle).setVisibility(visibility);
        findViewById(ViewIds.authorStrokeColorLabel).setVisibility(visibility);

    }

    /**
     * Applies the current colors before the pickers are wired, so the text views match the fields
     * from the start.
     */
    protected void bindFontColorButtons(View view) {
        setFontColor(fontColor);
        setAuthorFontColor(authorFontColor);

        view.findViewById(ViewIds.fontColorButton).setOnClickListener(this::pickFontColor);
        view.findViewById(ViewIds.authorFontColorButton).setOnClickListener(this::pickAuthorFontColor);
    }

    /**
     * Replaces both texts and refreshes at once and again 100 ms later, through a Handler on the
     * calling thread's looper. When the author line appears or disappears, the vertical position
     * is re-centered. For example, going from an empty description to a non-empty one moves the
     * bar from 10 to 13.
     */
    public void setTexts(String title, String description) {
        boolean hadAuthor = this.hasAuthor();
        this.mainText = title;
        this.authorText = description;
        boolean hasAuthorNow = this.hasAuthor();
        refreshText();
        new Handler().postDelayed(this::refreshText, 100);

        if (hasAuthorNow != hadAuthor) {
            centerPositionVertically();
        }
    }

    /**
     * Maps each size bar's step to a pixel size between 19 and the base size. With base 60 and max
     * 100, step 100 gives 41*100/100+19 = 60. Step 50 gives 2050/100 = 20, plus 19, which is 39.
     * Step 0 gives 19. The main bar starts at its maximum and the author bar at half.
     */
    protected void initFontSizeSeekBars() {
        mainTextView.setOnResizeListener((textView, oldSize, newSize) -> onTextResized(textView, oldSize, newSize));

        authorView.setOnResizeListener((textView, oldSize, newSize) -> onAuthorResized(textView, oldSize, newSize));

        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean updatedByUser) {
                final int minSize = 20;
                // A base of 0 means none is known yet, so the view's current size is taken. A
                // later resize replaces it through onTextResized.
                if (fontSizeBase == 0) {
                    fontSizeBase = (int) mainTextView.getTextSize();
                }
                int fontSize = (fontSizeBase - minSize + 1) * step / seekBar.getMax() + minSize - 1;
                mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        fontSizeSeekBar.setProgress(fontSizeSeekBar.getMax());

        authorFontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean updatedByUser) {
                final int minSize = 20;
                if (authorFontSizeBase ==0) {
                    authorFontSizeBase =(int) authorView.getTextSize();
                }
                // Same mapping as the main bar, using the author base.
                int fontSize = (authorFontSizeBase -minSize +1) *step /seekBar.getMax() +minSize -1;
                authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        authorFontSizeSeekBar.setProgress(authorFontSizeSeekBar.getMax()/2);
    }

    /**
     * Margin bars give the padding on each side in pixels. Position bars run 0 to 20 with 10 as
     * center and shift tenths of that padding from one side to the other. With a horizontal margin
     * of 100 and position 15, the bias is 5 and the offset 50, so left is 150 and right 50. At
     * position 0 or 20 the whole margin moves to one side, leaving 0 and twice the margin.
     */
    protected void updatePadding() {
        int paddingHorizontal = marginHorizontalSeekBar.getProgress();
        int paddingVertical = marginVerticalSeekBar.getProgress();
        int horizontalBias = positionHorizontalSeekBar.getProgress() - 10;
        int verticalBias = positionVerticalSeekBar.getProgress() - 10;
        int horizontalOffset = horizontalBias * paddingHorizontal / 10;
        int verticalOffset = verticalBias * paddingVertical / 10;

        // The position bias shifts padding from one side to the opposite one
        contentContainer.setPadding(paddingHorizontal + horizontalOffset, paddingVertical + verticalOffset,
                paddingHorizontal - horizontalOffset, paddingVertical - verticalOffset);
    }

    /**
     * Fades the gradient overlay: steps 0 to 10 map to alpha 0.0 to 1.0. The starting progress is
     * set before the listener is attached, so that value does not pass through it.
     */
    protected void initGradientSeekBar() {
        gradientSeekBar = findViewById(ViewIds.gradientSeekBar);
        gradientSeekBar.setMax(10);
        gradientSeekBar.setProgress(10);
        gradientSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean updatedByUser) {
                float alpha = step / 10.0F;
                gradientView.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Randomizes only a fresh card. Calling it before restoreState would replace a style that was
     * about to be restored.
     */
    public void ensureStyle() {
        if (!restored) {
            randomizeStyle();
        }
    }

    /**
     * Margin bars run from 0 to a third of the card. The default vertical margin is half of that,
     * and the horizontal default is 7 tenths of the vertical. For a 1080 px card that gives max
     * 360, vertical 180 and horizontal 126. All four bars are found before any setupSeekBar call,
     * because setting a default progress runs updatePadding, which reads all four.
     */
    protected void initMarginSeekBars() {
        final int seekBarMax = cardSize / 3;
        final int defaultVerticalMargin = seekBarMax / 2;
        final int defaultHorizontalMargin = defaultVerticalMargin * 7 / 10;

        marginVerticalSeekBar = findViewById(ViewIds.marginVerticalSeekBar);
        marginHorizontalSeekBar = findViewById(ViewIds.marginHorizontalSeekBar);

        positionVerticalSeekBar = findViewById(ViewIds.positionVerticalSeekBar);
        positionHorizontalSeekBar = findViewById(ViewIds.positionHorizontalSeekBar);

        setupSeekBar(marginVerticalSeekBar, seekBarMax, defaultVerticalMargin);
        setupSeekBar(marginHorizontalSeekBar, seekBarMax, defaultHorizontalMargin);
        setupSeekBar(positionVerticalSeekBar, 20, 10);
        setupSeekBar(positionHorizontalSeekBar, 20, 10);

        // Applies the author offset to the vertical position default set just above.
        centerPositionVertically();

        // The reset buttons reuse the defaults computed above.
        findViewById(ViewIds.marginHorizontalResetButton).setOnClickListener(v -> onMarginHorizontalStep(defaultHorizontalMargin, v));
        findViewById(ViewIds.marginVerticalResetButton).setOnClickListener(v -> onMarginVerticalStep(defaultVerticalMargin, v));
        findViewById(ViewIds.positionHorizontalResetButton).setOnClickListener(v -> centerHorizontally(v));
        findViewById(ViewIds.positionVerticalResetButton).setOnClickListener(v -> centerVertically(v));
    }

    /**
     * Shows the panel whose button id matches and hides the rest. An id that matches no button
     * hides every panel.
     */
    protected void showPanel(int id) {
        textPanel.setVisibility((id == ViewIds.textPanelButton) ? View.VISIBLE : View.GONE);
        backgroundPanel.setVisibility((id == ViewIds.backgroundPanelButton) ? View.VISIBLE : View.GONE);
        stylePanel.setVisibility((id == ViewIds.stylePanelButton) ? View.VISIBLE : View.GONE);

        marginPanel.setVisibility((id == ViewIds.marginPanelButton) ? View.VISIBLE : View.GONE);
        alignPanel.setVisibility((id == ViewIds.alignPanelButton) ? View.VISIBLE : View.GONE);
        strokePanel.setVisibility((id == ViewIds.strokePanelButton) ? View.VISIBLE : View.GONE);

        authorPanel.setVisibility((id == ViewIds.authorPanelButton) ? View.VISIBLE : View.GONE);
        fontSizePanel.setVisibility((id == ViewIds.fontSizePanelButton) ? View.VISIBLE : View.GONE);
        colorPanel.setVisibility((id == ViewIds.colorPanelButton) ? View.VISIBLE : View.GONE);
        typefacePanel.setVisibility((id == ViewIds.typefacePanelButton) ? View.VISIBLE : View.GONE);
        positionPanel.setVisibility((id == ViewIds.positionPanelButton) ? View.VISIBLE : View.GONE);
    }

    protected void bindStrokeColorButtons(View view) {
        setStrokeColor(strokeColor);
        setAuthorStrokeColor(authorStrokeColor);
        view.findViewById(ViewIds.strokeColorButton).setOnClickListener(this::pickStrokeColor);
        view.findViewById(ViewIds.authorStrokeColorButton).setOnClickListener(this::pickAuthorStrokeColor);
    }

    /**
     * Stroke width bars run from 0 to 10 and start at 5. Each step goes unchanged to the text
     * view's stroke width.
     */
    protected void initStrokeWidthSeekBars() {
        strokeWidthSeekBar = findViewById(ViewIds.strokeWidthSeekBar);
        strokeWidthSeekBar.setMax(10);
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int strokeWidth, boolean updatedByUser) {
                mainTextView.setStrokeWidth(strokeWidth);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        strokeWidthSeekBar.setProgress(strokeWidthSeekBar.getMax() / 2);

        authorStrokeWidthSeekBar = findViewById(ViewIds.authorStrokeWidthSeekBar);
        authorStrokeWidthSeekBar.setMax(10);
        authorStrokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int strokeWidth, boolean updatedByUser) {
                authorView.setStrokeWidth(strokeWidth);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        authorStrokeWidthSeekBar.setProgress(authorStrokeWidthSeekBar.getMax() / 2);
    }

    /**
     * Each spinner gets its own adapter over the shared typefaces list. A selection applies the
     * font at that position, bold for the main text and normal for the author.
     */
    protected void initTypefaceSpinners(View view) {
        textTypefaceSpinner = view.findViewById(ViewIds.textTypefaceSpinner);
        FontListAdapter adapter = new FontListAdapter(getContext(), typefaces);
        textTypefaceSpinner.setAdapter(adapter);

        textTypefaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes the same list that the adapter shows.
                setTextTypeface(typefaces.get(pos).getTypeface());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        authorTypefaceSpinner = view.findViewById(ViewIds.authorTypefaceSpinner);
        FontListAdapter authorAdapter = new FontListAdapter(getContext(), typefaces);
        authorTypefaceSpinner.setAdapter(authorAdapter);

        authorTypefaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                setAuthorTypeface(typefaces.get(pos).getTypeface());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void onReady() {
    }

    /**
     * Checks the child at a saved index. Every child must be a RadioButton and the index must be
     * in range, or the cast or the null child fails.
     */
    protected void checkRadioAt(RadioGroup group, int index) {
        RadioButton radioButton = (RadioButton) group.getChildAt(index);
        radioButton.setChecked(true);
    }

    /**
     * Used by both the margin and position bars: each step recomputes the padding, and releasing a
     * margin bar also refreshes the texts through setTexts. The default is set only after the
     * listener is attached.
     */
    protected void setupSeekBar(SeekBar seekBar, int max, int defaultValue) {
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean updatedByUser) {
                updatePadding();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar == marginHorizontalSeekBar || seekBar == marginVerticalSeekBar) {
                    refreshTexts();
                }
            }
        });
        seekBar.setProgress(defaultValue);
    }

    public void onHidden() {
    }

    /**
     * Maps a checked author align id to a horizontal gravity. Any other id, including -1 when
     * nothing is checked, gives LEFT.
     */
    @SuppressLint("RtlHardcoded")
    protected int authorHorizontalGravity(int id) {
        if (id == ViewIds.authorAlignCenter) {
            return Gravity.CENTER_HORIZONTAL;
        }
        if (id == ViewIds.authorAlignRight) {
            return Gravity.RIGHT;
        }
        return Gravity.LEFT;
    }

    /**
     * Any id other than the bottom and center buttons, including -1, gives TOP.
     */
    protected int authorVerticalGravity(int id) {
        if (id == ViewIds.authorAlignBottom) {
            return Gravity.BOTTOM;
        }
        if (id == ViewIds.authorAlignCenterVertical) {
            return Gravity.CENTER_VERTICAL ;
        }
        return Gravity.TOP;
    }

    /**
     * Index of the first checked child, or 0 when none is checked, so a restore then checks the
     * first child.
     */
    protected int checkedIndex(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each blur callback shows what it received and schedules the reveal, so the card appears
     * whether blurring succeeded or fell back.
     */
    @Override
    public void onBlurred(Bitmap bitmap) {
        backgroundImageView.setImageBitmap(bitmap);
        scheduleReveal();
    }

    @SuppressLint("RtlHardcoded")
    protected int textHorizontalGravity(int id) {
        if (id == ViewIds.textAlignCenter) {
            return Gravity.CENTER_HORIZONTAL;
        }
        if (id == ViewIds.textAlignRight) {
            return Gravity.RIGHT;
        }
        return Gravity.LEFT;
    }

    @Override
    public void onBlurFallback(Bitmap bitmap) {
        backgroundImageView.setImageBitmap(bitmap);
        scheduleReveal();
    }

    protected int textVerticalGravity(int id) {
        if (id == ViewIds.textAlignBottom) {
            return Gravity.BOTTOM;
        }
        if (id == ViewIds.textAlignCenterVertical) {
            return Gravity.CENTER_VERTICAL ;
        }
        return Gravity.TOP;
    }

    @Override
    public void onBlurResourceFallback(int resId) {
        backgroundImageView.setImageResource(resId);
        scheduleReveal();
    }

    /**
     * An empty description means there is no author, and a null one would throw here.
     */
    public boolean hasAuthor() {
        return authorText.length() > 0;
    }

    /**
     * Forwards to onReady, which is an empty hook in this class.
     */
    @Override
    public void onLoadComplete() {
        onReady();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        applyBlur(bitmap);
    }

    /**
     * Renders the card as currently laid out onto a white base, so transparent areas come out
     * white. The card must already be laid out, since Bitmap.createBitmap rejects a width or
     * height of 0.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(cardContainer.getWidth(), cardContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        cardContainer.draw(canvas);
        return bitmap;
    }

    /**
     * The color setters store each value for saveState and apply it to the view. Stroke colors go
     * to the view's own stroke setting.
     */
    protected void setAuthorFontColor(int color) {
        authorFontColor = color;
        authorView.setTextColor(color);
    }

    protected void setAuthorStrokeColor(int color) {
        authorStrokeColor = color;
        authorView.setStrokeColor(color);
    }

    /**
     * The author text uses normal style, and refreshText reapplies the font cap after the change.
     */
    protected void setAuthorTypeface(Typeface typeface) {
        authorView.setTypeface(typeface, Typeface.NORMAL);
        refreshText();
    }

    /**
     * Overrides View.setBackgroundColor, so the color goes behind the overlay drawable in the
     * background image view rather than onto this layout. Clearing the path makes saveState record
     * a color, and scheduleReveal shows a card that is still hidden.
     */
    @Override
    public void setBackgroundColor(int color) {
        // -1 marks "no color" (an image is used instead)
        if (color == -1) {
            return;
        }
        this.backgroundImagePath = null;
        this.backgroundColor = color;
        backgroundImageView.setImageResource(DrawableIds.cardOverlay);
        backgroundImageView.setBackgroundColor(color);
        scheduleReveal();
    }

    /**
     * A null path is ignored. Otherwise the color is set to -1 so saveState records an image. The
     * load answers through onBitmapLoaded, which blurs the image and then reveals the card.
     */
    public void setBackgroundImagePath(String path) {
        if (path == null) {
            return;
        }
        this.backgroundImagePath = path;
        this.backgroundColor = -1;
        ImageLoader.load(path, this);
    }

    protected void setFontColor(int color) {
        fontColor = color;
        mainTextView.setTextColor(color);
    }

    protected void setStrokeColor(int color) {
        strokeColor = color;
        mainTextView.setStrokeColor(color);
    }

    /**
     * The main text is drawn bold, and refreshText reapplies the font cap afterward.
     */
    protected void setTextTypeface(Typeface typeface) {
        mainTextView.setTypeface(typeface, Typeface.BOLD);
        refreshText();
    }
}
