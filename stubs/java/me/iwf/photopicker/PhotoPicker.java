// Stand-in for PhotoPicker's gallery/camera picker: no gallery or camera here, so the picker screen returns the paths a test or run handed over.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private static ArrayList<String> nextPicked;

    /** Test hook: the next picker screen adds these image paths to its selection and returns OK; used once. */
    public static synchronized void setNextPicked(List<String> paths) {
        nextPicked = paths == null ? null : new ArrayList<>(paths);
    }

    static synchronized ArrayList<String> takeNextPicked() {
        ArrayList<String> paths = nextPicked;
        nextPicked = null;
        return paths;
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private ArrayList<String> selected = new ArrayList<>();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            // No camera in the stand-in.
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            // No preview inside the stand-in picker.
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
            intent.putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED, selected);
            activity.startActivityForResult(intent, requestCode);
        }

        public void start(Activity activity) {
            start(activity, REQUEST_CODE);
        }
    }
}
