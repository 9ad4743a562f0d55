/*
 * Lets the user choose or add a screen resolution (width, height, dpi) for the VM whose id arrives
 * as an intent extra. The list of sizes and the chosen size are kept in PreferenceUtils under keys
 * that end in the VM id. On start, the saved list is loaded and each entry's select flag is set
 * from the stored choice. If no list is saved, a single entry built from the device screen is
 * shown instead. Tapping an entry and adding a new one both branch on VMOSManagerUtils.getStatus.
 * When it reports 5, a confirmation dialog stores the choice, shuts the VM down, reinitializes its
 * client on IO, restarts it and closes the screen. Otherwise the choice is only stored and the
 * list is redrawn.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.telvavia.app.R
import cn.telvavia.app.activities.adapter.VmSizeAdapter
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityVmSizeBinding
import cn.telvavia.app.dialog.AddVmSizeDialog
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.ktx.startVm
import cn.telvavia.app.model.VmSizeInfo
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ScreenSizeUtils
import cn.telvavia.app.utils.SpacesItemDecoration
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import com.galtator.core.utils.ScreenUtil
import com.galtator.sdk.VMOSAppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VmSizeActivity : BaseActivity<ActivityVmSizeBinding>() {

    /**
     * -1 means no "vmId" extra was passed, and the preference keys then end in -1.
     */
    var vmId = -1
    var mAdapter: VmSizeAdapter? = null
    /**
     * The list backs the adapter, and each change to it is followed by setData so the rows show
     * the current select flags.
     */
    var list: MutableList<VmSizeInfo> = ArrayList()

    companion object {
        // Puts the id under the "vmId" extra that onAfterViews reads back.
        fun launch(context: Context, vmId: Int) {
            context.startActivity(Intent(context, VmSizeActivity::class.java).also {
                it.putExtra("vmId", vmId)
            })
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityVmSizeBinding {
        return ActivityVmSizeBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // This must run before any key is built, because every preference key used here is derived
        // from vmId.
        vmId = intent.getIntExtra("vmId", -1)
        binding.flBack.setOnClickListener { finish() }
        binding.tvAddVmSize.setOnClickListener {
            val addVmSizeDialog = AddVmSizeDialog(this)
            addVmSizeDialog.setOnCallback { width, height, dpi ->
                val width = width.toIntOrNull() ?: -1
                val height = height.toIntOrNull() ?: -1
                val dpi = dpi.toIntOrNull() ?: -1
                // For example, 1080, 2400 and 480 pass; a width of 320 or a dpi of 700 shows the
                // error toast.
                if (width in 360..6400 && height in 360..6400 && dpi in 72..666) {
                    addSizeToList(width, height, dpi)
                } else {
                    ToastUtil.showShort(
                        this,
                        resources.getString(R.string.please_input_correct_size)
                    )
                }
            }
            addVmSizeDialog.show()
        }
        // allSizeList reads preferences on every access, so it is read once into a local.
        val listData = allSizeList
        if (listData != null && listData.isNotEmpty()) {
            list.addAll(listData)
            // Marks the saved entries that match the stored size; if no size is stored, none stay
            // selected.
            setCurrentSelectSize()
        } else {
            // The default entry lives only in memory until addSizeToList saves the whole list.
            list.add(defaultSize)
        }
        if (mAdapter == null) {
            mAdapter = VmSizeAdapter(this)
        }
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.vmSizeRecyclerView.layoutManager = mLayoutManager
        binding.vmSizeRecyclerView.addItemDecoration(SpacesItemDecoration(10))
        binding.vmSizeRecyclerView.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : VmSizeAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val status = VMOSManagerUtils.getStatus(vmId)
                if (status != null && status == 5) {
                    AlertDialogKit.Builder(this@VmSizeActivity)
                        .setTitle(resources.getString(R.string.modify_resolution))
                        .setMessage(
                            resources.getString(R.string.resolution_to_modify) +
                                    list[position].name + "," + resources.getString(R.string.need_restart_modify)
                        )
                        .setNegativeButton(getString(R.string.btn_negative_button), null)
                        .setPositiveButton(getString(R.string.btn_positive_button_repair_vm)) { dialogInterface, i ->
                            if (!list[position].select) {
                                // The default entry is recognised by its name containing the
                                // local_phone_default_size string. Choosing it deletes the stored
                                // size key instead of storing its values.
                                if (list[position].name!!.contains(resources.getString(R.string.local_phone_default_size))) {
                                    PreferenceUtils.getInstance(this@VmSizeActivity).removeKey("vm_size_key_$vmId")
                                } else {
                                    PreferenceUtils.getInstance(this@VmSizeActivity)
                                        .setVmSize("vm_size_key_$vmId", list[position])
                                }
                            }
                            dialogInterface.dismiss()
                            // Shutdown and reinitialize run on IO, then control switches to Main
                            // for startVm and finish.
                            lifecycleScope.launch(Dispatchers.IO) {
                                //停止容器
                                shutdownVmAndRender(vmId, false)
                                VMOSManagerUtils.findOrConnectClient(vmId)?.reinitialize()
                                withContext(Dispatchers.Main) {
                                    startVmAndRender(vmId)
                                }
                            }
                        }.create().show()
                } else {
                    // The size is stored only when the tapped row was not already selected.
                    // Tapping a selected row clears it in the list but leaves the stored size
                    // unchanged.
                    if (!list[position].select) {
                        PreferenceUtils.getInstance(this@VmSizeActivity)
                            .setVmSize("vm_size_key_$vmId", list[position])
                    }
                    // The tapped row toggles and every other row is cleared, so at most one row is
                    // selected.
                    for (i in list.indices) {
                        if (i == position) {
                            list[position].select = !list[position].select
                        } else {
                            list[i].select = false
                        }
                    }
                    mAdapter!!.setData(list)
                }
            }
        })
        mAdapter!!.setData(list)
    }

    //默认大小(手机)
    val defaultSize: VmSizeInfo
        get() {
            // Rebuilt from the current screen metrics on every access. Its name is the
            // local_phone_default_size text followed by the dpi in brackets.
            val context = VMOSAppContext.getContext()
            val DEFAULT_DPI = ScreenUtil.getScreenDensityDpi()
            val screenWidth: Int =
                ScreenSizeUtils.getScreenWidth(context)
            val screenHeight: Int =
                ScreenSizeUtils.getScreenHeight(context)
            val strDefaultName: String =
                resources.getString(R.string.local_phone_default_size) +
                        "(" + DEFAULT_DPI + "dpi)"
            return VmSizeInfo(
                screenWidth,
                screenHeight,
                DEFAULT_DPI,
                strDefaultName,
                select = true
            )
        }

    fun addSizeToList(width: Int, height: Int, dpi: Int) {
        // The name is built from the numbers; for example, 1080, 2400 and 480 give
        // "1080x2400-(480dpi)". New entries start selected.
        val info = VmSizeInfo(
            width,
            height,
            dpi,
            width.toString() + "x" + height + "-(" + dpi + "dpi)",
            select = true
        )
        val status = VMOSManagerUtils.getStatus(vmId)
        if (status != null && status == 5) {
            AlertDialogKit.Builder(this@VmSizeActivity)
                .setTitle(resources.getString(R.string.modify_resolution))
                .setMessage(
                    resources.getString(R.string.resolution_to_modify) +
                            info.name + "," + resources.getString(R.string.need_restart_modify)
                )
                .setNegativeButton(getString(R.string.btn_negative_button)) { dialogInterface, i ->
                    info.select = false
                    // On cancel, the new entry stays in the list (list.add below has already run)
                    // but is unselected and not stored as the VM size.
                    mAdapter!!.setData(list)
                    Log.e("TAG", "addSizeToList:setNegativeButton $info")
                    dialogInterface.dismiss()
                }
                .setPositiveButton(getString(R.string.btn_positive_button_repair_vm)) { dialogInterface, i ->
                    for (i in list.indices) {
                        // Clears the older rows before the new entry, which still has select set,
                        // is stored and redrawn.
                        list[i].select = false
                    }
                    mAdapter!!.setData(list)
                    Log.e("TAG", "addSizeToList:setPositiveButton $info")
                    PreferenceUtils.getInstance(this@VmSizeActivity).setVmSize("vm_size_key_$vmId", info)
                    dialogInterface.dismiss()
                    lifecycleScope.launch(Dispatchers.IO) {
                        //停止容器
                        shutdownVmAndRender(vmId, false)
                        VMOSManagerUtils.findOrConnectClient(vmId)?.reinitialize()
                        withContext(Dispatchers.Main) {
                            startVmAndRender(vmId)
                        }
                    }
                }.create().show()
        } else {
            for (i in list.indices) {
                list[i].select = false
            }
            PreferenceUtils.getInstance(this@VmSizeActivity).setVmSize("vm_size_key_$vmId", info)
        }
        // This runs right after the dialog is shown, before the user answers it. So the entry is
        // added and the list is saved in both branches, and the button handlers only change select
        // flags afterwards.
        list.add(info)
        mAdapter!!.setData(list)
        saveAllSizeList()
    }

    fun setCurrentSelectSize() {
        val vmSizeInfo = PreferenceUtils.getInstance(this@VmSizeActivity).getVmSize("vm_size_key_$vmId")
        for (i in list.indices) {
            // Matches on width, height and dpi rather than name, so every entry with the same
            // three values is marked.
            list[i].select = vmSizeInfo != null && (list[i].width == vmSizeInfo.width) && (list[i].height == vmSizeInfo.height) &&
                    (list[i].dpi == vmSizeInfo.dpi)
        }
    }

    fun saveAllSizeList() {
        Log.e("TAG", "saveAllSizeList: --> $list")
        // The whole list uses the "vm_all_size_key_" prefix, separate from the "vm_size_key_" key
        // that holds the chosen size.
        PreferenceUtils.getInstance(this@VmSizeActivity)
            .saveListVmSize("vm_all_size_key_$vmId", list)
    }

    // All saved resolution specs of this VM
    val allSizeList: List<VmSizeInfo>?
        get() = PreferenceUtils.getInstance(this@VmSizeActivity).getListVmSize("vm_all_size_key_$vmId")

    /**
     * finish closes this screen once startVm has been called.
     */
    private fun startVmAndRender(vmId: Int) {
        startVm(vmId)
        finish()
    }

}
