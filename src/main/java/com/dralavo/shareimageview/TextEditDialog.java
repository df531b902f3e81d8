/*
 * A dialog fragment for editing two strings, primary and secondary, with a live character count
 * under each. showEditor stores the starting texts and keyboard flag and shows the dialog, and
 * onCreateView reads those stored values when the view is built, so setListener, if used, and
 * showEditor must come before the view exists. Apply trims both texts and passes them to the
 * listener's onTextSubmitted before dismissing; Reset reloads the texts from the listener's
 * getters; Cancel only dismisses. dismiss hides the soft keyboard before closing.
 */
package com.dralavo.shareimageview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public class TextEditDialog extends DialogFragment {

    /**
     * The view fields are set in onCreateView; every method that touches them needs the view to
     * exist.
     */
    private Button applyButton;
    private EditText primaryEditText;
    private TextView primaryCounter;
    private EditText secondaryEditText;
    private TextView secondaryCounter;

    private TextEditListener listener;
    /**
     * Set only by showEditor and never saved to a Bundle, so a fragment the system recreates
     * starts with null texts and no keyboard.
     */
    private String primaryText;
    private String secondaryText;
    private boolean showKeyboard;

    private static void onShow(DialogInterface dialogInterface) {
    }

    private void onApplyClicked(View view) {
        submit();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Throws away the user's edits and reloads whatever the listener currently reports, refocusing
     * only when the keyboard was requested.
     */
    private void onResetClicked(View view) {
        primaryEditText.setText(listener.getPrimaryText());
        secondaryEditText.setText(listener.getSecondaryText());
        if (showKeyboard) {
            focusAndShowKeyboard();
        }
    }

    /**
     * selectAll means the first keystroke replaces the whole primary text.
     */
    private void focusAndShowKeyboard() {
        primaryEditText.requestFocus();
        ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        primaryEditText.selectAll();
    }

    /**
     * Lengths count Java chars, so an emoji stored as a surrogate pair adds 2 to the count.
     */
    private void updateCounters() {
        primaryCounter.setText(String.valueOf(primaryEditText.getText().length()));
        secondaryCounter.setText(String.valueOf(secondaryEditText.getText().length()));
    }

    /**
     * If the listener throws, dismiss is skipped and the exception is swallowed, leaving the
     * dialog open.
     */
    public void submit() {
        try {
            if (listener != null) {
                listener.onTextSubmitted(primaryEditText.getText().toString().trim(), secondaryEditText.getText().toString().trim());
            }
            dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Call before the dialog attaches; otherwise onAttach uses the host context as the listener.
     */
    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    /**
     * Errors from show, such as showing after the activity has saved its state, are printed
     * instead of thrown.
     */
    public void showEditor(AppCompatActivity activity, String primaryText, String secondaryText, boolean showKeyboard) {
        try {
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.showKeyboard = showKeyboard;
            show(activity.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(primaryEditText.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * An editor restored after recreation has no listener, so its host screen takes that place.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when no listener was set and the host does not
        // implement TextEditListener.
        if (listener == null) {
            listener = (TextEditListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Works here because the dialog's content view is set later, and requestWindowFeature must
        // run before that.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(TextEditDialog::onShow);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(LayoutIds.textEditDialog, container, false);

            primaryCounter = rootView.findViewById(ViewIds.primaryCount);
            secondaryCounter = rootView.findViewById(ViewIds.secondaryCount);

            primaryEditText = rootView.findViewById(ViewIds.primaryInput);
            // The watcher is added after setText, so the initial fill does not fire it; the
            // updateCounters call below covers that.
            primaryEditText.setText(primaryText);
            primaryEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both watchers refresh both counters, so either field's edit keeps the two
                    // displays current.
                    updateCounters();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Apply is enabled only while the primary field is non-empty, and the
                    // secondary field has no such rule. Because this runs only on later edits, the
                    // starting state comes from the layout.
                    applyButton.setEnabled(s.length() != 0);
                }
            });

            secondaryEditText = rootView.findViewById(ViewIds.secondaryInput);
            secondaryEditText.setText(secondaryText);
            secondaryEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateCounters();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            updateCounters();

            if (showKeyboard) {
                focusAndShowKeyboard();
            }

            applyButton = rootView.findViewById(ViewIds.applyButton);
            applyButton.setOnClickListener(this::onApplyClicked);

            ImageButton cancelButton = rootView.findViewById(ViewIds.cancelButton);
            cancelButton.setOnClickListener(this::onCancelClicked);

            Button resetButton = rootView.findViewById(ViewIds.resetButton);
            resetButton.setOnClickListener(this::onResetClicked);

            return rootView;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The host implements this: the getters supply the Reset values, and onTextSubmitted receives
     * both texts already trimmed.
     */
    public interface TextEditListener {
        String getSecondaryText();

        String getPrimaryText();

        void onTextSubmitted(String primaryText, String secondaryText);
    }
}
