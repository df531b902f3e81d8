/*
 * Abstract base activity that builds a BitmapSaver presenter in onCreate and hands it pictures,
 * texts, fonts and lifecycle events. A gallery request from the presenter opens the photo picker,
 * and a picked image goes to a square uCrop screen. onActivityResult then passes the cropped cache
 * file back as the background. The same method also lets FontLoader handle a picked font file. The
 * presenter must exist from onCreate until onDestroy releases it and sets it to null.
 * awaitingResult is raised before each external screen opens and lowered on return;
 * isAwaitingResult reports it to the application.
 */
package com.dralavo.shareimageview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dralavo.consentprovider.AdApplication;
import com.yalantis.ucrop.UCrop;

import app.background.ImagePickerDialog;

import java.io.File;

public abstract class BaseImageActivity extends AppCompatActivity implements AdApplication.ExternalResultAware, ImagePickerDialog.FileCallback,
        TextEditDialog.TextEditListener {
    /**
     * Created in onCreate and set to null in onDestroy; the lifecycle methods in between use it
     * without a null check.
     */
    protected BitmapSaver presenter;
    /**
     * True while the photo picker or the font picker is open; lowered when the picker returns and
     * again in onResume.
     */
    protected boolean awaitingResult;
    /**
     * Null whenever no loading dialog is showing, so showLoadingDialog and dismissLoadingDialog
     * never keep two dialogs at once.
     */
    LoadingDialog progressDialog;
    /**
     * Registered as a field, during construction, because the Activity Result API needs
     * registration before the activity starts; the lambda gets null if the user backs out.
     */
    ActivityResultLauncher<PickVisualMediaRequest> imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onCropResult(uri));

    /**
     * Starts a 1:1 uCrop screen on the picked image; a null URI, or an exception while building
     * the crop, ends in presenter.onCropFailed instead.
     */
    private void onCropResult(Uri uri){
        awaitingResult = false;
        if (uri != null) {
            try{
                // The crop is written to the fixed cache path that onActivityResult reads back, so
                // each crop replaces the previous file.
                Uri destination = Uri.fromFile(new File(ImageUtils.getCachedImagePath(BaseImageActivity.this)));
                // For a screen 1080 pixels wide, the crop is limited to 1080 by 1080.
                int size = ImageUtils.getScreenWidth(BaseImageActivity.this);
                UCrop.of(uri, destination)
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(size, size)
                        .start(this);
                // Skips onCropFailed once uCrop has started; its outcome arrives later in
                // onActivityResult.
                return;
            }catch (Exception exception){
            }
        }
        presenter.onCropFailed();
    }

    private void launchImagePicker() {
        awaitingResult = true;
        imagePickerLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    public abstract String getActivityTitle();

    public void onPreviewHidden() {
    }

    /**
     * Resetting the field to null lets the next showLoadingDialog create a fresh dialog.
     */
    public void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog cannot be cancelled, and its listener gives the same answers as this activity's
     * own TextEditListener methods.
     */
    public void showTextEditor(String mainText, String authorText) {
        TextEditDialog textEditDialog = new TextEditDialog();
        textEditDialog.setCancelable(false);
        textEditDialog.setListener(new TextEditDialog.TextEditListener() {
            @Override
            public String getSecondaryText() {
                return getAuthorText();
            }

            @Override
            public void onTextSubmitted(String mainText, String authorText) {
                applyTexts(mainText, authorText);
            }

            @Override
            public String getPrimaryText() {
                return getMainText();
            }
        });
        textEditDialog.showEditor(this, mainText, authorText, false);
    }

    public void applyTexts(String mainText, String authorText) {
        this.presenter.setTexts(mainText, authorText);
    }

    /**
     * Takes the file of a background picker restored after recreation, as the card does for the
     * picker it opens.
     */
    @Override
    public void onFileSelected(File file) {
        this.presenter.setBackgroundImagePath(file.getPath());
    }

    /**
     * A text editor restored after recreation has lost the listener that showTextEditor gave
     * it, so it falls back on these, which answer the same.
     */
    @Override
    public String getSecondaryText() {
        return getAuthorText();
    }

    @Override
    public String getPrimaryText() {
        return getMainText();
    }

    @Override
    public void onTextSubmitted(String mainText, String authorText) {
        applyTexts(mainText, authorText);
    }

    public abstract String getAuthorText();

    public abstract String getMainText();

    @Override
    public boolean isAwaitingResult() {
        return awaitingResult;
    }

    public void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.createLoadingDialog(this);
            progressDialog.show();
        }
    }

    public abstract String getImageKey();

    /**
     * Every result is first offered to FontLoader, which chooses by requestCode; only then is the
     * uCrop result checked.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FontLoader.handleFontPicked(this, requestCode, resultCode, data, new FontLoader.FontLoadCallback() {
            @Override
            public void onFontFailed() {
                Toast.makeText(BaseImageActivity.this, getString(MessageIds.stringFontFailed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFontInstalled() {
                presenter.applyFontChange();
                presenter.applyFontToViews(presenter.getRootView());
                Toast.makeText(BaseImageActivity.this, getString(MessageIds.stringFontInstalled), Toast.LENGTH_LONG).show();
            }
        });

        // result of the uCrop screen
        if (requestCode == UCrop.REQUEST_CROP) {
            // A crop error is only logged, and the background stays as it was.
            if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                final String errMessage = cropError == null ? null : cropError.getMessage();
                Log.d("Ucrop", String.valueOf(errMessage));
            }else if(resultCode == RESULT_OK && data != null){
                // Reads the path given as the crop destination in onCropResult rather than a URI
                // from the result data.
                String filePath = ImageUtils.getCachedImagePath(this);
                this.presenter.setBackgroundImagePath(filePath);
            }
            // Runs for every crop result code, so later reads of the launch intent find no shared
            // stream.
            Intent intent = getIntent();
            if(intent.hasExtra(Intent.EXTRA_STREAM)){
                intent.removeExtra(Intent.EXTRA_STREAM);
            }
        }
    }

    /**
     * The loading dialog shows before the presenter exists and is dismissed when the presenter
     * reports onPreviewClosed. getImageKey and getActivityTitle are called here, so subclasses
     * must be able to answer them by then.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.showLoadingDialog();

        presenter = new BitmapSaver(this, this.getImageKey(), this.getActivityTitle(), savedInstanceState, new BitmapSaver.Callbacks() {
            @Override
            public void onTextEditRequested(String mainText, String authorText) {
                showTextEditor(mainText, authorText);
            }

            @Override
            public void onGalleryRequested() {
                launchImagePicker();
            }

            @Override
            public void onPreviewClosed() {
                onPreviewHidden();
                dismissLoadingDialog();
            }

            @Override
            public AppCompatActivity getHostActivity() {
                return BaseImageActivity.this;
            }

            @Override
            public void onFontPickRequested() {
                // Raised as for the gallery; onResume lowers it when the activity returns from the
                // font picker.
                awaitingResult = true;
                FontLoader.pickFontFile(BaseImageActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissLoadingDialog();
        // Release failures are only logged, so teardown still completes.
        try{
            if(presenter != null){
                presenter.release();
                presenter = null;
            }
        }catch (Exception exception){
            Log.d("onDestroy", exception.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A dialog dismissed here is not shown again by onResume.
        this.dismissLoadingDialog();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The platform calls onRestoreInstanceState before onPostCreate, so a restored state
        // reaches the presenter before afterCreate.
        presenter.afterCreate();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restore brings the loading dialog back until the presenter next reports
        // onPreviewClosed.
        this.showLoadingDialog();
        presenter.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lowers the flag on every return, including the crop and font screens, whose results do
        // not clear it themselves.
        this.awaitingResult = false;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }
}
