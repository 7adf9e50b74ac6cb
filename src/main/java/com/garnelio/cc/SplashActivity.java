/*
 * Plays the splash GIF once and lets the user tap through to MainActivity only after the animation
 * has had time to finish. The image view starts disabled, a delayed task enables it, and its click
 * handler opens the main screen and finishes the splash.
 */
package com.garnelio.cc;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.garnelio.cc.common.BaseActivity;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    @BindView(R.id.gif_img_view)
    GifImageView gifImageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        gifImageView.setImageResource(R.mipmap.bg_splash);
        GifDrawable gifDrawable = (GifDrawable)gifImageView.getDrawable();
        // Disabled before the click listener is set, so taps are ignored until the delayed task
        // re-enables the view.
        gifImageView.setEnabled(false);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainActivity.class);
                // Finishing removes the splash, so going back from the main screen does not return
                // here.
                finish();
            }
        });
        gifDrawable.setLoopCount(1);
        Log.e(TAG, "initView: gifDrawable.getCurrentPosition()="+gifDrawable.getCurrentPosition() );
        Log.e(TAG, "initView: gifDrawable.getDuration()="+gifDrawable.getDuration() );
        // allow tapping through only after the animation has played once
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: =========" );
                gifImageView.setEnabled(true);
            }
        }, gifDrawable.getDuration()+200);
    }
}
