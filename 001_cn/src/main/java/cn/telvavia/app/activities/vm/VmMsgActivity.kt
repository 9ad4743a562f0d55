/*
 * Looks up the VM by its vmId extra and copies eight env info fields into text views; launch is
 * the way in, since it sets that extra.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityVmMsgBinding
import com.galtator.sdk.VMOS

/** The device a VM presents: its ids, product, GPU and Wi-Fi, as its env info holds them. */
class VmMsgActivity : BaseActivity<ActivityVmMsgBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityVmMsgBinding.inflate(inflater)

    override fun onAfterViews() {
        // Back is wired first, so the page can still be closed when the lookup below returns
        // early.
        binding.flBack.setOnClickListener { finish() }
        // A missing extra gives -1; an unknown VM, or one without env info, leaves the fields
        // empty.
        val env = VMOS.get().findVMOS(intent.getIntExtra(VM_ID, -1))?.envInfo ?: return
        binding.imei.text = env.imei
        binding.tvAndroidId.text = env.android_id
        binding.wifiMac.text = env.wifi_mac
        binding.serialno.text = env.serialno
        binding.productName.text = env.product
        binding.gpuProductName.text = env.gpu_vendor
        binding.gpuProductModel.text = env.gpu_renderer
        binding.wifiName.text = env.wifi_ssid
    }

    companion object {
        private const val VM_ID = "vmId"

        fun launch(context: Context, vmId: Int) {
            context.startActivity(Intent(context, VmMsgActivity::class.java).putExtra(VM_ID, vmId))
        }
    }
}
