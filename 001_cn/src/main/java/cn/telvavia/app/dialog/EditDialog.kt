/*
 * Each show call builds a new EditText and a new AlertDialog, so nothing typed survives between
 * calls. The callback is read when confirm is clicked, so setting it after show still takes
 * effect.
 */
package cn.telvavia.app.dialog

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import cn.telvavia.app.R

/** Asks for a line of text under the title, with the hint in the empty field; confirm hands the text on. */
class EditDialog(private val context: Context, private val hint: String, private val title: String) {
    private var onCallback: ((String) -> Unit)? = null

    fun setOnCallback(callback: (String) -> Unit) {
        onCallback = callback
    }

    fun show() {
        val input = EditText(context).apply {
            this.hint = this@EditDialog.hint
            isSingleLine = true
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> onCallback?.invoke(input.text.toString()) }
            .show()
    }
}
