/*
 * Creates solid-colour JPEG files at paths under Robolectric's external storage folder and returns
 * them, creating any missing parent folders. The one-argument form writes a 40 by 30 picture in
 * Color.RED.
 */
package com.zaltetor.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes small JPEG photos on the host's external storage, as a camera would. */
public class TestPhotos {

    public static File write(String relativePath, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // Parent folders such as DCIM/Camera must exist before FileOutputStream can create the
        // file.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so colours read back may differ slightly from color; an
            // existing file at the path is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The host's native graphics set up on the first photo decode, and abort when that first decode
        // runs on several photo views' threads at once; so the first one runs here, on the test thread.
        BitmapFactory.decodeFile(file.getPath());
        return file;
    }

    public static File write(String relativePath) throws IOException {
        return write(relativePath, 40, 30, Color.RED);
    }
}
