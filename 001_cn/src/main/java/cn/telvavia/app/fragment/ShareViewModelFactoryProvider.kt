/*
 * Every call returns ShareViewModelFactory.SINGLETON as the ViewModel factory.
 */
package cn.telvavia.app.fragment

import androidx.lifecycle.ViewModelProvider
import cn.telvavia.app.viewmodels.ShareViewModelFactory

object ShareViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ShareViewModelFactory.SINGLETON
    }
}
