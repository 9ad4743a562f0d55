/*
 * Loads images into ImageViews with Glide. A cross-fading URL request is built, the caller's block
 * may adjust it, and then it goes into a target. Every path ends in a DrawableImageViewTarget with
 * waitForLayout, so sizing waits for the view's layout.
 */
package cn.telvavia.app.ktx

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

inline fun ImageView.loadRes(@DrawableRes source: Int?) {
    Glide.with(this)
        .load(source)
        .into(DrawableImageViewTarget(this).waitForLayout())
}

inline fun ImageView.newFadeGlideBuilder(url: String?): RequestBuilder<Drawable> {
    // With crossfade enabled, the previous image fades out while the new one fades in.
    val factory = DrawableCrossFadeFactory.Builder()
        .setCrossFadeEnabled(true)
        .build()
    val options = DrawableTransitionOptions.withCrossFade(factory)
    return Glide.with(this).load(url).transition(options)
}

inline fun RequestBuilder<Drawable>.intoWaitForLayout(imageView: ImageView) {
    into(DrawableImageViewTarget(imageView).waitForLayout())
}

inline fun ImageView.loadFade(
    url: String,
    block: RequestBuilder<Drawable>.() -> RequestBuilder<Drawable> = { this }
) {
    val builder = newFadeGlideBuilder(url)
    block(builder).intoWaitForLayout(this)
}
