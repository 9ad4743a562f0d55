/*
 * Adapter for a RecyclerView that shows a list of VMOSInfo rows, using one of three item layouts
 * picked by typeEnum. For each row it asks VMOSManagerUtils for the VM's status. Status 5, which
 * the code's own comments call running, shows a live screenshot and a tap-to-toggle menu. Any
 * other status shows a stopped panel whose text is loaded on a GlobalScope coroutine and then
 * posted to the main-thread handler. Every button forwards to onItemClickListener with the
 * position captured at bind time, and setData replaces the whole list and redraws every row.
 */
package cn.telvavia.app.fragment.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.telvavia.app.R
import cn.telvavia.app.databinding.ItemHomeVmsThreeBinding
import cn.telvavia.app.databinding.ItemHomeVmsTwoBinding
import cn.telvavia.app.databinding.ItemVmsNoRunningBinding
import cn.telvavia.app.dialog.HomeFastAppAdapter
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ScreenSizeUtils
import cn.telvavia.app.utils.TextViewUtil
import cn.telvavia.app.utils.VMOSManagerUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.galtator.model.VMOSInfo

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Both constructors leave list non-null, which getItemCount and onBindViewHolder depend on when
 * they use !!.
 */
class VmsNoRunningAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val TAG = "VmsNoRunningAdapter"
    /**
     * Bound to the main looper so results computed in the background coroutines can touch views,
     * which must only be changed on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Read only by onCreateViewHolder, not per row. onBindViewHolder dispatches on the holder's
     * class, so holders already created keep their old layout if this value changes later.
     */
    var typeEnum: VmListShowEnum? = VmListShowEnum.ONE
    var context: Context? = null
    /**
     * Owned by the adapter. Callers' lists are copied into it, never kept by reference.
     */
    var list: ArrayList<VMOSInfo>? = null
    var onItemClickListener: HomeItemClickListener?=null
    constructor(context: Context?) {
        this.context = context
        this.list = ArrayList()
    }

    /**
     * Copies the caller's elements into a new ArrayList, so later changes to the caller's list are
     * not seen here. A null list gives an empty adapter. The null check always passes at this
     * point, because list has no initializer.
     */
    constructor(context: Context?, list: MutableList<VMOSInfo>?, enum: VmListShowEnum ) {
        typeEnum = enum
        this.context = context
        if (this.list == null) {
            this.list = ArrayList()
        }
        list?.let { this.list!!.addAll(it) }

    }

    /**
     * Clears the list and refills it, then calls notifyDataSetChanged with no diffing. Every
     * visible row is rebound, and each rebind queries VM status again.
     */
    public fun setData(mData: MutableList<VMOSInfo>) {
        if (list == null) {
            list = ArrayList()
        }
        list!!.clear()
        list!!.addAll(mData)
        notifyDataSetChanged()
    }


    /**
     * Holder for the ONE layout. mBinding is set from the constructor argument and never cleared
     * here.
     */
    class OneViewHolder(binding: cn.telvavia.app.databinding.ItemVmsNoRunningBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        var mBinding: ItemVmsNoRunningBinding? = binding

    }

    /**
     * Holder for the TWO layout. Its binding adds a name bar (llVmName, tvVmName) that is used
     * while the VM runs.
     */
    class TwoViewHolder(binding: cn.telvavia.app.databinding.ItemHomeVmsTwoBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        var mBinding: ItemHomeVmsTwoBinding? = binding

    }

    /**
     * Holder for the THREE layout. onBindViewHolder treats it exactly like the TWO holder.
     */
    class ThreeViewHolder(binding: cn.telvavia.app.databinding.ItemHomeVmsThreeBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        var mBinding: ItemHomeVmsThreeBinding? = binding

    }

    /**
     * viewType is ignored, because getItemViewType is not overridden and the layout comes only
     * from typeEnum. A null typeEnum falls through to else and uses the ONE layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (typeEnum) {
            VmListShowEnum.ONE -> {
                val binding =
                    ItemVmsNoRunningBinding.inflate(LayoutInflater.from(context))
                // Makes each ONE row at least as wide as the screen that ScreenSizeUtils reports.
                binding.root.minWidth = ScreenSizeUtils.getScreenWidth(context)
                return OneViewHolder(binding)
            }
            VmListShowEnum.TWO -> {
                val binding =
                    ItemHomeVmsTwoBinding.inflate(LayoutInflater.from(context))
                return TwoViewHolder(binding)
            }
            VmListShowEnum.THREE -> {
                val binding =
                    ItemHomeVmsThreeBinding.inflate(LayoutInflater.from(context))
                return ThreeViewHolder(binding)
            }
            else -> {
                val binding =
                    ItemVmsNoRunningBinding.inflate(LayoutInflater.from(context))
                return OneViewHolder(binding)
            }
        }


    }

    /**
     * Throws if list was set to null from outside, since list is a public var.
     */
    override fun getItemCount(): Int {
        return list!!.size
    }

    /**
     * Every branch first reads the row's vmId and its current status, so the same row can render
     * differently on each rebind as the VM starts or stops.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OneViewHolder) {
            var vmInfo = list!![position]
            var vm = vmInfo.vmId
            val status = VMOSManagerUtils.getStatus(vm)
            Log.e(TAG, "onBindViewHolder: 首页 vm${vm} 状态值== ${status}")
            if (status != null && status == 5) {
                //虚拟机正在运行中
                holder.mBinding!!.ivShowPageOne.visibility=View.VISIBLE
                holder.mBinding!!.llNoRunning.visibility=View.GONE
                // Assumes findClient returns a client whenever status is 5. A null result throws
                // NullPointerException here.
                var client = VMOSManagerUtils.findClient(vm)!!
                var bitmap = client.screenshotBitmapFromSurface
                // Glide is called only when a screenshot exists. It rounds the corners with radius
                // 16 and shows bg_login while loading or on error.
                if (bitmap != null) {
                    Glide.with(context!!)
                        .load(bitmap)
                        .error(R.mipmap.bg_login)
                        .placeholder(R.mipmap.bg_login)
                        .apply(RequestOptions().transform(RoundedCorners(16)))
                        .into(holder.mBinding!!.ivShowPageOne)
                }
                // A local flag captured by the two toggle listeners below and by the three menu
                // buttons. Each rebind creates a fresh false flag, so the menu state does not
                // survive a rebind.
                var showIn = false
                 holder.mBinding!!.ivShowPageOne.setOnClickListener {
                     if (showIn) {
                         showIn = false
                         holder.mBinding!!.llShowRunningView.visibility=View.GONE
                     } else {
                         showIn = true
                         holder.mBinding!!.llShowRunningView.visibility=View.VISIBLE
                     }

                 }
                // Tapping the row root toggles the same flag as tapping the image, so either tap
                // opens or closes the menu.
                holder.mBinding!!.root.setOnClickListener {
                    if (showIn) {
                        showIn = false
                        holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    } else {
                        showIn = true
                        holder.mBinding!!.llShowRunningView.visibility=View.VISIBLE
                    }
                }
                // Each menu action first sets the flag to false and hides the menu, so the next
                // tap reopens it instead of closing it.
                holder.mBinding!!.tvCloseVm.setOnClickListener {
                    showIn=false
                    holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    //关闭虚拟机
                    onItemClickListener?.let { onItemClickListener->
                        onItemClickListener!!.onCloseVm(position)
                    }
                }
                // Passes null as the view, unlike the stopped-state settings button, which passes
                // homeSetting.
                holder.mBinding!!.tvSetting.setOnClickListener {
                    showIn=false
                    holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    //跳转虚拟机设置
                    onItemClickListener?.let { onItemClickListener->
                        onItemClickListener!!.onSettingClick(position,null)
                    }
                }
                 holder.mBinding!!.tvInVm.setOnClickListener {
                     showIn=false
                     holder.mBinding!!.llShowRunningView.visibility=View.GONE
                     //进入虚拟机
                     onItemClickListener?.let { onItemClickListener->
                         onItemClickListener!!.onInVm(position)
                     }
                 }
            } else {
                //已关机
                holder.mBinding!!.ivShowPageOne.visibility=View.GONE
                holder.mBinding!!.llNoRunning.visibility=View.VISIBLE
                holder.mBinding!!.llShowRunningView.visibility=View.GONE
                // Info, memory, running time and the stored battery value (key vm_battery_<vmId>,
                // default 0) are read off the main thread. Only the view updates are posted back
                // to the handler.
                GlobalScope.launch {
                    val mVmosInfoById = VMOSManagerUtils.getVmosInfoById(vm)
                    val memorySize = VMOSManagerUtils.getVmMemory(vm)
                    Log.e(TAG, "onBindViewHolder: memorySize==${memorySize}")
                    val runningTime = VMOSManagerUtils.getRunningTime(vm)
                    val battery = PreferenceUtils.getInstance(context)
                        .getInt("vm_battery_" + vm, 0)
                    handler.post {
                        // By the time this runs, the holder may be bound to another row. The
                        // update is dropped unless the VM at the holder's current adapterPosition
                        // is still vm. getOrNull returns null for NO_POSITION (-1) or an index
                        // past the end, so those cases are dropped too. Example: a holder bound
                        // for VM 3, then recycled for VM 7, drops the VM 3 result.
                        if (list?.getOrNull(holder.adapterPosition)?.vmId != vm) return@post
                        holder.mBinding!!.homeVmName.setText("我的虚拟机_" + vm)//虚拟机名称
                        holder.mBinding!!.homeVmVersion.setText("${mVmosInfoById?.romInfo?.androidVersion}")//安卓版本
                        // Counts the text up from 0 to the fetched memory size.
                        TextViewUtil.animateMemoryTextView(0L, memorySize, holder.mBinding!!.tvCurrentMemory)//当前内存

                        Log.e(TAG, "onBindViewHolder: $runningTime")
                        // Integer division by 1000 before animating. For example, 90500 becomes
                        // 90.
                        TextViewUtil.animateTimeTextView(
                            0L,
                            runningTime / 1000,
                            holder.mBinding!!.tvTopRunningTime
                        )//虚拟机运行时间

                        // Always shows the not_backup string; the background data is not consulted
                        // for it.
                        holder.mBinding!!.tvBranoNixStatus.setText(context!!.resources.getString(R.string.not_backup))
                        holder.mBinding!!.tvTopPowerConsumption.setText(battery.toString() + "mAh")//虚拟机耗电
                    }
                }
                // getFastApps returns null when no shortcuts are stored for this VM. A new
                // HomeFastAppAdapter in a four-column grid is attached on every bind.
                val fastApps = getFastApps(vm)
                val fastAppAdapter =
                    HomeFastAppAdapter(context, fastApps, VmListShowEnum.ONE)
                holder.mBinding!!.itemFastAppRecyclerView.layoutManager = GridLayoutManager(context, 4)
                holder.mBinding!!.itemFastAppRecyclerView.adapter = fastAppAdapter
                // The onAddFastClick parameter is named position and hides the outer one inside
                // that method. This copy keeps the row index reachable there.
                val rowPosition = position
                fastAppAdapter.onItemClickListener = (object : HomeFastAppAdapter.OnItemClickListener{
                    // The outer position is still visible here, because the parameter is named
                    // fastposition. fastApps!! assumes a click only comes from a non-null list.
                    override fun onItemClick(fastposition: Int) {
                        Log.e(TAG, "onBindViewHolder: 点击快捷应用")
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onFastAppClick(position,fastApps!![fastposition])
                        }
                    }

                    // The inner position parameter is ignored and the row index from rowPosition
                    // is sent instead.
                    override fun onAddFastClick(position: Int) {
                        Log.e(TAG, "onBindViewHolder: 添加快捷应用")
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onAddFastAppClick(rowPosition)
                        }
                    }

                })

                //设置
                holder.mBinding!!.homeSetting.setOnClickListener {
                    Log.e(TAG, "onBindViewHolder: 设置")
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onSettingClick(position,holder.mBinding!!.homeSetting)
                    }
                }
                 //添加快捷应用
                 holder.mBinding!!.ivAddFastApp.setOnClickListener {
                     Log.e(TAG, "onBindViewHolder: 添加快捷应用")
                     if (onItemClickListener != null) {
                         onItemClickListener!!.onAddFastAppClick(position)
                     }
                 }

                //启动虚拟机
                holder.mBinding!!.ivCloseVm.setOnClickListener {
                    Log.e(TAG, "onBindViewHolder: 启动虚拟机")
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onOpenVmClick(position)
                    }
                }
                // Forwards the row position to onReleaseSpace. The adapter itself does nothing
                // more.
                holder.mBinding!!.llHomeSaveMemory.setOnClickListener {
                    Log.e(TAG, "onBindViewHolder: 释放空间")
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onReleaseSpace(position)
                    }
                }
            }
        } else if (holder is TwoViewHolder) {
            // The TWO branch follows the ONE branch, with two differences: a name bar is shown
            // while running, and the stopped panel shows only name and version, with no shortcut
            // grid.
            var vmInfo = list!![position]
            var vm = vmInfo.vmId
            val status = VMOSManagerUtils.getStatus(vm)
            Log.e(TAG, "onBindViewHolder: 首页 vm${vm} 状态值== ${status}")
            if (status != null && status == 5) {
                //虚拟机正在运行中
                holder.mBinding!!.ivShowPageOne.visibility=View.VISIBLE
                holder.mBinding!!.llNoRunning.visibility=View.GONE
                holder.mBinding!!.llVmName.visibility=View.VISIBLE
                // The user-set name under vm_name_key_<vmId> wins. Otherwise the my_vm string plus
                // "_" plus the id is used, so VM 3 with no stored name shows "<my_vm>_3".
                holder.mBinding!!.tvVmName.text=PreferenceUtils.getInstance(context).getString("vm_name_key_" + vm, null)?:
                        "${context!!.resources.getString(R.string.my_vm)}_" + vm //虚拟机名称
                var client = VMOSManagerUtils.findClient(vm)!!
                var bitmap = client.screenshotBitmapFromSurface
                if (bitmap != null) {
                    Glide.with(context!!)
                        .load(bitmap)
                        .error(R.mipmap.bg_login)
                        .placeholder(R.mipmap.bg_login)
                        .apply(RequestOptions().transform(RoundedCorners(16)))
                        .into(holder.mBinding!!.ivShowPageOne)
                }
                var showIn = false
                 holder.mBinding!!.ivShowPageOne.setOnClickListener {
                     if (showIn) {
                         showIn = false
                         holder.mBinding!!.llShowRunningView.visibility=View.GONE
                     } else {
                         showIn = true
                         holder.mBinding!!.llShowRunningView.visibility=View.VISIBLE
                     }

                 }
                holder.mBinding!!.root.setOnClickListener {
                    if (showIn) {
                        showIn = false
                        holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    } else {
                        showIn = true
                        holder.mBinding!!.llShowRunningView.visibility=View.VISIBLE
                    }
                }
                holder.mBinding!!.tvCloseVm.setOnClickListener {
                    showIn=false
                    holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    //关闭虚拟机
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onCloseVm(position)
                    }
                }
                holder.mBinding!!.tvSetting.setOnClickListener {
                    showIn=false
                    holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    //跳转虚拟机设置
                    onItemClickListener?.let { onItemClickListener->
                        onItemClickListener!!.onSettingClick(position,null)
                    }
                }
                holder.mBinding!!.tvInVm.setOnClickListener {
                    showIn=false
                    holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    //进入虚拟机
                    onItemClickListener?.let { onItemClickListener->
                        onItemClickListener!!.onInVm(position)
                    }
                }
            } else {
                //已关机
                holder.mBinding!!.ivShowPageOne.visibility=View.GONE
                holder.mBinding!!.llNoRunning.visibility=View.VISIBLE
                holder.mBinding!!.llShowRunningView.visibility=View.GONE
                // Hides the running-state name bar, because the stopped panel shows the name in
                // homeVmName instead.
                holder.mBinding!!.llVmName.visibility=View.GONE
                // Only the VM info is fetched in the background. The name lookup in preferences
                // runs inside the posted block on the main thread.
                GlobalScope.launch {
                    val mVmosInfoById = VMOSManagerUtils.getVmosInfoById(vm)
                    handler.post {
                        holder.mBinding!!.homeVmName.setText(
                            PreferenceUtils.getInstance(context)
                                .getString("vm_name_key_" + vm, null)?: "${context!!.resources.getString(R.string.my_vm)}_" + vm) //虚拟机名称

                        holder.mBinding!!.homeVmVersion.setText("${mVmosInfoById?.romInfo?.androidVersion}")//安卓版本

                    }
                }

                //设置
                 holder.mBinding!!.homeSetting.setOnClickListener {
                     Log.e(TAG, "onBindViewHolder: 设置")
                     if (onItemClickListener != null) {
                         onItemClickListener!!.onSettingClick(position,holder.mBinding!!.homeSetting)
                     }
                 }

                 //启动虚拟机
                 holder.mBinding!!.ivCloseVm.setOnClickListener {
                     Log.e(TAG, "onBindViewHolder: 启动虚拟机")
                     if (onItemClickListener != null) {
                         onItemClickListener!!.onOpenVmClick(position)
                     }
                 }
            }
        } else if (holder is ThreeViewHolder) {
            // The THREE branch matches the TWO branch step for step, using ItemHomeVmsThreeBinding
            // views with the same ids.
            var vmInfo = list!![position]
            var vm = vmInfo.vmId
            val status = VMOSManagerUtils.getStatus(vm)
            Log.e(TAG, "onBindViewHolder: 首页 vm${vm} 状态值== ${status}")
            if (status != null && status == 5) {
                //虚拟机正在运行中
                holder.mBinding!!.ivShowPageOne.visibility=View.VISIBLE
                holder.mBinding!!.llNoRunning.visibility=View.GONE
                holder.mBinding!!.llVmName.visibility=View.VISIBLE
                // Same name rule as the TWO branch: the stored name, or else the my_vm string plus
                // "_" plus the id.
                holder.mBinding!!.tvVmName.text=PreferenceUtils.getInstance(context).getString("vm_name_key_" + vm, null)?:
                        "${context!!.resources.getString(R.string.my_vm)}_" + vm //虚拟机名称
                var client = VMOSManagerUtils.findClient(vm)!!
                var bitmap = client.screenshotBitmapFromSurface
                if (bitmap != null) {
                    Glide.with(context!!)
                        .load(bitmap)
                        .error(R.mipmap.bg_login)
                        .placeholder(R.mipmap.bg_login)
                        .apply(RequestOptions().transform(RoundedCorners(16)))
                        .into(holder.mBinding!!.ivShowPageOne)
                }
                var showIn = false
                 holder.mBinding!!.ivShowPageOne.setOnClickListener {
                     if (showIn) {
                         showIn = false
                         holder.mBinding!!.llShowRunningView.visibility=View.GONE
                     } else {
                         showIn = true
                         holder.mBinding!!.llShowRunningView.visibility=View.VISIBLE
                     }

                 }
                holder.mBinding!!.root.setOnClickListener {
                    if (showIn) {
                        showIn = false
                        holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    } else {
                        showIn = true
                        holder.mBinding!!.llShowRunningView.visibility=View.VISIBLE
                    }
                }
                holder.mBinding!!.tvCloseVm.setOnClickListener {
                    showIn=false
                    holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    //关闭虚拟机
                    onItemClickListener?.let { onItemClickListener->
                        onItemClickListener!!.onCloseVm(position)
                    }
                }
                holder.mBinding!!.tvSetting.setOnClickListener {
                    showIn=false
                    holder.mBinding!!.llShowRunningView.visibility=View.GONE
                    //跳转虚拟机设置
                    onItemClickListener?.let { onItemClickListener->
                        onItemClickListener!!.onSettingClick(position,null)
                    }
                }
                 holder.mBinding!!.tvInVm.setOnClickListener {
                     showIn=false
                     holder.mBinding!!.llShowRunningView.visibility=View.GONE
                     //进入虚拟机
                     onItemClickListener?.let { onItemClickListener->
                         onItemClickListener!!.onInVm(position)
                     }
                 }
            } else {
                //已关机
                holder.mBinding!!.ivShowPageOne.visibility=View.GONE
                holder.mBinding!!.llNoRunning.visibility=View.VISIBLE
                holder.mBinding!!.llShowRunningView.visibility=View.GONE
                holder.mBinding!!.llVmName.visibility=View.GONE
                // The posted update writes to this holder directly, with no adapterPosition check
                // like the one in the ONE branch.
                GlobalScope.launch {
                    val mVmosInfoById = VMOSManagerUtils.getVmosInfoById(vm)
                    handler.post {
                        holder.mBinding!!.homeVmName.setText(
                            PreferenceUtils.getInstance(context)
                                .getString("vm_name_key_" + vm, null)?: "${context!!.resources.getString(R.string.my_vm)}_" + vm) //虚拟机名称

                        holder.mBinding!!.homeVmVersion.setText("${mVmosInfoById?.romInfo?.androidVersion}")//安卓版本

                    }
                }

                //设置
                 holder.mBinding!!.homeSetting.setOnClickListener {
                     Log.e(TAG, "onBindViewHolder: 设置")
                     if (onItemClickListener != null) {
                         onItemClickListener!!.onSettingClick(position,holder.mBinding!!.homeSetting)
                     }
                 }

                 //启动虚拟机
                 holder.mBinding!!.ivCloseVm.setOnClickListener {
                     Log.e(TAG, "onBindViewHolder: 启动虚拟机")
                     if (onItemClickListener != null) {
                         onItemClickListener!!.onOpenVmClick(position)
                     }
                 }
            }
        }

    }


    /**
     * Turns the comma-separated package names stored under fast_apps_key_<vmId> into DeriveAppInfo
     * entries. Each name is looked up in the app list stored under vm_<vmId>_apps. The result
     * follows the order of the stored names, not the app list.
     */
    fun getFastApps(vmId:Int): MutableList<DeriveAppInfo>? {
        var content =
            PreferenceUtils.getInstance(context).getGalroNix("vm_" + vmId + "_apps")
        val string = PreferenceUtils.getInstance(context).getString("fast_apps_key_${vmId}", "")
        // An empty stored string, the default when the key is missing, returns null rather than an
        // empty list. Callers must handle null.
        if (string.isEmpty()) {
            return null
        }
        var fastApps = mutableListOf<DeriveAppInfo>()
        // For "a,b", split gives ["a","b"], and every app matching "a" is added before any
        // matching "b". A name with no match adds nothing. An app listed twice in content is added
        // twice.
        if (string.contains(",")) {
            var split = string.split(",").toMutableList()
            for (i in 0 until split.size) {
                for (deriveAppInfo in content) {
                    if (deriveAppInfo.packageName == split[i]) {
                        fastApps.add(deriveAppInfo)
                    }
                }
            }
        } else {
            for (deriveAppInfo in content) {
                if (deriveAppInfo.packageName == string) {
                    fastApps.add(deriveAppInfo)
                }
            }
        }
        // Sets type to 2 on each matched object, which changes the DeriveAppInfo instances that
        // getGalroNix returned.
        for (fastApp in fastApps) {
            fastApp.type=2
        }

        return fastApps
    }



}
