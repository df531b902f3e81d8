/*
 * Static file helpers: an MD5 hex digest of a file's contents, the app data directory as a path
 * with a trailing slash, and a delete-then-rename file swap.
 */
package com.dralavo.shareimageview;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened, but throws
     * RuntimeException if reading fails part way.
     */
    public static String computeMd5(File file) {
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        final InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        final byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            final byte[] md5sum = digest.digest();
            // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest
            // whose first byte is 0x0a gives 31 hex digits, and the format then pads it back to 32
            // with a leading '0'.
            final BigInteger bigInt = new BigInteger(1, md5sum);
            final String output = bigInt.toString(16);
            return String.format("%32s", output).replace(' ', '0');
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String getDataDirPath(Context context) throws Exception {
        try {
            String dataPath = context.getApplicationInfo().dataDir;
            File data = new File(dataPath);
            data.mkdirs();
            return data.getPath() + "/";
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * The return value only reports whether oldFile existed; the results of delete and renameTo
     * are not checked.
     */
    public static boolean replaceFile(File oldFile, File newFile) {
        if (oldFile.exists()) {
            newFile.delete();
            oldFile.renameTo(newFile);
            return true;
        }
        return false;
    }
}
