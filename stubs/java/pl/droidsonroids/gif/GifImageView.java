// Stands in for android-gif-drawable's GifImageView: an ImageView that shows a .gif resource as an animated GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    /**
     * Unlike the library, XML android:src GIFs don't become GifDrawable here.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A .gif file resource becomes a GifDrawable; anything else (or an unreadable GIF) goes to ImageView. */
    @Override
    public void setImageResource(int resId) {
        TypedValue value = new TypedValue();
        getResources().getValue(resId, value, true);
        if (value.string != null && value.string.toString().endsWith(".gif")) {
            try {
                setImageDrawable(new GifDrawable(getResources(), resId));
                return;
            } catch (IOException e) {
                // falls through to the platform decoder, which shows the first frame
            }
        }
        super.setImageResource(resId);
    }
}
