/*
 * Base fragment that builds its view from the ViewBinding returned by the subclass's
 * inflateViewBinding and stores it in binding. Any code may read binding, but only this class and
 * its subclasses may set it, and it stays uninitialized until onCreateView runs.
 */
package cn.telvavia.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Describe:BaseCompatFragment using ViewBinding
 */
abstract class BaseCompatFragment<Binding : ViewBinding> : Fragment() {
    lateinit var binding: Binding
        protected set

    /**
     * Inflates the view binding instead of a layout resource.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = inflateViewBinding(inflater, container)
        return binding.root
    }

    protected abstract fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): Binding
}
