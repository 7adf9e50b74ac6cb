// Stand-in for PhotoPicker's picker/preview screens: picks the paths set by PhotoPicker.setNextPicked (cancels if none), previews return the list as given.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SELECTED = "ORIGINAL_PHOTOS";
    static final String EXTRA_PREVIEW = "PREVIEW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy, so the caller's own list (not parcelled under a test) is not changed.
        ArrayList<String> photos = new ArrayList<>(getIntent().getStringArrayListExtra(EXTRA_SELECTED));
        if (!getIntent().getBooleanExtra(EXTRA_PREVIEW, false)) {
            ArrayList<String> picked = PhotoPicker.takeNextPicked();
            if (picked == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
            for (String path : picked) {
                if (photos.size() < max) {
                    photos.add(path);
                }
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }
}
