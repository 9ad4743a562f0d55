/*
 * The TextureView counterpart of VMOSSurfaceView, with the same forwarding to a VMOSSurfaceHelper,
 * but its surface comes from a SurfaceTexture. When the texture becomes available, a Surface is
 * wrapped around it and kept in a field. The size-changed, updated and destroyed callbacks then
 * hand the helper that same Surface. Returning true from the destroyed callback tells TextureView
 * to release the SurfaceTexture itself.
 */
package com.galtator.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/** A VM's screen on a TextureView (a window that moves or scales): as VMOSSurfaceView. */
public class VMOSTextureView extends TextureView implements VMOSSurfaceBridge, TextureView.SurfaceTextureListener {
    private final VMOSSurfaceHelper helper = new VMOSSurfaceHelper(this);
    /**
     * Null until the texture is available and again after it is destroyed. The helper always
     * receives this field, never a fresh wrapper.
     */
    private Surface surface;

    public VMOSTextureView(Context context) {
        this(context, null);
    }

    public VMOSTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VMOSTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.setupAttr(context, attrs);
        setSurfaceTextureListener(this);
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
        Size size = helper.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.getWidth(), size.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper gets each event first; TextureView's default handling runs only when the
        // helper declines.
        return helper.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new Surface for each available texture, kept so that later callbacks pass the helper
        // the same object.
        surface = new Surface(texture);
        helper.onSurfaceCreated(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        helper.onSurfaceChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        helper.onSurfaceDestroyed(surface);
        // Cleared only after the helper has been told, so the helper still sees the old Surface
        // when told of its destruction.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        // TextureView calls this each time the texture's image is updated, so the helper hears of
        // every new frame.
        helper.onSurfaceUpdated(surface);
    }
}
