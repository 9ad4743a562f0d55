/*
 * Looks the VM up by id in the engine and posts the result, which may be null, so it can run off
 * the main thread.
 */
package cn.telvavia.app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtator.model.VMOSInfo
import com.galtator.sdk.VMOS

/** A VM's record, reloaded from the engine. */
class VmInfoViewModel : ViewModel() {
    val vmInfo = MutableLiveData<VMOSInfo?>()

    fun reloadVmInfo(vmId: Int) {
        vmInfo.postValue(VMOS.get().findVMOS(vmId))
    }
}
