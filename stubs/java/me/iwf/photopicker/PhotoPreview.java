// Stand-in for PhotoPicker's photo preview: the stand-in screen shows nothing and returns the photos unchanged.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {
    public static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            // The stand-in screen shows no pages.
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(PhotoPickerActivity.EXTRA_PREVIEW, true);
            intent.putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED, photos);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
