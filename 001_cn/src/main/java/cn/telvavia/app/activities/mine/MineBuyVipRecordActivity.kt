/*
 * Shows the user's VIP purchase records in a vertical list. On creation it wires the adapter and
 * immediately fetches the recharge list. A response code of 0 with data fills the adapter, while
 * an empty or null list shows the empty-state view instead; other codes show the server message.
 * The loading dialog is dismissed on every outcome except cancellation, and request exceptions are
 * otherwise silent.
 */
package cn.telvavia.app.activities.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.telvavia.app.activities.adapter.BuyVipRecordAdapter
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityMineBuyRecordBinding
import cn.telvavia.app.http.SimpleHttpClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class MineBuyVipRecordActivity : BaseActivity<ActivityMineBuyRecordBinding>()  {

    var vipRecordAdapter: BuyVipRecordAdapter? = null

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityMineBuyRecordBinding {
        return ActivityMineBuyRecordBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // A translucent status bar lets the content draw beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        binding.flBack.setOnClickListener {
            finish()
        }

        binding.buyRecordRe.layoutManager = LinearLayoutManager(this)
        vipRecordAdapter = BuyVipRecordAdapter(this)
        binding.buyRecordRe.adapter = vipRecordAdapter

        getMyRechargeList()
    }

    fun getMyRechargeList(){

        showLodingDialog()
        lifecycleScope.launch {
            val response = try {
                SimpleHttpClient.service().getMyRechargeList()
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the page stops the coroutine quietly;
                // other errors only close the dialog.
                if (e is CancellationException) throw e
                cancelDialog()
                return@launch
            }
            if (response!!.code==0){
                // Both views are toggled together, so exactly one of the list or the empty-state
                // view is visible.
                if (response.data==null || response.data!!.isEmpty()){
                    binding.storeRecordNo.visibility = View.VISIBLE
                    binding.buyRecordRe.visibility = View.GONE
                }else{
                    binding.buyRecordRe.visibility = View.VISIBLE
                    binding.storeRecordNo.visibility = View.GONE
                    vipRecordAdapter!!.setData(response.data!!)
                }
                cancelDialog()
            }else{
                cancelDialog()
                showToast(response.msg!!)
            }
        }
    }


    companion object{
        /**
         * Opens the page with no extras; the list loads as soon as the views are set up.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MineBuyVipRecordActivity::class.java))
        }
    }
}
