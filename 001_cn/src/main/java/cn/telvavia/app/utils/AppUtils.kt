/*
 * Static helpers for converting date strings, subtracting prices, looking up the package name,
 * building file Uris and installing APKs. installApk builds its data Uri through getUri, so both
 * share the same API-24 split. On API 26+ without install permission, installApk opens the
 * unknown-sources settings screen with request code GET_UNKNOWN_APP_SOURCES and returns without
 * installing, so the caller must call it again after the result.
 */
package cn.telvavia.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.content.FileProvider

import cn.telvavia.app.activities.LoginActivity

import java.io.File
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

class AppUtils {
    companion object{
        val TAG = "AppUtils"
        /**
         * Request code that the caller's activity result handler can match to tell the
         * unknown-sources settings screen has returned.
         */
        const val GET_UNKNOWN_APP_SOURCES = 10015
        fun getTime(time: String): String {
            return SimpleDateFormat("yyyy-MM-dd").format(formatDateTow(time))
        }

        fun longToMDHM(strDate: String?): String {
            val date = formatDateTow(strDate)
            return SimpleDateFormat("yyyy-MM-dd").format(date)
        }

        /**
         * The ParsePosition overload returns null instead of throwing when the text does not start
         * with a yyyy-MM-dd date. Any characters after the day field are ignored.
         */
        fun formatDateTow(strDate: String?): Date? {
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val pos = ParsePosition(0)
            return formatter.parse(strDate, pos)
        }

        fun forMatDate(strDate: String?): String {
            val date = formatDateonn(strDate)
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        }

        /**
         * The no-position parse throws ParseException unless the text starts with date, literal T
         * and time.
         */
        fun formatDateonn(strDate: String?): Date {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            return formatter.parse(strDate)
        }

        /**
         * Both inputs must parse as Double or NumberFormatException is thrown. The result is
         * Double's string form, so "10" and "3" give "7.0", and "0.3" minus "0.1" gives
         * "0.19999999999999998".
         */
        fun Moneyjisuan(originalPrice: String, s: String): String {
            return (originalPrice.toDouble() - s.toDouble()).toString()
        }

        /**
         * 获取app 包名
         */
        fun getAppPackageName(context: Context): String {
            var packageName: String
            try {
                val pm: PackageManager = context.getPackageManager()
                val info: PackageInfo = pm.getPackageInfo(context.getPackageName(), 0)
                packageName = info.packageName
            } catch (e: Exception) {
                // Any lookup failure yields an empty string instead of propagating.
                packageName = ""
            }
            return packageName
        }
        fun startToLogin(context: Context) {
            LoginActivity.launch(context)
        }
        /**
         *
         * 获取文件的 Uri
         *
         */
        fun getUri(context: Context, file: File): Uri {
            var uri: Uri
            //判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= 24) {
                // "cn.telvavia.app.fileprovider"即是在清单文件中配置的authorities
                uri = FileProvider.getUriForFile(context, "cn.telvavia.app.fileprovider", file)
            } else {
                // 低于7.0直接获取uri
                uri = Uri.fromFile(file)
            }
            return uri
        }

        fun installApk(filePath: String, activity: Activity) {
            val file = File(filePath);
            if (!file.exists()) {
                Log.e(TAG, "installApk: 文件不存在")
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            val data = getUri(activity, file)
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                if (Build.VERSION.SDK_INT >= 26) {
                    val hasInstallPermission = activity.packageManager.canRequestPackageInstalls()
                    if (!hasInstallPermission) {
                        val packageUri: Uri = Uri.parse("package:" + activity.packageName)
                        val intent: Intent =
                            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                        activity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES)
                        return
                    }
                }
                // Lets the installer read the content Uri produced by getUri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive")
            // Needed so the installer can start as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }


}
