/*
 * Shows a loading screen that installs a ROM into a virtual machine, then hands off to
 * StartOpenVmActivity. onAfterViews reads vmId, romName, tag and roomPath from the intent and may
 * derive tag from substrings of roomPath. It then works on an IO coroutine: it fetches a client
 * and the machine status through VMOSManagerUtils. Only status 1 leads to an install, which
 * reports progress to the progress bar. Both the skip and success paths write the creation time,
 * version name and display name to preferences under keys suffixed with vmId, then open the next
 * screen and finish.
 */
package cn.telvavia.app.activities

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import cn.telvavia.app.R
import cn.telvavia.app.mainPackageFilesDir
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityStartRomBinding
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.TimeUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import com.galtator.model.VMOSInfo
import com.galtator.sdk.VMOSAppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartRomActivity : BaseActivity<ActivityStartRomBinding>() {
    val TAG = "StartRomActivity"
    /**
     * Set in onAfterViews before the coroutine starts, so the later non-null assertions on it
     * hold.
     */
    var vmId: Int? = null
    var romName: String? = null
    private var roomPath:String? = null
    var tag: String? = null
    /**
     * Assigned only in the install branch, just before its path is read.
     */
    private lateinit var file: File



    override fun inflateViewBinding(inflater: LayoutInflater): ActivityStartRomBinding =
        ActivityStartRomBinding.inflate(inflater)

    override fun onAfterViews() {
        // Falls back to 1 when the caller passes no vmId.
        this.vmId = intent.getIntExtra("vmId", 1)
        this.romName = intent.getStringExtra("romName")
        this.tag = intent.getStringExtra("tag")
        this.roomPath = intent.getStringExtra("roomPath")
        // Each check is a separate if rather than else-if, so when a path holds several markers
        // the last matching one sets tag. A null or empty roomPath leaves the intent's tag
        // unchanged.
        if(roomPath!=null&&roomPath!!.length>0){
            if(roomPath!!.contains("7.1精简版32位")){
                tag = "7.1_32_rom"
            }
            if(roomPath!!.contains("7.1谷歌版")){
                tag = "7.1_google_rom"
            }
            if(roomPath!!.contains("7.1适配安卓14")){
                tag = "7.1_14_rom"
            }
            if(roomPath!!.contains("5.1精简版")){
                tag = "5.1_rom"
            }
            if(roomPath!!.contains("5.1-32位")){
                tag = "5.1_32_rom"
            }
            if(roomPath!!.contains("5.1-64位ylinker")){
                tag = "5.1_64_rom"
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            val client = VMOSManagerUtils.findOrCreateClient(vmId!!)
            //获取虚拟机状态
            var vmStatus = VMOSManagerUtils.getStatus(vmId!!)
            Log.e(TAG, "onAfterViews:获取虚拟机状态 vmId=$vmId --> vmStatus=$vmStatus")
            // Any status other than 1, including null, skips installation and goes straight to
            // opening the machine.
            if (vmStatus == null || 1 != vmStatus) {
                withContext(Dispatchers.Main) {
                    PreferenceUtils.getInstance(this@StartRomActivity)
                        .setString("vm_create_time_$vmId", TimeUtils.getCurrentDate())
                    PreferenceUtils.getInstance(this@StartRomActivity)
                        .setString("vm_version_name_$vmId", romName)
                    PreferenceUtils.getInstance(this@StartRomActivity)
                        .setString("vm_name_key_$vmId", "${romName}_$vmId")
                    // Unlike the success path, this intent carries no tag.
                    val intent = Intent(this@StartRomActivity,StartOpenVmActivity::class.java)
                    intent.putExtra("vmId", vmId)
                    startActivity(intent)
                    finish()
                }
            } else {
                //安装
                if(roomPath ==null){
                    // With no roomPath, the ROM file is looked up by name in mainPackageFilesDir.
                    // The fixed archive name is used only for this exact tag; otherwise romName is
                    // the file name.
                    if (this@StartRomActivity.tag == "Androird_7.1_local") {
                        file =
                            File(VMOSAppContext.getContext().mainPackageFilesDir, "android7.1精简版64位(新).zip")
                    } else {
                        file =
                            File(VMOSAppContext.getContext().mainPackageFilesDir, this@StartRomActivity.romName)
                    }
                }else{
                    file =
                        File(roomPath)
                }
                Log.e(TAG, "onAfterViews: -------->${file.absolutePath}-->${file.exists()}")

                val absolutePath = file.absolutePath
                // The callback's first argument drives the progress bar; its second is ignored.
                val installResult = client!!.installForResult(
                    absolutePath) { progress, _ ->
                        binding.progressBarLoadingRom.setProgress(progress)
                    }
                if (installResult.isSucceed()) {
                    withContext(Dispatchers.Main) {
                        PreferenceUtils.getInstance(this@StartRomActivity)
                            .setString("vm_create_time_$vmId", TimeUtils.getCurrentDate())

                        // A non-empty romName names the machine, so romName "X" with vmId 3 gives
                        // version "X" and name "X_3".
                        if (null!=this@StartRomActivity.romName && this@StartRomActivity.romName!!.isNotEmpty()) {
                            PreferenceUtils.getInstance(this@StartRomActivity)
                                .setString("vm_version_name_$vmId", romName)
                            PreferenceUtils.getInstance(this@StartRomActivity)
                                .setString("vm_name_key_$vmId", "${romName}_$vmId")
                        } else {
                            // Without a romName, the version comes from the installed machine's
                            // ROM info; the non-null assertion throws if no info exists for vmId.
                            val vmosInfoById: VMOSInfo = VMOSManagerUtils.getVmosInfoById(vmId!!)!!
                            val version = vmosInfoById.romInfo.androidVersion.toString();
                            PreferenceUtils.getInstance(this@StartRomActivity)
                                .setString("vm_version_name_$vmId", version)
                            PreferenceUtils.getInstance(this@StartRomActivity)
                                .setString("vm_name_key_$vmId", "${version}_$vmId")
                        }

                        val intent =
                            Intent(this@StartRomActivity,StartOpenVmActivity::class.java)
                        intent.putExtra("vmId", vmId)
                        // Forwards the possibly path-derived tag to the next screen.
                        intent.putExtra("tag", tag)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtil.showShort(
                            this@StartRomActivity,
                            this@StartRomActivity.resources.getString(R.string.install_failed_try_later)
                        )
                    }
                    // Runs after the toast is posted, closing the screen without opening the
                    // machine.
                    finish()
                }
            }
        }

    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 安装过程中屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning here without calling super means the default back handling never starts
            // for this key.
            return false
        }

        // 其他按键事件交给父类处理
        return super.onKeyDown(keyCode, event)
    }
}
