/*
 * Decodes an image stream at a power-of-two reduction chosen from its bounds. The stream is
 * buffered into a byte array first because bounds and pixels come from two separate decode passes
 * over the same data. decode takes its limits as parameters that shadow the static pair, which it
 * never reads.
 */
package com.mivorio.dev745235.app892683;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than needed. The limits stay 0, meaning no limit, until they are set.
 */
public final class BitmapDecoder {
    public static int maxWidth;
    public static int maxHeight;

    public static boolean isSizeSet() {
        return maxWidth > 0 && maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Halves the size until the image fits within maxWidth x maxHeight (0: no limit on that side).
     * Returns null when the data cannot be decoded.
     */
    public static Bitmap decode(InputStream in, int maxWidth, int maxHeight) throws IOException {
        // The stream is read to its end but not closed here, so the caller keeps ownership of it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled; undecodable data leaves
        // them at -1, so the loop keeps sample size 1 and the final decode returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Example: 90 x 160 with limits 50 x 50 tries 1 (160 too tall), 2 (80 too tall), then 4,
        // where 22 x 40 fits.
        while ((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
                || (maxHeight > 0 && options.outHeight / sampleSize > maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
