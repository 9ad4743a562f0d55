/*
 * Gives deferred access to the activity's ViewModelStore, so the store is looked up only when the
 * function is invoked.
 */
package cn.telvavia.app.activities.vm

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ViewModelsDefaultStoreLambda(
    private val thisViewModels: ComponentActivity,
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // This is read afresh on each call rather than captured at construction.
        return thisViewModels.viewModelStore
    }
}
