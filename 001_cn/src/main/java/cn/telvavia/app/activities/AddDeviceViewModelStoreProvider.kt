/*
 * Returns the activity's own viewModelStore on each call, which keeps the ViewModels stored there
 * scoped to that activity.
 */
package cn.telvavia.app.activities

import androidx.activity.ComponentActivity

private class AddDeviceViewModelStoreProvider(private val activity: ComponentActivity): kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
    override fun invoke(): androidx.lifecycle.ViewModelStore {
        return activity.viewModelStore
    }
}
