/*
 * Always returns ShareViewModelFactory.SINGLETON, so every ViewModel request made through it uses
 * that one factory instance.
 */
package cn.telvavia.app.activities

import androidx.lifecycle.ViewModelProvider

import cn.telvavia.app.viewmodels.ShareViewModelFactory

private object AddDevice2ViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return ShareViewModelFactory.SINGLETON
    }
}
