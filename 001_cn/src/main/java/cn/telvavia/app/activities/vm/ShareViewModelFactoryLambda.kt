/*
 * Supplies a zero-argument function that hands out ShareViewModelFactory.SINGLETON as the
 * ViewModelProvider.Factory.
 */
package cn.telvavia.app.activities.vm

import androidx.lifecycle.ViewModelProvider
import cn.telvavia.app.viewmodels.ShareViewModelFactory
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object ShareViewModelFactoryLambda : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // This returns whatever SINGLETON holds when called and builds no new factory.
        return ShareViewModelFactory.SINGLETON
    }
}
