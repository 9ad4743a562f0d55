/*
 * Shows the derived app records kept in one preference string and lets the user install a record's
 * file or delete the record. On entry getRecords parses that string into beans, which fill
 * recordBeans and are copied into DeriveAppRecordAdapter; the adapter's click callbacks report a
 * position that indexes recordBeans. A delete rewrites the stored string and then re-parses it, so
 * the list always mirrors storage. Leaving through the back button or back key goes through
 * finishThisPage, which may bring VmRenderActivity forward for the same vmId.
 */
package cn.telvavia.app.activities.vm

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.telvavia.app.R
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityDeriveAppRecordBinding
import cn.telvavia.app.model.DeriveAppRecordBean
import cn.telvavia.app.utils.AppUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil

class DeriveAppRecordActivity : BaseActivity<ActivityDeriveAppRecordBinding>() {
    var mAdapter: DeriveAppRecordAdapter? = null
    /**
     * Holds the parsed records in stored order, so adapter positions index directly into it.
     */
    private var recordBeans: MutableList<DeriveAppRecordBean>? = null

    /**
     * True when the preference keyed by this vmId is set; decides whether leaving reopens
     * VmRenderActivity.
     */
    private var vmRenderPageFrom = false
    /**
     * Stays -1 when the launching intent carries no "vmId" extra, and then the flag key becomes
     * "vm_render_page_-1".
     */
    private var vmId = -1
    /**
     * Separator between the file path and the app name inside one stored entry.
     */
    val splitStr = "-vmoappname-"

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityDeriveAppRecordBinding {
        return ActivityDeriveAppRecordBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        vmId = intent.getIntExtra("vmId", -1)
        vmRenderPageFrom = PreferenceUtils.getInstance(this).getBoolean("vm_render_page_${vmId}", false)

        // Clears before adding so that a repeated onAfterViews does not duplicate entries.
        if (recordBeans == null) recordBeans = mutableListOf()
        recordBeans!!.clear()
        recordBeans!!.addAll(getRecords())
        if (mAdapter == null) {
            mAdapter = DeriveAppRecordAdapter(this)
        }

        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.recyclerView.adapter = mAdapter
        // The adapter copies the list into its own, so later changes to recordBeans show only
        // after another setData.
        mAdapter!!.setData(recordBeans!!)

        mAdapter!!.setOnItemClickListener(object : DeriveAppRecordAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Both lists are filled from the same getRecords call, so this position points at
                // the tapped row's record.
                val recordBean = recordBeans!![position]
                AppUtils.installApk(recordBean.filePath, this@DeriveAppRecordActivity)
            }

            override fun onDelete(position: Int) {
                val records = PreferenceUtils.getInstance(this@DeriveAppRecordActivity)
                    .getString("derive_app_key", "")
                if (records.isNotEmpty()) {
                    // Builds the entry in the stored "<path><splitStr><name>" form; contains is
                    // only a substring test, and the exact match is found below.
                    if (records.contains("${recordBeans!![position].filePath}${splitStr}${recordBeans!![position].appName}")) {
                        if (records.contains(",")) {
                            val split = records.split(",")
                            val temp: MutableList<String> = mutableListOf()
                            temp.addAll(split)
                            var index: Int = -1
                            // The loop keeps the last equal entry, so with duplicates only one
                            // copy is removed.
                            for (i in temp.indices) {
                                if (temp[i] == "${recordBeans!![position].filePath}${splitStr}${recordBeans!![position].appName}") {
                                    index = i
                                }
                            }
                            temp.removeAt(index)
                            // One remaining entry is stored as is, without a comma, e.g.
                            // "a-vmoappname-A,b-vmoappname-B" minus the first becomes
                            // "b-vmoappname-B".
                            if (temp.size == 1) {
                                PreferenceUtils.getInstance(this@DeriveAppRecordActivity)
                                    .setString("derive_app_key", temp[0])
                            } else {
                                // Joins the rest with commas, putting a comma before every entry
                                // except the first.
                                val tempBuff: StringBuffer = StringBuffer()
                                for (i in temp.indices) {
                                    if (i == 0) {
                                        tempBuff.append(temp[i])
                                    } else {
                                        tempBuff.append(",${temp[i]}")
                                    }
                                }
                                PreferenceUtils.getInstance(this@DeriveAppRecordActivity)
                                    .setString(
                                        "derive_app_key",
                                        tempBuff.toString()
                                    )
                            }

                            // Reloads from storage rather than removing the row locally, so the
                            // list matches what was saved.
                            if (recordBeans == null) recordBeans = mutableListOf()
                            recordBeans!!.clear()
                            recordBeans!!.addAll(getRecords())
                            mAdapter!!.setData(recordBeans!!)
                        } else {
                            // A string without a comma holds only this entry, so the whole key is
                            // removed; getRecords then returns an empty list and shows the
                            // no-record toast.
                            PreferenceUtils.getInstance(this@DeriveAppRecordActivity)
                                .removeKey("derive_app_key")


                            if (recordBeans == null) recordBeans = mutableListOf()
                            recordBeans!!.clear()
                            recordBeans!!.addAll(getRecords())
                            mAdapter!!.setData(recordBeans!!)
                        }
                    }
                }
            }
        })
        binding.flBack.setOnClickListener {
            finishThisPage()
        }
    }


    // Records are stored as comma-separated "<filePath><splitStr><appName>" entries
    fun getRecords(): MutableList<DeriveAppRecordBean> {
        val recordStr = PreferenceUtils.getInstance(this).getString(
            "derive_app_key",
            ""
        )
        val tempList: MutableList<DeriveAppRecordBean> = mutableListOf()
        Log.e("TAG", "getRecords: 记录-->${recordStr}")
        // An empty or absent value shows a toast and returns the empty list.
        if (recordStr.isEmpty()) {
            ToastUtil.showShort(this, resources.getString(R.string.no_record))
        } else {
            if (recordStr.contains(",")) {
                recordStr.split(",").let { list ->
                    for (i in list) {
                        // Splitting on splitStr gives the path part at index 0 and the name part
                        // at index 1, e.g. "a.apk-vmoappname-Foo" gives ["a.apk", "Foo"].
                        val item = i.split(splitStr)
                        val bean = DeriveAppRecordBean(item[1], item[0])
                        tempList.add(bean)
                    }
                }
            } else {
                // A value without a comma is treated as exactly one entry.
                recordStr.split(splitStr).let {
                    val bean = DeriveAppRecordBean(it[1], it[0])
                    tempList.add(bean)
                }
            }
        }
        return tempList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only after a successful return with request code 10015, and only on API 26 or later, it
        // checks again whether this app may install packages and shows a toast if it still may
        // not.
        if (resultCode == RESULT_OK && requestCode == 10015) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val canRequestPackageInstalls = packageManager.canRequestPackageInstalls()
                if (!canRequestPackageInstalls) {
                    ToastUtil.showShort(
                        applicationContext,
                        resources.getString(R.string.no_install_app_permission)
                    )
                }
            }
        }
    }

    /**
     * The back key runs finishThisPage, and the event is still passed on to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisPage()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun finishThisPage() {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing VmRenderActivity in the task to the
        // front instead of creating another one; vmId is passed back so it shows the same VM.
        if (vmRenderPageFrom) {
            startActivity(Intent(this, VmRenderActivity::class.java).apply {
                putExtra("vmId", vmId)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            })
        }
        finish()
    }
}
