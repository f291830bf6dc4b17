package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the options of
 * one pick. The system picker has no camera tile, preview, crop or compression, so those options
 * are only stored.
 */
public class PictureSelectionModel {

    private final Activity activity;
    private final boolean camera;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private final List<LocalMedia> selection = new ArrayList<>();
    private String imageFormat = ".jpg";
    private boolean isCamera;
    private boolean previewImage;
    private boolean previewEggs;
    private boolean enableCrop;
    private boolean compress;
    private int aspectRatioX;
    private int aspectRatioY;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selection) {
        this.selection.clear();
        if (selection != null) {
            this.selection.addAll(selection);
        }
        return this;
    }

    public PictureSelectionModel imageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        this.previewEggs = previewEggs;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    /**
     * Opens the camera or the system image picker; the result comes to the activity's
     * onActivityResult under requestCode. Without EXTRA_OUTPUT the camera returns its picture as
     * a bitmap in the "data" extra.
     */
    public void forResult(int requestCode) {
        Intent intent;
        int max;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            max = 1;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            boolean multiple = selectionMode == PictureConfig.MULTIPLE;
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            max = multiple ? maxSelectNum : 1;
        }
        // A single pick replaces the selection rather than adding to it.
        PictureSelector.start(activity, intent, requestCode, max == 1 ? new ArrayList<>() : selection,
                max, imageFormat);
    }
}
