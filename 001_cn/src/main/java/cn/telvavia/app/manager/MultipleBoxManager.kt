/*
 * Keeps one display name per package for the virtual machine in a multi-process MMKV store with ID
 * "vm_name", placed in the main package's shared MMKV directory. highlightDisplayName reads the
 * calling package's stored name, falling back to the R.string.x8_vm text. It inserts the name into
 * a format resource and colours the first case-sensitive match with colorPrimary.
 */
package cn.telvavia.app.manager

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import cn.telvavia.app.R
import cn.telvavia.app.mainPackageMultiProcessMMKVDir

import com.tencent.mmkv.MMKV
import com.galtator.sdk.VMOSAppContext

object MultipleBoxManager {
    /**
     * Opened once, when the object is first accessed; multi-process mode lets processes using the
     * same directory share entries.
     */
    private val mmkv = run {
        val context = VMOSAppContext.getContext()
        MMKV.mmkvWithID(
            "vm_name",
            MMKV.MULTI_PROCESS_MODE,
            null,
            context.mainPackageMultiProcessMMKVDir.absolutePath
        )
    }

    /**
     * Keys are package names; defValue comes back when nothing is stored for that key.
     */
    fun getVmDisplayName(packageName: String, defValue: String?): String? {
        return mmkv.getString(packageName, defValue)
    }

    fun setVmDisplayName(packageName: String, newName: String) {
        mmkv.putString(packageName, newName)
    }

    fun highlightDisplayName(context: Context, formatRes: Int): SpannableStringBuilder {
        // Example: name "Box 1" with format "Now: %s" gives "Now: Box 1", so the span covers
        // indexes 5 to 10.
        val name = getVmDisplayName(context.packageName, context.getString(R.string.x8_vm)) ?: ""
        val display = context.getString(formatRes, name)
        return SpannableStringBuilder(display).apply {
            // A name missing from the formatted text gives index -1; setSpan then throws and nothing is highlighted
            try {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.colorPrimary)
                    ),
                    display.indexOf(name, 0, false),
                    name.length + display.indexOf(name, 0, false),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
            }
        }
    }
}
