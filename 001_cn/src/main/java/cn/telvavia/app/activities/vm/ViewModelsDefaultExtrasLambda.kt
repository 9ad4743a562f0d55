/*
 * Yields the CreationExtras used to create a view model: a caller-supplied producer takes
 * precedence, otherwise the activity's default extras apply.
 */
package cn.telvavia.app.activities.vm

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ViewModelsDefaultExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // The activity's defaults are read only when extrasProducer is null, and they are read
        // again on every call.
        return extrasProducer?.invoke() ?: thisViewModels.defaultViewModelCreationExtras
    }
}
