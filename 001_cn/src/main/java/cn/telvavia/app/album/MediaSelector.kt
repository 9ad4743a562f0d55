/*
 * Opens the PictureSelector gallery so the user can pick one image, first building a custom look
 * for it. Each call builds four style objects: title bar, bottom bar, main list and window
 * animation. It attaches them to one PictureSelectorStyle and passes that to the selector builder,
 * together with options for images only, no camera tile, no previews and single selection. The
 * result arrives asynchronously through the supplied listener, and the object keeps no state
 * between calls.
 */
package cn.telvavia.app.album

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import cn.telvavia.app.R

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle

/**
 * Describe:图片选择封装
 */
object MediaSelector {
    /**
     * The context is used to resolve colors and strings and also to launch the selector. The
     * listener may be null and is passed unchanged to forResult, which is where the picked
     * LocalMedia items are delivered.
     */
    fun pickPicturesFromAlbum(
        context: Context,
        listener: OnResultCallbackListener<LocalMedia>?
    ) {
        // Custom selector style
        val selectorStyle = PictureSelectorStyle()
        // Title bar style
        val titleBarStyle = TitleBarStyle()
        titleBarStyle.titleBackgroundColor = Color.WHITE
        titleBarStyle.titleLeftBackResource = R.mipmap.ic_arrow_left
        titleBarStyle.titleDrawableRightResource = R.mipmap.ic_arrow_bottom
        titleBarStyle.titleTextColor = Color.BLACK
        titleBarStyle.titleCancelTextColor = Color.BLACK
        titleBarStyle.setDisplayTitleBarLine(true)

        // Bottom navigation bar style
        val numberBottomNavBarStyle = BottomNavBarStyle()
        numberBottomNavBarStyle.bottomNarBarBackgroundColor = Color.parseColor("#EEEEEE")
        numberBottomNavBarStyle.bottomPreviewSelectTextColor =
            ContextCompat.getColor(context, R.color.ps_color_53575e)
        numberBottomNavBarStyle.bottomPreviewNormalTextColor =
            ContextCompat.getColor(context, R.color.ps_color_9b)
        numberBottomNavBarStyle.bottomPreviewSelectTextColor =
            ContextCompat.getColor(context, R.color.ps_color_fa632d)
        numberBottomNavBarStyle.isCompleteCountTips = false
        numberBottomNavBarStyle.bottomEditorTextColor =
            ContextCompat.getColor(context, R.color.ps_color_53575e)
        numberBottomNavBarStyle.bottomOriginalTextColor =
            ContextCompat.getColor(context, R.color.ps_color_53575e)

        // Sets the status bar, the per-item check mark and the list background for the grid
        // screen. Because isDarkStatusBarBlack is true, the white status bar gets dark icons.
        val selectMainStyle = SelectMainStyle()
        selectMainStyle.statusBarColor = Color.WHITE
        selectMainStyle.isDarkStatusBarBlack = true
        selectMainStyle.selectNormalTextColor = ContextCompat.getColor(context, R.color.ps_color_9b)
        selectMainStyle.selectTextColor = ContextCompat.getColor(context, R.color.ps_color_fa632d)
        selectMainStyle.selectBackground = R.drawable.ps_checkbox_selector
        selectMainStyle.selectText = context.getString(R.string.ps_done_front_num)
        selectMainStyle.mainListBackgroundColor = Color.WHITE

        // Window animation style
        val windowAnimationStyle = PictureWindowAnimationStyle()
        windowAnimationStyle.setActivityEnterAnimation(R.anim.ps_anim_up_in)
        windowAnimationStyle.setActivityExitAnimation(R.anim.ps_anim_down_out)

        // The four sub-styles only take effect once they are attached to selectorStyle, which
        // setSelectorUIStyle then applies to the builder.
        selectorStyle.windowAnimationStyle = windowAnimationStyle
        selectorStyle.titleBarStyle = titleBarStyle
        selectorStyle.bottomBarStyle = numberBottomNavBarStyle
        selectorStyle.selectMainStyle = selectMainStyle
        // SINGLE mode combined with isDirectReturnSingle(true) makes the selector return right
        // after one pick, so the listener gets at most one item. GIFs, the camera entry and all
        // previews are switched off.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideImageEngine.SINGLETON) // Image loading engine
            .isGif(false)
            .isDisplayCamera(false)
            .isPreviewImage(false)
            .isPreviewVideo(false)
            .isPreviewAudio(false)
            .setSelectorUIStyle(selectorStyle)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isDirectReturnSingle(true)
            .forResult(listener)
    }
}
