/*
 * Shows a bottom sheet with two four-column grids for one VM: the apps saved as its quick-launch
 * shortcuts, and the remaining apps from the list stored under vm_<id>_apps. The shortcuts are
 * kept in preferences as one comma-joined string of package names under fast_apps_key_<id>.
 * Tapping a shortcut removes its name from that string and tapping any other app appends it; each
 * tap then reloads both grids from preferences and notifies onAddOrRemoveClickListener. vmId must
 * be set through show(manager, vmId) before the view is created, because every preference key is
 * built from it.
 */
package cn.telvavia.app.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager

import cn.telvavia.app.R
import cn.telvavia.app.base.BaseCompatBottomSheetDialogFragment
import cn.telvavia.app.databinding.DialogAddFastAppBinding
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.utils.PreferenceUtils

import com.lzf.easyfloat.EasyFloat

/**
 * 添加快捷方式弹窗
 */
class VmAddFastAppDialogFragment : BaseCompatBottomSheetDialogFragment<DialogAddFastAppBinding>() {

    private val TAG = "VmAddFastAppDialogFragment"

    //快速应用列表
    var  fastAPPList:MutableList<DeriveAppInfo> ?= mutableListOf()
    //所有应用列表
    var allAPPList:MutableList<DeriveAppInfo> ?= mutableListOf()
    //快速应用适配器
    var fastAppAdapter: FastAppAdapter? = null
    //所有应用适配器
    var allAppAdapter: FastAppAdapter? = null

    /**
     * Selects which preference keys and which EasyFloat tag this dialog uses; it stays 0 unless
     * show(manager, vmId) assigns it.
     */
    var vmId = 0

    override fun initMinHeight(): Int {
        // Minimum sheet height is 80.13% of the screen height, truncated; on a 2400 px screen that
        // gives 1923 px.
        return (resources.displayMetrics.heightPixels * 0.8013f).toInt()
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogAddFastAppBinding {
        return DialogAddFastAppBinding.inflate(inflater)
    }
    companion object{
        fun show(activity: FragmentActivity, vmId: Int) {
            val dialog = VmAddFastAppDialogFragment()
            val fm = activity.supportFragmentManager
            // Goes through the two-argument show below so vmId is stored before the fragment is
            // attached.
            dialog.show(fm, vmId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate, before the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.dialog_import_app)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setOnRightClickListener {
            dismissAllowingStateLoss()
        }
        if (fastAppAdapter == null) {
            // initData clears and refills this same list object, then calls notifyDataSetChanged
            // on this adapter.
            fastAppAdapter = FastAppAdapter(activity, fastAPPList!!)
        }
        binding.fastAppRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        binding.fastAppRecyclerView.adapter = fastAppAdapter
        //监听器
        fastAppAdapter!!.onItemClickListener = (object : FastAppAdapter.OnItemClickListener {
            override fun onItemClick(position: Int,type:Int) {
                // A tap in the shortcut grid removes that entry from the saved string; initData
                // then rereads preferences so the app moves back to the lower grid.
                saveRemoveFastApp(position)
                initData()
                onAddOrRemoveClickListener?.let {
                    it.onAddOrRemoveClick()
                }
            }
        })
        if (allAppAdapter == null) {
            allAppAdapter = FastAppAdapter(activity, allAPPList!!)
        }
        binding.vmAppRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        binding.vmAppRecyclerView.adapter = allAppAdapter
        //监听器
        allAppAdapter!!.onItemClickListener = (object : FastAppAdapter.OnItemClickListener {
            override fun onItemClick(position: Int,type:Int) {
                // A tap in the full grid appends the app to the saved string, and the reload moves
                // it into the shortcut grid.
                saveAddFastApp(position)
                initData()
                onAddOrRemoveClickListener?.let {
                    it.onAddOrRemoveClick()
                }
            }
        })

        // The first fill runs only after both adapters exist, since initData dereferences both
        // with !!.
        initData()
    }

    fun initData() {
        if(fastAPPList == null){
            fastAPPList = mutableListOf()
        }
        // Refilled in place; when no shortcuts are saved, getFastApps returns null and the list
        // stays empty.
        fastAPPList?.clear()
        getFastApps()?.also {
            fastAPPList?.addAll(it)
        }
        Log.e(TAG, "initData: fastAPPList长度-》${fastAPPList?.indices?:"fastAPPList为空"}", )
        fastAppAdapter!!.notifyDataSetChanged()
        if(allAPPList == null){
            allAPPList = mutableListOf()
        }
        allAPPList?.clear()
        allAPPList?.addAll(getAllApps())
        Log.e(TAG, "initData: allAPPList长度-》${allAPPList?.indices?:"allAPPList为空"}", )
        allAppAdapter!!.notifyDataSetChanged()
    }


    fun show(manager: FragmentManager, vmId: Int) {
        this.vmId = vmId
        // The vmId string also serves as the fragment tag, the same string dismiss passes to
        // EasyFloat.
        super.show(manager, vmId.toString())
    }

    override fun dismiss() {
        // Closes the floating window registered under this VM's tag before the dialog itself goes
        // away.
        EasyFloat.dismiss(vmId.toString(), true)
        super.dismiss()
    }

    /**
     * 获取不在快速启动中的应用列表
     */
    fun getAllApps(): MutableList<DeriveAppInfo> {
        val apps =  PreferenceUtils.getInstance(activity).getGalroNix("vm_${this.vmId}_apps")

        if(apps != null && !apps.isNullOrEmpty()){
            val fastApp = PreferenceUtils.getInstance(context).getString("fast_apps_key_${this.vmId}", "")
            // With no shortcuts saved, the stored list is returned as it is, without setting type.
            if(fastApp.isEmpty()){
                return apps
            }
            //快速启动应用包名集合  和所有应用列表匹配  如果存在则去除  用来展示不在快速启动中的应用
            val removeIndis = mutableListOf<Int>() //用来存储需要去除的应用下标
            if(fastApp.contains(",")){
                val list = fastApp.split(",").toMutableList() //快速启动应用包名
                for (name in list) {
                    for (i in apps.indices) {
                        if(name == apps[i].packageName){
                            removeIndis.add(i)
                        }
                    }
                }

                //从大到小排序  从后往前移除
                removeIndis.sortWith { a, b ->
                    if(a - b > 0){
                        -1
                    }else if(a - b < 0){
                        1
                    }else{
                        0
                    }
                }

                for (i in removeIndis.indices) {
                    apps.removeAt(removeIndis[i])
                }

            }else{
                //只有一个快速启动应用包名
                var index = -1
                // The loop keeps the last matching index, and only that one is removed.
                for (i in apps.indices) {
                    if(fastApp == apps[i].packageName){
                        index = i
                    }
                }
                if(index != -1){
                    apps.removeAt(index)
                }
            }
            for (app in apps) {
                // Type 1 marks entries of the lower grid; getFastApps marks its entries with 2.
                app.type = 1
            }
            return apps
        }else{
            return mutableListOf()
        }
    }

    fun getFastApps(): MutableList<DeriveAppInfo>? {
        val apps =  PreferenceUtils.getInstance(activity).getGalroNix("vm_${this.vmId}_apps")
        var fastApp = PreferenceUtils.getInstance(context).getString("fast_apps_key_${this.vmId}", "")

        if(fastApp.isEmpty()){
            // Returns null rather than an empty list; initData then adds nothing.
            return null
        }
        //快速启动应用包名集合  和所有应用列表匹配  取出匹配的应用
        val fastAPPs = mutableListOf<DeriveAppInfo>()
        if(fastApp.contains(",")){
            val list = fastApp.split(",").toMutableList() //快速启动应用包名
            // Saved names drive the outer loop, so shortcuts appear in the order they were saved;
            // "b.y,a.x" lists b.y first.
            for (name in list) {
                for (app in apps) {
                    if(app.packageName == name){
                        fastAPPs.add(app)
                    }
                }
            }
        }else{
            //只有一个快速启动应用包名
            for (app in apps) {
                if(app.packageName == fastApp){
                    fastAPPs.add(app)
                }
            }
        }
        for (app in fastAPPs) {
            app.type = 2
        }
        return  fastAPPs
    }


    fun saveAddFastApp(index:Int){
        // Inside with, this is the stored string, so the fragment's vmId has to be reached through
        // the labelled this.
        with(PreferenceUtils.getInstance(context).getString("fast_apps_key_${this.vmId}", "")){
            //快速方式为空  直接添加
            if(isEmpty()){
                PreferenceUtils.getInstance(context).setString("fast_apps_key_${this@VmAddFastAppDialogFragment.vmId}", allAPPList!![index].packageName)
            }else{
                //如果快速方式包含该应用  则不添加
                if(!contains(allAPPList?.get(index)?.packageName!!)){
                    // Appends with a comma, so a stored "a.x" plus "b.y" becomes "a.x,b.y"; the
                    // contains check on the joined string keeps a name from being added twice.
                    PreferenceUtils.getInstance(context).setString("fast_apps_key_${this@VmAddFastAppDialogFragment.vmId}", "${this},${allAPPList?.get(index)?.packageName}")
                }
            }
        }

    }

    /**
     * 移除快捷方式
     */
    fun saveRemoveFastApp(index:Int){
        val fastApp = PreferenceUtils.getInstance(context).getString("fast_apps_key_${this.vmId}", "")
        if(fastApp.isEmpty()){
            return
        }
        //如果包含该应用  则移除
        if(fastApp.contains(fastAPPList?.get(index)?.packageName!!)){
            //去除之后再重新拼接字符串
            if(fastApp.contains(",")){
                val list = fastApp.split(",").toMutableList() //快速启动应用包名
                var removeIndex = -1
                for (i in list.indices) {
                    // Matches by substring and keeps the last element that contains the package
                    // name.
                    if(list[i].contains(fastAPPList?.get(index)?.packageName!!))
                        removeIndex = i
                }
                list.removeAt(removeIndex)

                // The remaining names are rejoined with commas, so removing b.y from "a.x,b.y,c.z"
                // saves "a.x,c.z".
                val buffer = StringBuffer()
                for (i in list.indices) {
                    if(i ==0){
                        buffer.append(list[i])
                    }else{
                        buffer.append(",${list[i]}")
                    }
                }
                PreferenceUtils.getInstance(context).setString("fast_apps_key_${this@VmAddFastAppDialogFragment.vmId}", buffer.toString())
            }else{
                // Without a comma, only this one name was stored, so the key is deleted and later
                // reads fall back to the empty default.
                PreferenceUtils.getInstance(context).removeKey("fast_apps_key_${this@VmAddFastAppDialogFragment.vmId}")
            }
        }
    }

    /**
     * Set by the host to hear about each add or remove; it is called after both grids have been
     * reloaded.
     */
    var onAddOrRemoveClickListener: OnAddOrRemoveClickListener? = null

    public interface OnAddOrRemoveClickListener{
        fun onAddOrRemoveClick()
    }
}
