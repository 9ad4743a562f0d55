package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/** Stand-in: a line in the first of its colours. */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    private var mode = MODE_MATCH_EDGE

    fun setColors(vararg colors: Int) {
        if (colors.isNotEmpty()) setBackgroundColor(colors[0])
    }

    fun setMode(mode: Int) {
        // Keeps any value, while the library rejects modes other than these three.
        this.mode = mode
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_WRAP_CONTENT = 1
        const val MODE_EXACTLY = 2
    }
}
