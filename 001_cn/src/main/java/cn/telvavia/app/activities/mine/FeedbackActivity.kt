/*
 * Collects user feedback and uploads it as a multipart request: a category from a spinner, up to
 * 500 characters of text, an optional contact email and picked images. Picked images are
 * compressed on a background thread into the cache images folder, and their paths are appended to
 * the adapter, whose list is later sent as parts named files. On start the page reads the vmId
 * extra and a stored per-vm flag. The back button, the back key and a successful upload all leave
 * through finishThisPage, which uses that flag to bring VmRenderActivity back before finishing.
 */
package cn.telvavia.app.activities.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import cn.telvavia.app.R
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.adapter.FeedbackAdapter
import cn.telvavia.app.album.MediaSelector
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityFeedbackBinding
import cn.telvavia.app.dialog.StandardForTxtDialog
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.http.toParts
import cn.telvavia.app.http.toRequestBody
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import top.zibin.luban.Luban
import java.io.File

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {

    private var mAdapter: FeedbackAdapter? = null

    /**
     * Read from preferences under vm_render_page_<vmId>; when true, finishThisPage reopens
     * VmRenderActivity for the same vmId.
     */
    private var vmRenderPageFrom = false
    /**
     * Stays -1 when launched without a vmId, so the preference key becomes vm_render_page_-1.
     */
    private var vmId = -1

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityFeedbackBinding {
        return ActivityFeedbackBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        vmId = intent.getIntExtra("vmId", -1)
        Log.e("TAG", "onAfterViews: vmId--> $vmId")
        vmRenderPageFrom = PreferenceUtils.getInstance(this).getBoolean(
            "vm_render_page_$vmId",
            false
        )

        initView()
        initListener()
    }

    private fun initView() {
        mAdapter = FeedbackAdapter(this)
        // Four thumbnails per row.
        binding.recyclerViewPics.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerViewPics.adapter = mAdapter
        // Caps input at 500 characters, the same limit shown by the counter in afterTextChanged.
        binding.etFeedbackContent.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(
                500
            )
        )
    }

    private fun initListener() {
        binding.flBack.setOnClickListener {
            finishThisPage()
        }
        binding.etFeedbackContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Refreshes the counter after every edit, e.g. 12 typed characters show 12/500.
            override fun afterTextChanged(s: Editable) {
                val i =
                    if (s.toString() == null) 0 else s.toString().length
                binding.tvContentCount.text = "$i/500"
            }
        })

        // Only view type 0 reacts to clicks here, acting as the add-picture cell; other items
        // ignore the click.
        mAdapter!!.setItemClickListener { position ->
            if (mAdapter!!.getItemViewType(position) == 0) {
                // Without album permission, one channel value first shows an explanation dialog;
                // once that dialog has been confirmed, later taps on that channel only show a
                // toast instead of asking again. Other channels request the permission directly.
                // With permission granted, the picker opens.
                if (!PermissionUtil.checkedPermission(
                        this,
                        PermissionUtil.ALBUM_PERMISSION
                    )
                ) {
                    if (ApplicationAgent.getChannel(this@FeedbackActivity) == "huawei") {
                        if (PreferenceUtils.getInstance(this@FeedbackActivity)
                                .getBoolean("apply_save_permission", false)
                        ) {
                            ToastUtil.showShort(
                                this@FeedbackActivity,
                                resources.getString(R.string.need_storage_permission)
                            )
                        } else {
                            showPermissionBefore()
                        }
                    } else {
                        PermissionUtil.applyPermissions(this, PermissionUtil.ALBUM_PERMISSION)
                    }
                } else {
                    startPickImage()
                }
            }
        }

        binding.btnCommit.setOnClickListener{
            val content = binding.etFeedbackContent.text.toString()
            // Empty text blocks submission; the trimmed email may still be empty and is sent as
            // is.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort(this, getString(R.string.input_content_is_empty))
                return@setOnClickListener
            }
            // The spinner position is sent as the feedback type.
            val type = binding.spinnerFeedbackOptions.selectedIndex

            val email = binding.etEmail.text.toString().trim()
            showLodingDialog()
            // Passes the literal text null as romVersion and the adapter's current image paths.
            sendFeedback(type, content, email, "null", mAdapter!!.getList())
        }
    }

    /**
     * Each field becomes a request body, and images become multipart parts named files, or null
     * when no list is given. Response code 0 counts as success: a toast, then finishThisPage
     * without dismissing the loading dialog. Any other code dismisses it and shows the server
     * message; exceptions do the same with their own message.
     */
    fun sendFeedback(type: Int, content: String, contact: String, romVersion: String, images: List<String>?) {
        lifecycleScope.launch {
            try {
            val response = SimpleHttpClient.service().sendFeedback(
                type.toRequestBody(),
                content.toRequestBody(),
                contact.toRequestBody(),
                romVersion.toRequestBody(),
                if (images != null) images.toParts("files") else null,
                null
            )
            if (response!!.code==0){
                ToastUtil.showShort(
                    this@FeedbackActivity, this@FeedbackActivity.resources.getString(
                        R.string.do_success
                    )
                )
                finishThisPage()
            }else{
                cancelDialog()
                Toast.makeText(this@FeedbackActivity, response.msg, Toast.LENGTH_SHORT).show()
            }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                cancelDialog()
                Toast.makeText(this@FeedbackActivity, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun startPickImage() {
        MediaSelector.pickPicturesFromAlbum(this, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // Only the first selected item is used.
                dealPicture(result[0])
            }

            override fun onCancel() {}
        })
    }

    /**
     * 开始压缩图片
     */
    private fun dealPicture(media: LocalMedia) {
        showLodingDialog()
        // Compression runs off the main thread, and every dialog or adapter change is posted back
        // through runOnUiThread.
        Thread {
            try {
                val tfDir = File(cacheDir, "images");
                if (!tfDir.exists()) {
                    tfDir.mkdirs()
                }

                val builder: Luban.Builder = Luban.with(this)
                // Prefers realPath; path is used only when it is a content URI, otherwise nothing
                // is loaded into the builder.
                if (!TextUtils.isEmpty(media.realPath)) {
                    builder.load(media.realPath)
                } else {
                    if (media.path.startsWith("content://")) {
                        builder.load(Uri.parse(media.path))
                    }
                }
                val resultList = builder.setTargetDir(tfDir.absolutePath).get()
                runOnUiThread {
                    cancelDialog()
                    // An empty or null result only dismisses the dialog and adds no thumbnail.
                    if (resultList.isNullOrEmpty() || resultList[0] == null) {
                        return@runOnUiThread
                    }
                    mAdapter!!.addNewItem(resultList[0]!!.absolutePath)
                }
            } catch (e: Exception) {
                runOnUiThread {
                    cancelDialog()
                }
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Confirming stores apply_save_permission, which the item click handler checks to skip this
     * dialog next time, then requests album permission.
     */
    fun showPermissionBefore() {
        val dialog = StandardForTxtDialog(this)
        dialog.setTitle(resources.getString(R.string.notice))
        dialog.setContent(resources.getString(R.string.before_permission_ex_storage))
        dialog.show()
        dialog.setCancelStr(resources.getString(R.string.cancel))
        dialog.setSureStr(resources.getString(R.string.agree))
        dialog.setListener(object : StandardForTxtDialog.OnClickedListener {
            override fun onConfirm() {
                PreferenceUtils.getInstance(this@FeedbackActivity)
                    .setBoolean("apply_save_permission", true)
                PermissionUtil.applyPermissions(this@FeedbackActivity, PermissionUtil.ALBUM_PERMISSION)
            }
        })
    }

    /**
     * The back key goes through finishThisPage so the VmRenderActivity return happens, then the
     * event is still passed to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisPage()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun finishThisPage() {
        if (vmRenderPageFrom) {
            val intent = Intent(this, VmRenderActivity::class.java)
            intent.putExtra("vmId", vmId)
            // REORDER_TO_FRONT brings an existing VmRenderActivity instance forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
        finish()
    }


    companion object {
        /**
         * Without a vmId extra, onAfterViews falls back to -1.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }

        fun launch(context: Context, vmId: Int) {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.putExtra("vmId", vmId)
            context.startActivity(intent)
        }
    }
}
