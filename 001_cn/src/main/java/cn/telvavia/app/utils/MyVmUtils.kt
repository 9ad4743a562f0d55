/*
 * Keeps two comma-separated id lists in preferences through PreferenceUtils. The history list
 * under history_vm_id_list_key is appended in insertion order by setHistoryVmIds and parsed back
 * by getHistoryVmIds. The running list under running_vm_id_key has three steps: stopRunningVmId
 * decides before a boot whether it may go ahead, saveRunningVmId records the boot with the newest
 * id first, and closeVmToSaveRunning removes the id on shutdown. VIP status from DataUtils decides
 * whether the running list may hold several ids or just one. clearVmConfigById drops every per-id
 * settings key and resets the view model's switches.
 */
package cn.telvavia.app.utils

import android.content.Context
import android.util.Log
import cn.telvavia.app.viewmodels.SynoTixViewModel

class MyVmUtils {

    companion object {
        val TAG = "MyVmUtils"
        /**
         * 首页模拟器列表新增数据的时候存储进去
         */
        fun setHistoryVmIds(context: Context, vmId:Int){
            // Reads the current list first, because the whole stored string is rewritten on each
            // change instead of being edited in place.
            val historyVmIds = getHistoryVmIds(context)
            Log.e(TAG, "setHistoryVmIds: 当前已存储的vmIds==$historyVmIds", )
            if(historyVmIds == null){
                Log.e(TAG, "setHistoryVmIds: historyVmIds为null-->", )
                PreferenceUtils.getInstance(context).setString("history_vm_id_list_key",vmId.toString())
            }else{
                 val length = historyVmIds.size
                // An empty list, which is also what a missing key produces, is replaced by the
                // single id with no separator.
                if(length == 0){
                    Log.e(TAG, "setHistoryVmIds: historyVmIds为空-->", )
                    PreferenceUtils.getInstance(context).setString("history_vm_id_list_key",vmId.toString())
                }else{
                    //遍历判断是否已存在此vmId
                    for (i in historyVmIds) {
                            // A duplicate id ends the call before any write, so each id appears at
                            // most once in the history.
                            if (i == vmId){
                                //已经存储过了
                                return
                            }
                    }
                    //未存储--那么扩充一个元素再缓存
                    val buffer: StringBuffer = StringBuffer()
                    // Rejoins the existing ids with commas and no leading separator; entries that
                    // getHistoryVmIds parsed as -1 are written back as -1.
                    for (index in historyVmIds.indices) {
                        if(index == 0){
                            buffer.append(historyVmIds[index].toString())
                        }else{
                            buffer.append(",${historyVmIds[index]}")
                        }
                    }
                    // The new id always goes last, so [3,8] with vmId 5 is stored as "3,8,5".
                    buffer.append(",${vmId}")
                    Log.e(TAG, "setHistoryVmIds:-->存储数据 buffer= $buffer", )
                    PreferenceUtils.getInstance(context).setString("history_vm_id_list_key",buffer.toString())
                }
            }

        }

        /**
         * 删除存储的数据
         *
         * 优先检查--
         */
        fun deleteHistoryVmIds(context: Context, vmId: Int){
            //删除之前
            //检查是否运行中---如果是 执行关机
            val status = VMOSManagerUtils.getStatus(vmId)
            // A status of 5 from VMOSManagerUtils triggers closeVm before the id leaves the
            // history; any other status, or null, skips the shutdown.
            if(status != null && status ==5){
                //再次执行关机操作
                VMOSManagerUtils.closeVm(context, vmId)
            }

            // A missing or empty list returns without touching preferences.
            val historyVmIds = getHistoryVmIds(context)
            Log.e(TAG, "setHistoryVmIds: 当前已存储的vmIds==$historyVmIds", )
            val vmIds = mutableListOf<Int>()
            if(historyVmIds == null){
                //historyVmIds为null-->什么也不做
                return
            }else{
                val length = historyVmIds.size
                if(length == 0){
                    //historyVmIds为空--什么也不做
                    return
                }else{
                    //遍历判断是否已存在此vmId
                    for (i in historyVmIds) {
                        // Every occurrence of vmId is dropped, not only the first, and the
                        // remaining ids keep their order.
                        if (i == vmId){
                            // 跳过当前元素
                        }else{
                            vmIds.add(i)
                        }
                    }
                    // When ids remain, the list is rejoined, so "3,5,8" minus 5 gives "3,8". When
                    // vmId was the only entry, the key is removed instead of being set to an empty
                    // string.
                    if(vmIds.isNotEmpty()){
                        val buffer: StringBuffer = StringBuffer()
                        for (index in vmIds.indices) {
                            if(index == 0){
                                buffer.append(vmIds[index])
                            }else{
                                buffer.append(",${vmIds[index]}")
                            }
                        }
                        Log.e(TAG, "deleteHistoryVmIds: 剩余的历史vmIds=$buffer", )
                        val realVmIds = buffer.toString()
                        PreferenceUtils.getInstance(context).setString("history_vm_id_list_key",realVmIds)

                    }else{
                        PreferenceUtils.getInstance(context).removeKey("history_vm_id_list_key")
                    }
                }
            }
        }

        /**
         * Returns an empty array, never null, for a missing or empty value. A comma string is
         * split and each piece parsed; a piece that is not an integer becomes -1 in its slot. So
         * "4,,9" yields [4,-1,9], and the array length always equals the number of pieces.
         */
        fun getHistoryVmIds(context: Context):IntArray?{
            val vmIds = PreferenceUtils.getInstance(context).getString("history_vm_id_list_key", "")
            Log.e(TAG, "getHistoryVmIds:--> $vmIds", )
            if(vmIds.isEmpty()) return intArrayOf()
            else{
                //存储时会将数据用","隔开 如有此字符串-多个数据通过"，"隔开了
                if(vmIds.contains(",")){
                    //存在
                    val newVmIds = vmIds.split(",")
                    val arrays = IntArray(newVmIds.size)
                    for (index in newVmIds.indices) {
                        val intValue = newVmIds[index].toIntOrNull() ?: -1
                        arrays[index] = intValue
                        if(intValue == -1){
                            Log.e(TAG, "getHistoryVmIds: 当前vmId有问题 --->$index--->${newVmIds[index]}" )
                        }
                        Log.e(TAG, "getHistoryVmIds: ${arrays[index]}")
                    }
                    return arrays
                }else{
                    //不存在--就一条数据
                    return intArrayOf(vmIds.toIntOrNull()!!)
                }
            }
        }

        //获取最大vmId
        fun getMaxVmIdNumber(vmIds: IntArray):Int{
            // The scan is seeded from index 0, so callers must pass at least one element; for
            // example [4,-1,9] gives 9.
            var max = vmIds[0]
            for (i in vmIds){
                if (i> max){
                    max = i
                }
            }
            return max
        }

        //获取最小vmId
        fun getMinVmIdNumber(vmIds: IntArray):Int{
            // Seeded the same way as getMaxVmIdNumber, so a parse failure stored as -1 wins:
            // [4,-1,9] gives -1.
            var min = vmIds[0]
            for (i in vmIds){
                if (i < min){
                    min = i
                }
            }
            return min
        }

        /**
         * 首次启动需要检查是否有已开启的模拟器----防止重复开机
         */
        fun stopRunningVmId(context: Context, vmId:Int) :Int{
            // Result codes: 0 when nothing is recorded as running, 1 when the single stored id
            // equals vmId, 3 when something else is running and the user lacks VIP permission, and
            // 2 otherwise, which covers a VIP user with other ids running.
            val vmIds = PreferenceUtils.getInstance(context).getString("running_vm_id_key", "")
            Log.e(TAG, "stopVmByVmId: 需要启动的vmId=$vmId", )
            Log.e(TAG, "stopVmByVmId: 正在运行中的vmId=$vmIds")
            if(vmIds.isEmpty()){
                //需要关闭的vm是null
                return 0
            }else{
                // A comma list does not parse as one integer, so it never yields 1 even if it
                // contains vmId; it falls through to the VIP check.
                val vmIdNumber = vmIds.toIntOrNull()
                if(vmIdNumber != null && vmId == vmIdNumber){
                    //进行自动关闭操作
                    Log.e(TAG, "stopRunningVmId: 当前运行的vmId==运行中的数据$vmId", )
                    return 1
                }else{
                    val isVipUser = DataUtils.hasVIPPermission(context)
                    if(!isVipUser){
                        Log.e(TAG, "saveRunningVmId: 非vip用户需要先关掉之前开机的vmId", )
                        return 3
                    }
                }
            }
            return 2
        }

        /**
         * 本地存储数据
         */
        fun saveRunningVmId(context: Context, vmId: Int){
            // The running list is ordered newest first. A VIP boot of 5 over "7,3" stores "5,7,3",
            // while an id already listed is moved to the front by sortRunningVmId.
            val vmIds = PreferenceUtils.getInstance(context).getString("running_vm_id_key", "")
            if(vmIds.isEmpty()){
                //当前无存储 直接加入当前vm ID
                PreferenceUtils.getInstance(context).setString("running_vm_id_key",vmId.toString())
            }else{
                //有参数--判断当前用户是否为vip用户--是则不管直接追加---否则覆盖保存
                val isVipUser = DataUtils.hasVIPPermission(context)
                if(isVipUser){
                    val isAlreadyExist = DataUtils.alreadyExistOpenedVmId(context, vmId)
                    if(!isAlreadyExist){
                        //此新的vmId一定将追加到头部
                        PreferenceUtils.getInstance(context).setString("running_vm_id_key","$vmId,$vmIds")
                    }else{
                        //已经存在的情况
                        sortRunningVmId(context, vmId)
                    }
                }else{
                    //非vip用户---已存储数据不同时直接覆盖
                    val vmIdNumber = vmIds.toIntOrNull()
                    // Non-VIP users keep at most one running id. An equal stored id is left alone;
                    // anything else, including a comma list, is overwritten with vmId alone.
                    if(vmIdNumber != null && vmIdNumber == vmId){
                        //不用管
                    }else{
                        PreferenceUtils.getInstance(context).setString("running_vm_id_key",vmId.toString())
                    }
                }
            }
        }

        /**
         * 将已经存在的vmId 进行重新排序
         */
        fun sortRunningVmId(context: Context, vmId: Int){
            // Only a comma list is reordered, since a single stored id is already first.
            // saveRunningVmId calls this only on its already-exists branch. The last entry equal
            // to vmId moves to the head and the others keep their order, so "7,3,5" with vmId 5
            // becomes "5,7,3".
            val vmIds = PreferenceUtils.getInstance(context).getString("running_vm_id_key", "")
            if(vmIds.contains(',')){
                //如果存在 ，则表示多个数据
                val vmList = vmIds.split(",")
                val oldVmList = vmList.toMutableList()
                var lastIndex = -1
                for (index in oldVmList.indices) {
                    val number = oldVmList[index].toIntOrNull()
                    if (number != null && number == vmId) {
                        lastIndex = index
                    }
                }
                // Moves the stored text piece rather than the parsed number, so the head keeps
                // exactly the characters that were stored.
                val currentVmId = oldVmList[lastIndex]
                oldVmList.removeAt(lastIndex)
                val buffer: StringBuffer = StringBuffer()
                buffer.append(currentVmId)
                for (index in oldVmList.indices) {
                    buffer.append(",${oldVmList[index]}")
                }
                PreferenceUtils.getInstance(context).setString("running_vm_id_key",buffer.toString())
            }
        }
        /**
         * 是否已经存在此开机的vmId
         */
        fun isAlreadyRunningVmId(context: Context, vmId:Int):Boolean{
            // Matching is by parsed integer, so a piece that does not parse, such as " 5", never
            // matches; an empty value means nothing counts as running.
            val vmIds = PreferenceUtils.getInstance(context).getString("running_vm_id_key", "")
            if(vmIds.isEmpty()){
                return false
            }else{
                //一定不为空
                //长度不为0
                if(vmIds.contains(",")){
                    //存在
                    val vmIdList = vmIds.split(",")
                    for (index in vmIdList.indices) {
                        val number = vmIdList[index].toIntOrNull()
                        if(number != null && vmId == number){
                            //已经存在
                            return true
                        }
                    }
                }else{
                    //只是一个
                    val newVmIds = vmIds.toIntOrNull()
                    if(newVmIds != null && newVmIds == vmId){
                        //已经存在
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 关闭vmId 保存已开机未关闭的id
         */
        fun closeVmToSaveRunning(context: Context, vmId: Int){
            // Nothing happens when no running id is stored. For a non-VIP user the key is cleared
            // whatever vmId is, because that user tracks only one running id.
            val vmIds = PreferenceUtils.getInstance(context).getString("running_vm_id_key", "")
            if(vmIds.isNotEmpty()){
                val hasVip = DataUtils.hasVIPPermission(context)
                if(hasVip){
                    if(vmIds.contains(",")){
                        //存在",","分割出来的字符
                        val vmList = vmIds.split(",")
                        //遍历
                        val oldVmList = vmList.toMutableList()
                        // Only the last matching entry is removed; if vmId is absent the stored
                        // list is left as is.
                        var index = -1
                        for (vmIndex in oldVmList.indices) {
                            val number = oldVmList[vmIndex].toIntOrNull()
                            if (number != null && number == vmId) {
                                //前提肯定不为空
                                index = vmIndex //记录已经关机的vmID
                                Log.e(TAG, "closeVmToSaveRunning: 移除已关机的vmId$vmIndex", )
                            }
                        }
                        //移除已经关机保存起来的数据
                        if(index == -1) return
                        oldVmList.removeAt(index)
                        // Splitting a string that contains a comma gives at least two pieces, so
                        // one removal leaves at least one. If exactly one is left it is stored
                        // bare with no separator; otherwise the ids are rejoined, so "5,7,3"
                        // closing 7 stores "5,3".
                        if(oldVmList.size > 1){
                            val buffer: StringBuffer = StringBuffer()
                            for (itemIndex in oldVmList.indices) {
                                if(itemIndex == 0){
                                    buffer.append(oldVmList[itemIndex])
                                }else{
                                    buffer.append(",${oldVmList[itemIndex]}")
                                }
                            }
                            Log.e(TAG, "closeVmToSaveRunning: 剩余运行中的vm-->$buffer", )
                            PreferenceUtils.getInstance(context).setString("running_vm_id_key",buffer.toString())
                        }else{
                            Log.e(TAG, "closeVmToSaveRunning: 剩余运行中的vm-->${oldVmList[0]}", )
                            PreferenceUtils.getInstance(context).setString("running_vm_id_key",oldVmList[0])
                        }
                    }else{
                        //仅有一个正在运行的Vm
                        //同关机的ID一致---移除
                        val oldVmId = vmIds.toIntOrNull()
                        // A single stored id is removed only when it equals vmId; a different id
                        // stays recorded as running.
                        if(oldVmId != null && vmId == oldVmId){
                            Log.e(TAG, "closeVmToSaveRunning: 仅有一个正在运行的vm--并且等于vmId时--直接移除", )
                            PreferenceUtils.getInstance(context).removeKey("running_vm_id_key")
                        }
                    }
                }else{
                    PreferenceUtils.getInstance(context).removeKey("running_vm_id_key")
                }
            }
        }

        /**
         * Removes each per-id preference key, each built as a prefix plus the numeric id; vmId 12,
         * for example, clears "vm_name_key_12". A later instance that reuses the id therefore
         * starts with none of these values stored.
         */
        fun clearVmConfigById(context: Context, vmId:Int,
                              viewModel:SynoTixViewModel?,
                              delete:Boolean){
            PreferenceUtils.getInstance(context).removeKey("vm_battery_start_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_battery_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_create_time_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_version_name_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_super_user_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_xposed_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_google_server_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_floating_window_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_screen_locked_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_full_screen_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_camera_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_game_gyroscope_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_shared_sd_card_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_name_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_all_size_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_size_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_refresh_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_menu_key_" + vmId)
            PreferenceUtils.getInstance(context).removeKey("vm_tag_key_" + vmId)
            // The view model is optional. When it is given, its eight switch states are set to
            // false to match the cleared keys.
            if(viewModel != null){
                viewModel.rootLiveData.value = false
                viewModel.xposedLiveData.value = false
                viewModel.googleServiceLiveData.value = false
                viewModel.floatingWindowLiveData.value = false
                viewModel.fullscreenLiveData.value = false
                viewModel.cameraLiveData.value = false
                viewModel.gyroLiveData.value = false
                viewModel.linkDeviceSdcardLiveData.value = false
            }
        }
    }

}
