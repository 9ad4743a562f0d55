/*
 * Hands out one shared instance per ViewModel class name, so every owner that uses SINGLETON as
 * its factory gets the same object. After remove drops an entry, the next create builds a fresh
 * instance through the class's no-argument constructor.
 */
package cn.telvavia.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShareViewModelFactory private constructor() : ViewModelProvider.Factory {
    private val mMap: HashMap<String, ViewModel>

    init {
        mMap = HashMap()
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var t: ViewModel? = mMap[modelClass.name]
        if (t == null) {
            t = modelClass.newInstance()
            mMap[modelClass.name] = t
        }
        return t as T
    }

    fun remove(viewModel: ViewModel) {
        remove(viewModel.javaClass)
    }

    fun <T : ViewModel> remove(modelClass: Class<T>) {
        mMap.remove(modelClass.name)
    }

    companion object {
        val SINGLETON = ShareViewModelFactory()
    }
}
