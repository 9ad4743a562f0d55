/*
 * Defers access to the activity's default ViewModelProvider.Factory until the function is invoked.
 */
package cn.telvavia.app.activities.vm

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ViewModelsDefaultFactoryLambda(
    private val thisViewModels: ComponentActivity,
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Nothing is cached, so each invoke reads the property anew.
        return thisViewModels.defaultViewModelProviderFactory
    }
}
