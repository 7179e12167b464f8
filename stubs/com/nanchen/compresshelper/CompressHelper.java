// Stand-in for the CompressHelper library: shrinks a picture to a JPEG with Android's Bitmap API.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressHelper {

    private final float maxWidth;
    private final float maxHeight;
    private final int quality;
    private final String destinationDirectoryPath;
    private final String fileName;

    private CompressHelper(Builder builder) {
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        destinationDirectoryPath = builder.destinationDirectoryPath;
        fileName = builder.fileName;
    }

    /**
     * Turns the picture upright (EXIF), scales it down to fit maxWidth x maxHeight, and writes it
     * as a JPEG of the given quality to the destination folder under the given file name (the
     * source's name when none is given). A file that is not a picture, or cannot be written,
     * comes back unchanged.
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return file;
        int rotation = rotation(file);
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (scale * options.inSampleSize * 2 <= 1) options.inSampleSize *= 2;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) return file;
        Matrix matrix = new Matrix();
        float finalScale = scale * options.inSampleSize;
        matrix.postScale(finalScale, finalScale);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

        File folder = new File(destinationDirectoryPath != null ? destinationDirectoryPath : file.getParent());
        File out = new File(folder, fileName != null ? fileName : file.getName());
        // When the target path equals the source (no folder or name set, with the source in its
        // own folder), this stub returns the source untouched. The real CompressHelper writes the
        // compressed copy into its default destination, the app's cache folder, so it does not
        // overwrite the source.
        if (out.equals(file)) return file;
        folder.mkdirs();
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            result.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return out;
        } catch (IOException e) {
            return file;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (result != decoded) result.recycle();
            decoded.recycle();
        }
    }

    private static int rotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (IOException ignored) {
        }
        return 0;
    }

    public static class Builder {
        private float maxWidth = 720;
        private float maxHeight = 960;
        private int quality = 80;
        private String destinationDirectoryPath;
        private String fileName;

        /**
         * This stub ignores the context. The real Builder uses it to make the app's cache folder
         * the default destination, while this stub falls back to the source file's own folder.
         */
        public Builder(Context context) {
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            this.destinationDirectoryPath = path;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
