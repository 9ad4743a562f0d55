/*
 * A thin SurfaceView wrapper: every sizing, touch, configuration and surface call is forwarded to
 * one VMOSSurfaceHelper made with this view. The constructor registers the view as its own
 * SurfaceHolder callback, so the holder's created, changed and destroyed events reach the helper
 * with the holder's Surface. prepare passes the VM id, window index and size on to the helper.
 */
package com.galtator.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/** A VM's screen on a SurfaceView: its surface goes to the VM's engine, touches go to the VM. */
public class VMOSSurfaceView extends SurfaceView implements VMOSSurfaceBridge, SurfaceHolder.Callback {
    /**
     * Built in the field initializer, so it already exists when the constructor body calls
     * setupAttr.
     */
    private final VMOSSurfaceHelper helper = new VMOSSurfaceHelper(this);

    public VMOSSurfaceView(Context context) {
        this(context, null);
    }

    public VMOSSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VMOSSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.setupAttr(context, attrs);
        // Without this registration the helper would never receive the surface or hear of its size
        // changes.
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    public void prepare(int vmId, int windowIndex, Size size) {
        helper.prepare(vmId, windowIndex, size);
    }

    public Size getSettingSize() {
        return helper.getSettingSize();
    }

    public void setTouchable(boolean touchable) {
        helper.setTouchable(touchable);
    }

    public void setSurfaceRotation(int surfaceRotation) {
        helper.setSurfaceRotation(surfaceRotation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size comes entirely from the helper, which gets both measure specs
        // unchanged.
        Size size = helper.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.getWidth(), size.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees each event first. SurfaceView's default handling runs only when the
        // helper returns false.
        return helper.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // super runs first so the view's own state is updated before the helper reacts.
        helper.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        helper.onSurfaceCreated(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        helper.onSurfaceChanged(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        helper.onSurfaceDestroyed(holder.getSurface());
    }
}
