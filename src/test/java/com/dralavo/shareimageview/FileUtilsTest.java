/*
 * Checks that the data directory path ends in a separator, and how computeMd5 and replaceFile
 * behave on files there. A successful replace carries old's contents onto target, so target then
 * has old's hash, while old has no hash and a second replace returns false.
 */
package com.dralavo.shareimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private static File write(String path, String text) throws Exception {
        // Writes the text's bytes, encoded with the platform default charset, to the path and
        // returns the resulting File.
        return Files.write(new File(path).toPath(), text.getBytes()).toFile();
    }

    @Test
    public void md5AndReplaceInDataDir() throws Exception {
        String dir = FileUtils.getDataDirPath(Launch.start("text", "author"));
        assertTrue(dir.endsWith("/"));
        File old = write(dir + "old", "x83");
        File target = write(dir + "new", "new");
        assertEquals("00832731e98c486829fc618e71d0b60b", FileUtils.computeMd5(old));
        assertTrue(FileUtils.replaceFile(old, target));
        // computeMd5 returns null for a file that no longer exists.
        assertNull(FileUtils.computeMd5(old));
        assertFalse(FileUtils.replaceFile(old, target));
        assertEquals("00832731e98c486829fc618e71d0b60b", FileUtils.computeMd5(target));
    }
}
