/*
 * Routes tool button clicks to the activity by type code. Code 1 starts downloadTools on an IO
 * coroutine, and code 2 calls installTools on the calling thread. Code 3 only logs, and any other
 * code does nothing. Row clicks are only logged.
 */
package cn.telvavia.app.activities.vm

import android.util.Log
import cn.telvavia.app.activities.adapter.ToolsUnitAdapter
import cn.telvavia.app.model.ToolBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ToolsItemClickListener(private val activity: RealPhoneFileActivity) :
    ToolsUnitAdapter.OnItemClickListener {
    override fun onBtnClick(toolBean: ToolBean, type: Int) {
        when (type) {
            1 -> {
                Log.e(activity.TAG, "onBtnClick: 准备下载")
                // GlobalScope keeps the download running independently of the activity's
                // lifecycle.
                GlobalScope.launch(Dispatchers.IO) {
                    activity.downloadTools(toolBean)
                }
            }

            2 -> {
                Log.e(activity.TAG, "onBtnClick: 安装中")
                activity.installTools(toolBean)
            }

            3 -> Log.e(activity.TAG, "onBtnClick: 已安装")
        }
    }
    override fun onItemClick(position: Int) {
        Log.e(activity.TAG, "onItemClick: --->点击事件")
    }
}
