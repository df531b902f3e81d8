/*
 * Builds one ShareCardView for a BaseImageActivity and then acts as the go-between: card listener
 * calls are mapped onto Callbacks or onto the activity, and the host forwards state, text, picture
 * and font changes to the card through the public methods. Share and save both use one
 * ShareHelper. After release every field is null, so no other method may be called.
 */
package com.dralavo.shareimageview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Presenter of the card editor. It makes the ShareCardView the activity's content, binds the
 * gallery, font, share and save buttons, and passes the card's events on to Callbacks.
 */
public class BitmapSaver {

    public interface Callbacks {
        void onTextEditRequested(String mainText, String authorText);

        void onGalleryRequested();

        void onPreviewClosed();

        AppCompatActivity getHostActivity();

        void onFontPickRequested();
    }

    private BaseImageActivity activity;
    private Callbacks callbacks;
    private ShareHelper shareHelper;
    private ShareCardView card;

    /**
     * The card starts with the activity's texts, the same ones the text editor's Reset restores.
     */
    public BitmapSaver(BaseImageActivity activity, String imageKey, String activityTitle, Bundle savedInstanceState, Callbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.shareHelper = new ShareHelper(activityTitle, null, null, imageKey);
        this.card = new ShareCardView(activity, activity.getMainText(), activity.getAuthorText(), savedInstanceState, new ShareCardView.CardListener() {
            @Override
            public AppCompatActivity getHost() {
                return callbacks.getHostActivity();
            }

            @Override
            public void onContentClick(String title, String description) {
                callbacks.onTextEditRequested(title, description);
            }

            @Override
            public void onEditRequested() {
                // Unlike onContentClick, this sends the texts the card holds now rather than ones
                // passed with the event.
                callbacks.onTextEditRequested(card.mainText, card.authorText);
            }

            @Override
            public void onDismiss() {
                // Dismissing the card closes the whole activity.
                activity.finish();
            }

            @Override
            public void onShown() {
                // The card's onShown is reported to the host as onPreviewClosed.
                callbacks.onPreviewClosed();
            }
        });
        activity.setContentView(card);
        activity.setTitle(activityTitle);

        card.findViewById(ViewIds.galleryButton).setOnClickListener(v -> callbacks.onGalleryRequested());
        card.findViewById(ViewIds.fontButton).setOnClickListener(v -> callbacks.onFontPickRequested());
        // getBitmap runs at click time, so share and save take the card as it looks then.
        card.findViewById(ViewIds.shareButton).setOnClickListener(v -> shareHelper.shareImage(activity, card.getBitmap()));
        card.findViewById(ViewIds.saveButton).setOnClickListener(v -> shareHelper.saveImageToGallery(activity, card.getBitmap()));
    }

    public void afterCreate() {
        card.ensureStyle();
    }

    public void restoreState(Bundle savedInstanceState) {
        card.restoreState(savedInstanceState);
    }

    public void saveState(Bundle outState) {
        card.saveState(outState);
    }

    public void setBackgroundImagePath(String path) {
        card.setBackgroundImagePath(path);
    }

    public void onCropFailed() {
        Toast.makeText(activity, activity.getString(R.string.no_picture), Toast.LENGTH_SHORT).show();
    }

    public void setTexts(String mainText, String authorText) {
        card.setTexts(mainText, authorText);
    }

    /**
     * Reloads the card's typeface list, which then holds the newly installed font.
     */
    public void applyFontChange() {
        card.loadTypefaces();
    }

    /**
     * Gives every typeface spinner under view an adapter over the reloaded list, and selects the
     * typeface it showed before, whose position the installed fonts may have moved.
     */
    public void applyFontToViews(View view) {
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            // String.valueOf turns a spinner with no selection into "null", which matches no
            // typeface name, so the new adapter's default selection stays.
            String selected = String.valueOf(spinner.getSelectedItem());
            spinner.setAdapter(new FontListAdapter(activity, card.typefaces));
            for (int i = 0; i < card.typefaces.size(); i++) {
                if (card.typefaces.get(i).toString().equals(selected)) {
                    // No break: if several typefaces share the name, the last one is selected.
                    spinner.setSelection(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontToViews(group.getChildAt(i));
            }
        }
    }

    public View getRootView() {
        return card;
    }

    public void release() {
        ((ViewGroup) card.getParent()).removeView(card);
        card = null;
        shareHelper = null;
        callbacks = null;
        activity = null;
    }
}
