/*
 * Shows whether the storage and location permission groups are granted and lets the user request
 * each missing group. initView checks both groups and shows either the granted icon or the request
 * button for each row. The button handlers either request directly with request code 101 or 102
 * or, on the huawei channel, first show an explanatory dialog through showPermissionBefore.
 * onRequestPermissionsResult uses those same codes to mark the row granted, or on denial stores a
 * PreferenceUtils flag that makes later taps on that button do nothing. A second boolean
 * preference per group records that the dialog was accepted, so later taps on that channel only
 * show a toast.
 */
package cn.telvavia.app.activities.mine

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View

import cn.telvavia.app.R
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityPermissionListBinding
import cn.telvavia.app.dialog.StandardForTxtDialog
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil

import com.luck.picture.lib.utils.ToastUtils

/**
 * 权限管理
 */
class PermissionListActivity : BaseActivity<ActivityPermissionListBinding>() {

    /**
     * Storage group, used both by the grant check in initView and by the request under code 101.
     */
    private val permissionStorage = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /**
     * Location group, used by the grant check in initView and by the request under code 102.
     */
    private val permissionLocation = arrayOf(
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityPermissionListBinding {
        return ActivityPermissionListBinding.inflate(layoutInflater);
    }

    /**
     * Sets each row from the current grant state first, then attaches the click handlers.
     */
    override fun onAfterViews() {
        initView()
        initListener()
    }

    private fun initListener() {

        binding.flBack.setOnClickListener {
            finish()
        }

        binding.btnSetStorage.setOnClickListener {

            /**
             * 是否是华为渠道
             * 并且没有开启权限 弹窗引导后开启
             * 不是 直接走applyPermissions
             */
            if (PreferenceUtils.getInstance(this).getInt("key_permission_storage", 0) != 1) {
                // A stored 1, written in onRequestPermissionsResult after a denial, makes the tap
                // do nothing. On the huawei channel the rationale dialog is shown until it has
                // been accepted once. After that a tap only shows a toast asking the user to
                // enable storage.
                if (ApplicationAgent.getChannel(this) == "huawei") {
                    if (PreferenceUtils.getInstance(this)
                            .getBoolean("apply_save_permission",false)
                    ) {
                        ToastUtil.showShort(
                            this,
                            resources.getString(R.string.need_to_open_storage_permission)
                        )
                    } else {
                        showPermissionBefore(1)
                    }
                } else {
                    // Other channels request straight away, and the result arrives in
                    // onRequestPermissionsResult under code 101.
                    PermissionUtil.applyPermissions(this, permissionStorage, 101)
                }
            }
        }

        binding.btnSetLocation.setOnClickListener {

            if (PreferenceUtils.getInstance(this)
                    .getInt("key_permission_location", 0) != 1
            ) {
                // Same flow as storage, using key_permission_location, the
                // location_address_permission flag, dialog type 2 and request code 102.
                if (ApplicationAgent.getChannel(this) == "huawei") {
                    if (PreferenceUtils.getInstance(this)
                            .getBoolean("location_address_permission",false)
                    ) {
                        ToastUtil.showShort(
                            this,
                            resources.getString(R.string.need_to_open_location_permission)
                        )
                    } else {
                        showPermissionBefore(2)
                    }
                } else {
                    PermissionUtil.applyPermissions(this, permissionLocation, 102)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With an empty result array, grantResults[0] would throw, so the rows are left unchanged.
        if (grantResults.isEmpty()) return
        when (requestCode) {
            // Only the first result decides the outcome for the whole group.
            101 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.ivOkStorage.visibility = View.VISIBLE
                binding.btnSetStorage.visibility = View.GONE
            } else {
                ToastUtils.showToast(this, resources.getString(R.string.permission_apply_failed))
                // Denial stores 1, so the storage button's click handler skips all further
                // requests while the button stays visible.
                PreferenceUtils.getInstance(this).setInt("key_permission_storage", 1)
            }
            102 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.ivOkLocation.visibility = View.VISIBLE
                binding.btnSetLocation.visibility = View.GONE
            } else {
                ToastUtils.showToast(this, resources.getString(R.string.permission_apply_failed))
                // Same as storage: after a denial, taps on the location button are ignored from
                // then on.
                PreferenceUtils.getInstance(this).setInt("key_permission_location", 1)
            }
        }
    }

    /**
     * 初始化，申请过的权限显示
     */
    private fun initView() {
        // The two flags decide, per row, whether the grant icon or the request button is visible,
        // and exactly one of the pair is shown.
        val checkedPermissionStorage = PermissionUtil.checkedPermission(this, permissionStorage)
        val checkedPermission = PermissionUtil.checkedPermission(this, permissionLocation)

        if (checkedPermissionStorage) {
            binding.ivOkStorage.visibility = View.VISIBLE
            binding.btnSetStorage.visibility = View.GONE
        } else {
            binding.ivOkStorage.visibility = View.GONE
            binding.btnSetStorage.visibility = View.VISIBLE
        }

        if (checkedPermission) {
            binding.ivOkLocation.visibility = View.VISIBLE
            binding.btnSetLocation.visibility = View.GONE
        } else {
            binding.ivOkLocation.visibility = View.GONE
            binding.btnSetLocation.visibility = View.VISIBLE
        }
    }


    /**
     * 申请权限前按类型弹窗提示，同意后再申请
     *
     * @param type 申请权限的类型
     */
    fun showPermissionBefore(type: Int) {

        // Content is chosen by type, 1 for storage and 2 for location; any other type leaves the
        // content unset, and confirming then requests nothing.
        val dialog = StandardForTxtDialog(this)
        dialog.setTitle(resources.getString(R.string.notice))
        when (type) {
            1 -> dialog.setContent(resources.getString(R.string.before_permission_storage))
            2 -> dialog.setContent(resources.getString(R.string.before_permission_location))
        }
        dialog.show()
        dialog.setCancelStr(resources.getString(R.string.cancel))
        dialog.setSureStr(resources.getString(R.string.agree))
        dialog.setListener(object : StandardForTxtDialog.OnClickedListener {
            // Confirming first records that the dialog was accepted for this group, so the next
            // tap shows a toast instead of this dialog. It then makes the request with the code
            // that onRequestPermissionsResult expects.
            override fun onConfirm() {
                when (type) {
                    1 -> {
                        //申请过该权限后再点击就不会再弹弹窗了
                        PreferenceUtils.getInstance(this@PermissionListActivity)
                            .setBoolean("apply_save_permission",true)
                        //注册申请权限
                        PermissionUtil.applyPermissions(this@PermissionListActivity,
                            permissionStorage,
                            101)
                    }

                    2 -> {
                        PreferenceUtils.getInstance(this@PermissionListActivity)
                            .setBoolean("location_address_permission",true)
                        PermissionUtil.applyPermissions(this@PermissionListActivity,
                            permissionLocation,
                            102)
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Entry point used by the permission row in SettingActivity.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, PermissionListActivity::class.java))
        }
    }
}
