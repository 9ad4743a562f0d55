/*
 * Base bottom sheet dialog fragment that inflates a ViewBinding and sizes the sheet to a fixed
 * share of the screen height. onCreateView first computes minHeight through the overridable
 * initMinHeight and then inflates. onViewCreated uses that value as both the sheet's layout height
 * and its behavior's peek height, and also sets a rounded background. onCreateDialog adds
 * FLAG_LAYOUT_NO_LIMITS to the dialog window.
 */
package cn.telvavia.app.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.viewbinding.ViewBinding

import cn.telvavia.app.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Describe: BaseCompatBottomSheetDialogFragment using ViewBinding
 */
abstract class BaseCompatBottomSheetDialogFragment<Binding : ViewBinding> : BottomSheetDialogFragment() {
    /**
     * Share of the display height. On a screen 2400 pixels tall, initMinHeight gives (2400 *
     * 0.5697).toInt() = 1367 pixels.
     */
    protected val DEFAULT_HEIGHT_PERCENT = 0.5697f
    protected var minHeight: Int = 0
    protected lateinit var binding: Binding

    /**
     * Inflates the view binding instead of a layout resource.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must run before onViewCreated reads minHeight. Subclasses can override
        // initMinHeight to return another pixel height.
        minHeight = initMinHeight()
        binding = inflateViewBinding(inflater, container)
        return binding.root
    }

    protected open fun initMinHeight(): Int {
        return (resources.displayMetrics.heightPixels * DEFAULT_HEIGHT_PERCENT).toInt()
    }

    protected abstract fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): Binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception thrown while styling the sheet is swallowed, and the sheet keeps its
        // default size and look.
        try {
            val dialog = dialog
            if (dialog != null) {
                // design_bottom_sheet is the Material library's id for the sheet container inside
                // the dialog. If it is missing, nothing is resized.
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundResource(R.drawable.bg_corners_bottomsheet_dialog)
                    val params = bottomSheet.layoutParams
                    params?.height = minHeight
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // With the peek height equal to the layout height, the sheet opens at full
                    // minHeight instead of partly collapsed.
                    behavior.peekHeight = minHeight
                }
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            // Allow the window to extend outside the screen bounds
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        return dialog
    }
}
