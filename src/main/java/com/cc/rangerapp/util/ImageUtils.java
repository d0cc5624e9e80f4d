/*
 * Makes a downscaled JPEG copy of a photo. It reads only the image size first, picks a
 * power-of-two sample size, decodes at that size, and writes the result beside the source file.
 */
package com.cc.rangerapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * The longest side, in pixels, that the sample-size loop aims to get under.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * Writes a smaller JPEG copy of the photo beside it and returns its path; a photo that does
     * not decode is returned as it is.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the width and height without allocating pixels. An unreadable file leaves
        // them at -1, so the loop below stops at once and the full decode returns null.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles until the longest side fits. For example, 4000x3000 gives 4000,
        // then 2000, then 1000, so the sample size is 4 and the decode is about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File original = new File(path);
        // Drops only the last extension: "IMG.1.png" becomes "compressed_IMG.1.jpg" in the same
        // folder. An existing file of that name is overwritten.
        File compressed = new File(original.getParentFile(), "compressed_" + original.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            // Quality 70 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (IOException e) {
            // If the write fails, the caller keeps the original path.
            return path;
        }
        return compressed.getAbsolutePath();
    }
}
