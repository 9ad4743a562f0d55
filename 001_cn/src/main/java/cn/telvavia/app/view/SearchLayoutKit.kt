/*
 * Search box made of an edit text, a search icon and a clear icon, with exactly one icon visible
 * at a time: clear while text is present, search while empty. Clearing, the keyboard search action
 * and the search icon all end in a click on the search icon, so the listener given to
 * setSearchClickListener runs for each, after the keyboard is hidden. The current query is read
 * through text.
 */
package cn.telvavia.app.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.constraintlayout.widget.ConstraintLayout

import cn.telvavia.app.R
import cn.telvavia.app.databinding.ViewSearchLayoutBinding
import cn.telvavia.app.ktx.hideSoftInput

class SearchLayoutKit : ConstraintLayout {

    private val binding: ViewSearchLayoutBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ViewSearchLayoutBinding.bind(
            View.inflate(
                context,
                R.layout.view_search_layout,
                this
            )
        )

        // The field starts empty, so the search icon is shown first.
        setClearTextVisible(false)

        // Empties the field, which swaps the icons back, then fires a search so the listener sees
        // an empty query.
        binding.ivClearText.setOnClickListener {
            binding.edAppSearch.setText("")
            binding.ivSearch.performClick()
        }

        // Returns true for every action, so the editor's default handling is always consumed; only
        // the search action triggers a search.
        binding.edAppSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.ivSearch.performClick()
            }
            true
        }

        binding.edAppSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Recomputed on every edit, so the icon state follows the text length.
                setClearTextVisible((s?.toString()?.length ?: 0) > 0)
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }


    fun setClearTextVisible(visible: Boolean) {
        if (visible) {
            binding.ivClearText.visibility = View.VISIBLE
            binding.ivSearch.visibility = View.GONE
        } else {
            binding.ivClearText.visibility = View.GONE
            binding.ivSearch.visibility = View.VISIBLE
        }
    }

    /**
     * Wraps l so the soft keyboard is hidden from the edit text before l runs; a later call
     * replaces the earlier wrapper.
     */
    fun setSearchClickListener(l: OnClickListener) {
        binding.ivSearch.setOnClickListener {
            binding.edAppSearch.hideSoftInput()
            l.onClick(it)
        }
    }

    /**
     * Never null: a null editable becomes an empty string.
     */
    val text: String
        get() = binding.edAppSearch.text?.toString() ?: ""


}
