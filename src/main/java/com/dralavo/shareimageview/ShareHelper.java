/*
 * Shares, saves and caches images and text through intents. Image shares write the bitmap to
 * cache/images/image.png, expose it through the FileProvider authority made of the package name
 * plus ".fileprovider", and send ACTION_SEND with read permission, optionally pinned to one app's
 * package. Text shares send plain text, and the per-app text variants append this instance's title
 * and body. saveImageToGallery writes a PNG to Pictures/<album> through MediaStore on Android 10
 * and later, or as a plain file plus a media scan on older versions. cacheImage and
 * loadCachedImage keep one bitmap in cache/cached_image.png between calls.
 */
package com.dralavo.shareimageview;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Objects;

public class ShareHelper {

    /**
     * title is added to image-share captions and to buildShareText, body only to buildShareText,
     * and albumName names both the gallery folder and the saved file's prefix.
     */
    private String title;
    private String body;
    private String link;
    private String albumName;

    public ShareHelper(String shareTitle, String shareBody, String shareLink, String albumName) {
        this.title = shareTitle;
        this.body = shareBody;
        this.link = shareLink;
        this.albumName = albumName;
    }

    /**
     * Asks the media scanner to index a file written straight to external storage; only the
     * pre-Android-10 gallery branch calls this.
     */
    private static void scanMediaFile(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    private static Intent createTextIntent(Context context, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     * Every image share reuses the same file name, so each call overwrites the last image. A null
     * bitmap skips writing and only builds the intent, which the package check below relies on.
     * getUriForFile throws IllegalArgumentException if the provider's configured paths do not
     * cover this folder.
     */
    private static Intent createImageIntent(Context context, Bitmap bitmap) {
        File cachePath = new File(context.getCacheDir() + File.separator + "images");
        cachePath.mkdir();
        File imagePath = new File(cachePath, "image.png");
        if (bitmap != null) {
            ShareCardView.saveBitmapAsPng(imagePath, bitmap);
        }
        Uri url = getFileUri(context, imagePath);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, url);
        // Gives the receiving app temporary read access to the content URI; without it the target
        // could not open the file.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }

    private String buildShareText() {
        // Example: title "T" and body "B" give "\n\nT\nB", which the text shares place after the
        // caller's shareBase.
        return "\n\n" + title + "\n" + body;
    }

    /**
     * Replaces the clipboard text, then shows a short confirmation toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        Toast.makeText(context, context.getString(StringIds.copiedToClipboard), Toast.LENGTH_SHORT).show();
    }

    private static String currentTimestamp() {
        // The pattern gives 15 characters, date then time, so saved files sort by the second they
        // were saved.
        return (String) DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance());
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void openInBrowser(Context context, String url) {
        try {
            Uri uri = (url.startsWith("http://") || url.startsWith("https://")) ? Uri.parse(url) : Uri.parse("http://" + url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Log.d("openOnBrowser", Objects.requireNonNull(e.getMessage()));
            Toast.makeText(context, context.getString(StringIds.cannotOpenLink, url), Toast.LENGTH_LONG).show();
        }
    }

    public static void openPlayStore(Context context) {
        // The market: scheme needs an app store installed; if none handles it,
        // ActivityNotFoundException becomes a toast.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent uriIntent = new Intent(Intent.ACTION_VIEW);
        uriIntent.setData(uri);
        try {
            context.startActivity(uriIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(StringIds.storeNotFound), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null when nothing has been cached yet or the file cannot be decoded, since
     * decodeFile returns null in both cases.
     */
    public static Bitmap loadCachedImage(Context context) {
        File f = new File(context.getCacheDir(), "cached_image.png");
        String path = f.getAbsolutePath();
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Draws the drawable at its intrinsic size, then scales it to a 48 dp square. A drawable with
     * no intrinsic size reports -1, createBitmap throws on that, and the original drawable is
     * returned unscaled.
     */
    private Drawable createIconDrawable(Context context, Drawable drawableIn) {
        try {
            Bitmap bitmapIn = Bitmap.createBitmap(drawableIn.getIntrinsicWidth(), drawableIn.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapIn);
            drawableIn.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawableIn.draw(canvas);

            int newSize = ImageUtils.dpToPx(48);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapIn, newSize, newSize, true);
            // Only the intermediate bitmap is recycled; the scaled copy is the one the new
            // drawable holds.
            bitmapIn.recycle();
            return new BitmapDrawable(context.getResources(), resizedBitmap);
        } catch (Exception e) {
            return drawableIn;
        }
    }

    /**
     * Deletes any earlier cache file first, so the file holds only the latest bitmap; errors are
     * printed and otherwise ignored.
     */
    public static void cacheImage(Context context, Bitmap bitmap) {
        File f = new File(context.getCacheDir(), "cached_image.png");
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareText(Context context, String text) {
        context.startActivity(createTextIntent(context, text));
    }

    /**
     * Example: title "A", body "B" and title2 "C" give "A B\n\nC".
     */
    public static void shareTextWithTitle(Context context, String title, String body, String title2) {
        shareText(context, title + " " + body + "\n\n" + title2);
    }

    /**
     * Builds an image intent without writing a file, pins it to a fixed package and reports
     * whether any activity there can handle it; any exception, including one from getUriForFile,
     * counts as not installed.
     */
    public boolean isFacebookInstalled(Context context) {
        try {
            Intent intent = createImageIntent(context, null);
            intent.setPackage("com.facebook.katana");
            return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * getApplicationIcon throws NameNotFoundException when the package is not installed, so
     * callers must catch it.
     */
    public Drawable getFacebookIcon(Context context) throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        final Drawable drawable = packageManager.getApplicationIcon("com.facebook.katana");
        return createIconDrawable(context, drawable);
    }

    public Drawable getInstagramIcon(Context context) throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        final Drawable drawable = packageManager.getApplicationIcon("com.instagram.android");
        return createIconDrawable(context, drawable);
    }

    public Drawable getTwitterIcon(Context context) throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        final Drawable drawable = packageManager.getApplicationIcon("com.twitter.android");
        return createIconDrawable(context, drawable);
    }

    public Drawable getWhatsAppIcon(Context context) throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        final Drawable drawable = packageManager.getApplicationIcon("com.whatsapp");
        return createIconDrawable(context, drawable);
    }

    public void saveImageToGallery(Context context, Bitmap bitmap) {
        try {
            OutputStream fOutputStream = null;
            // Spaces are removed from the album name for both folder and file name; an album "Art
            // Box" gives folder Pictures/ArtBox and a file named ArtBox_ followed by the
            // timestamp.
            String relativePath = Environment.DIRECTORY_PICTURES + File.separator + albumName.replaceAll(" ", "");
            String fileName = albumName.replaceAll(" ", "") + "_" + currentTimestamp();

            // Android 11 and later insert straight into MediaStore with a MIME type; Android 10
            // inserts the row as pending and clears the flag afterwards; older versions write the
            // file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ContentResolver resolver = context.getContentResolver();
                Uri imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

                // If insert returns null, opening the stream fails and the catch below shows the
                // failure toast.
                Uri imageUri = resolver.insert(imageCollection, contentValues);
                fOutputStream = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                fOutputStream.close();
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                Uri imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                ContentValues contentValues = new ContentValues();
                // IS_PENDING set to 1 hides the new row from other apps while the PNG is written.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                Uri imageUri = resolver.insert(imageCollection, contentValues);

                fOutputStream = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                fOutputStream.close();

                // The same ContentValues are reused with IS_PENDING switched to 0. The update runs
                // on its own thread, so the success toast may appear before the image is visible,
                // and errors there are only printed.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resolver.update(imageUri, contentValues, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // This direct path needs external-storage write permission on these older
                // versions.
                String imagesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + relativePath + File.separator;
                File image = new File(imagesDir + fileName + ".png");

                new File(imagesDir).mkdirs();
                image.createNewFile();
                fOutputStream = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                fOutputStream.close();

                scanMediaFile(context, image.getAbsolutePath());
            }
            // Shown only when the chosen branch finished without throwing.
            Toast.makeText(context, context.getString(StringIds.imageSaved), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(StringIds.imageSaveFailed), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void shareImage(Context context, Bitmap bitmap) {
        Intent shareIntent = createImageIntent(context, bitmap);
        // The caption is the title plus a trailing space; the receiving app may use it or ignore
        // it.
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + " ");
        context.startActivity(shareIntent);
    }

    public void shareImageToFacebook(Context context, Bitmap bitmap) {
        Intent shareIntent = createImageIntent(context, bitmap);
        // Pinned to one package, so startActivity throws ActivityNotFoundException when that app
        // is missing; callers should check first.
        shareIntent.setPackage("com.facebook.katana");
        context.startActivity(shareIntent);
    }

    public void shareImageToInstagram(Context context, Bitmap bitmap) {
        Intent shareIntent = createImageIntent(context, bitmap);
        shareIntent.setPackage("com.instagram.android");
        context.startActivity(shareIntent);
    }

    public void shareImageToTwitter(Context context, Bitmap bitmap) {
        Intent shareIntent = createImageIntent(context, bitmap);
        shareIntent.setPackage("com.twitter.android");
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + " ");
        context.startActivity(shareIntent);
    }

    public void shareImageToWhatsApp(Context context, Bitmap bitmap) {
        Intent shareIntent = createImageIntent(context, bitmap);
        shareIntent.setPackage("com.whatsapp");
        context.startActivity(shareIntent);
    }

    public void shareTextToTwitter(Context context, String shareBase) {
        // The text is shareBase followed by buildShareText's blank line, title and body.
        Intent shareIntent = createTextIntent(context, shareBase + buildShareText());
        shareIntent.setPackage("com.twitter.android");
        context.startActivity(shareIntent);
    }

    public void shareTextToWhatsApp(Context context, String shareBase) {
        Intent shareIntent = createTextIntent(context, shareBase + buildShareText());
        shareIntent.setPackage("com.whatsapp");
        context.startActivity(shareIntent);
    }
}
