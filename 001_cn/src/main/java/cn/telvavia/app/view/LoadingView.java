/*
 * Loading indicator that inflates its layout and starts an endlessly spinning image as soon as it
 * is built. Callers can replace the message text shown beside the image.
 */
package cn.telvavia.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvavia.app.R;

public class LoadingView extends FrameLayout {
    private TextView mTvShow;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_loading, this);
        mTvShow = findViewById(R.id.tv_show);

        ImageView imageView = findViewById(R.id.iv_loading);
        // Turns the image from 0 to 360 degrees every 2000 ms; RESTART jumps back to 0 each cycle,
        // and nothing in this class stops it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    public void setContentTxt(String s) {
        // A null or empty string keeps the current text instead of blanking it.
        if (!TextUtils.isEmpty(s)) {
            mTvShow.setText(s);
        }
    }


}
