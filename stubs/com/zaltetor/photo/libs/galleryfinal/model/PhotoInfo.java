package com.zaltetor.photo.libs.galleryfinal.model;

/** Replacement for the gallery library's photo record: a photo the user chose, by its path. */
public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
