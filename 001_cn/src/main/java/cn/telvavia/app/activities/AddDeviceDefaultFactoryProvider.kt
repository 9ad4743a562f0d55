/*
 * Returns the activity's default ViewModelProvider.Factory whenever it is invoked as a
 * zero-argument function.
 */
package cn.telvavia.app.activities

import androidx.activity.ComponentActivity

private class AddDeviceDefaultFactoryProvider(private val activity: ComponentActivity): kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
