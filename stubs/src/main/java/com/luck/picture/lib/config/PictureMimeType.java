package com.luck.picture.lib.config;

/** Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib): the media kind to pick. */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
