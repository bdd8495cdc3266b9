/*
 * Keeps small UTF-8 text files in the root of external storage: one method writes a file only
 * once, the other reads it back, and neither lets an IOException escape to the caller.
 */
package cn.calraria.nanxj.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Small text files in public external storage, so they outlive a reinstall.
 */
public class StoregeUtils {

    /**
     * Writes the file only when it is not there yet, so an existing value stays.
     */
    public static void createPublicFileWithContent(String name, String content) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if (file.exists()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // no storage: the device id stays empty
        }
    }

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String getContentFromPublicFile(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // A missing file has length 0, and opening it then throws, so the result is the empty
        // string.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            // read returns -1 at end of file; max turns that into 0, so an empty file gives an
            // empty string.
            return new String(data, 0, Math.max(in.read(data), 0), "UTF-8");
        } catch (IOException e) {
            return StringUtils.EMPTY;
        }
    }
}
