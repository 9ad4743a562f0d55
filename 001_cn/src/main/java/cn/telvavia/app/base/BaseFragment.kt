/*
 * Base fragment that inflates the subclass's ViewBinding in onCreateView and then calls
 * onAfterViews right away. This means onAfterViews runs before the root view is returned and
 * before onViewCreated, with binding already set.
 */
package cn.telvavia.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Describe: BaseFragment
 */
abstract class BaseFragment<Binding : ViewBinding> : Fragment() {
    lateinit var binding: Binding
        protected set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = inflateViewBinding(inflater, container)
        onAfterViews()
        return binding.root
    }

    protected abstract fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): Binding
    abstract fun onAfterViews()
}
