/*
 * Returns the owner's ViewModelStore; an owner that is not a ViewModelStoreOwner throws
 * ClassCastException.
 */
package cn.telvavia.app.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(private val ownerProducer: () -> Any):()->ViewModelStore{
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
