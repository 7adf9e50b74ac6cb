/*
 * Pull-to-refresh header view that centers its content, inflates a layout holding an image view
 * and plays an animated GIF resource in it through Glide.
 */
package com.garnelio.cc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garnelio.cc.R;

/**
 * 下拉刷新gif控件
 */
public class LoadHeadView extends LinearLayout {
    private Context mContext;
    private ImageView imageView;

    public LoadHeadView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LoadHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Both constructors call this, so the view is set up whether built in code or from XML;
     * gravity is set before inflating so the inflated child is centered.
     */
    public void initView() {
        this.setGravity(Gravity.CENTER);
        inflate(mContext, R.layout.view_head_gif, this);
        imageView = (ImageView) findViewById(R.id.ivGif);
        Glide.with(mContext).load(R.mipmap.loadhead).asGif().into(imageView);
    }
}
