/*
 * Supplies CreationExtras for a ViewModel lookup: the producer's result if a producer was given,
 * otherwise the activity's default extras.
 */
package cn.telvavia.app.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class AddDevice2CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
