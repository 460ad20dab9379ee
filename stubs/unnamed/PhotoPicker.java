package unnamed;

import android.content.Intent;
import android.os.Environment;

import com.zaltetor.photo.libs.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Replacement for the gallery library's entry point: lists the photos under external storage's
 * Pictures and DCIM folders, newest first, opens the picker screen on them and hands the chosen
 * paths to the callback. Finding no photo, or choosing none, is reported to onPickFailure.
 */
public class PhotoPicker {

    public interface PhotoPickCallback {
        void onPickSuccess(int requestCode, List<PhotoInfo> resultList);

        void onPickFailure(int requestCode, String errorMsg);
    }

    static GalleryConfig config;
    static PickerOptions options;
    static List<String> photos;
    private static int requestCode;
    private static PhotoPickCallback callback;

    public static void init(GalleryConfig galleryConfig) {
        config = galleryConfig;
    }

    public static void openGallery(int code, PickerOptions pickerOptions, PhotoPickCallback pickCallback) {
        List<File> found = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        collect(new File(storage, Environment.DIRECTORY_PICTURES), found);
        collect(new File(storage, Environment.DIRECTORY_DCIM), found);
        if (found.isEmpty()) {
            pickCallback.onPickFailure(code, "No photos found");
            return;
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byAge = Long.compare(b.lastModified(), a.lastModified());
                return byAge != 0 ? byAge : a.compareTo(b);
            }
        });
        photos = new ArrayList<>();
        for (File file : found) {
            photos.add(file.getPath());
        }
        requestCode = code;
        options = pickerOptions;
        callback = pickCallback;
        config.context.startActivity(new Intent(config.context, PhotoPickerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void collect(File folder, List<File> found) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, found);
            } else if (file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|webp)")) {
                found.add(file);
            }
        }
    }

    /** The picker screen hands over the chosen paths as it closes. */
    static void deliver(List<String> chosen) {
        if (chosen.isEmpty()) {
            callback.onPickFailure(requestCode, "No photo chosen");
            return;
        }
        List<PhotoInfo> result = new ArrayList<>();
        for (String path : chosen) {
            result.add(new PhotoInfo(path));
        }
        callback.onPickSuccess(requestCode, result);
    }
}
