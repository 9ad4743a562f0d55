/*
 * getView lets callers treat the SurfaceView or the TextureView variant as a plain View.
 */
package com.galtator.sdk.view;

import android.view.View;

/** A view that shows a VM's screen through a VMOSSurfaceHelper. */
public interface VMOSSurfaceBridge {
    View getView();
}
