/*
 * Lets the user install font files and lists the installed ones. pickFontFile opens the system
 * document picker for TTF or OTF files under request code 154. The host activity must pass its
 * onActivityResult arguments to handleFontPicked, which copies the picked file into the
 * app-private "fonts" directory, checks that it loads as a Typeface and reports through
 * FontLoadCallback. listInstalledFonts builds a FontItem from every file in that directory, while
 * loadTypeface resolves bundled fonts from the assets "fonts/" folder instead.
 */
package com.dralavo.shareimageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import font.FontItem;

public class FontLoader {

    public interface FontLoadCallback {
        void onFontInstalled();

        void onFontFailed();
    }

    /**
     * The default-font label, compared ignoring case, maps to Typeface.DEFAULT; any other name is
     * loaded from assets/fonts/, and createFromAsset throws when no such asset exists.
     */
    static Typeface loadTypeface(Context context, String assetName){
        if(assetName.equalsIgnoreCase(context.getString(MessageIds.stringDefaultFont))){
            return Typeface.DEFAULT;
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + assetName);
    }

    /**
     * getDir creates the directory when it is absent, so callers always get an existing folder.
     */
    private static File getFontsDir(Context context) {
        return context.getDir("fonts", Context.MODE_PRIVATE);
    }

    public static void handleFontPicked(Context context, int requestCode, int resultCode, Intent resultData, FontLoadCallback callback) {
        // Other request codes and cancelled picks are ignored with no callback, so a caller can
        // pass every activity result through here.
        if (requestCode == 154 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                InputStream is = null;
                Cursor cursor = null;
                try {
                    Uri uri = resultData.getData();
                    String path;
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    // A null or empty cursor also ends the method without any callback.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        path = cursor.getString(columnIndex);
                        // Keep only the last path segment so the name cannot leave the fonts folder
                        if (path != null) {
                            path = new File(path).getName();
                        }
                        is = context.getContentResolver().openInputStream(uri);
                        // An existing file with the same name is overwritten, so installing a font
                        // again replaces it.
                        File file = new File(getFontsDir(context).getAbsolutePath() + File.separator + path);
                        // try-with-resources closes the output before the typeface test below
                        // reads the file.
                        try (OutputStream o = new FileOutputStream(file)) {
                            byte[] data = new byte[1024];
                            int count;
                            while ((count = is.read(data)) != -1) {
                                o.write(data, 0, count);
                            }
                            o.flush();
                        }
                        // Test if typeface create succeeds, if not delete the font file
                        Typeface customTypeface = Typeface.createFromFile(file);
                        if (customTypeface == null) {
                            file.delete();
                            // The bare exception sends a rejected file into the catch below, so
                            // the caller gets onFontFailed.
                            throw new Exception();
                        }
                        callback.onFontInstalled();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFontFailed();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static ArrayList<FontItem> listInstalledFonts(Context context) {
        File fontsDir = getFontsDir(context);

        File[] listOfFiles = fontsDir.listFiles();

        ArrayList<FontItem> fonts = new ArrayList<>();

        // Each file in the folder becomes one item named by its file name, in whatever order
        // listFiles returns.
        for (int i = 0; i < listOfFiles.length; i++) {
            Typeface tf = Typeface.createFromFile(listOfFiles[i]);
            String name = listOfFiles[i].getName();
            fonts.add(new FontItem(tf, name));
        }

        return fonts;
    }

    /**
     * The wildcard type plus EXTRA_MIME_TYPES lets the picker filter on the two font types; the
     * choice comes back to the activity's onActivityResult under request code 154, which
     * handleFontPicked expects.
     */
    public static void pickFontFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"font/ttf", "font/otf"});

        activity.startActivityForResult(intent, 154);
    }
}
