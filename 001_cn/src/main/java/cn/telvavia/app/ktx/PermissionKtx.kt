/*
 * Helpers for system settings screens: battery optimization, permission to install unknown apps,
 * and the package installer, plus a float resource reader and a keyboard hider. Each helper that
 * starts a screen adds FLAG_ACTIVITY_NEW_TASK, so it can be called from a non-activity context.
 * isSupportedIgnoringBatteryOptimizations resolves the same intent that
 * requestIgnoringBatteryOptimizations fires.
 */
package cn.telvavia.app.ktx

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.FileProvider
import java.io.File

/** The app runs free of the system's battery optimizations. */
fun isIgnoringBatteryOptimizations(context: Context): Boolean =
    context.getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(context.packageName) == true

/** The system lets apps ask to be left out of battery optimizations. */
fun isSupportedIgnoringBatteryOptimizations(context: Context): Boolean =
    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName)).resolveActivity(context.packageManager) != null

/** Asks the user to leave the app out of battery optimizations. */
@SuppressLint("BatteryLife")
fun requestIgnoringBatteryOptimizations(context: Context) {
    // startActivity throws ActivityNotFoundException when nothing resolves this intent.
    // isSupportedIgnoringBatteryOptimizations tests that same intent beforehand.
    context.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The system's list of battery optimizations, where the user turns it back on. */
fun startBatteryOptimizationsIntent(context: Context) {
    context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The app may install apks it downloaded. */
fun Context.isGrantedUnknownAppSourcesPermission(): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()

/** The system page where the user lets the app install apks. */
fun Context.startUnknownAppSourcesPermissionIntent() {
    // The package data URI opens this app's own page rather than the list of all apps.
    startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Hands the apk to the system installer through the app's file provider. */
fun startInstallIntent(context: Context, apkFile: File) {
    // The authority must equal the provider declared for the package name plus .fileprovider. The
    // file must also lie under a path that provider exposes, or getUriForFile throws
    // IllegalArgumentException.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apkFile)
    // The read grant lets the installer open the content URI, which it could not read otherwise.
    context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
}

/** A float resource, e.g. a dimen declared with format="float". */
fun Resources.getFloatValue(id: Int): Float {
    val value = TypedValue()
    // Passing true follows references down to the final value. A value that is not a float still
    // has its raw data read as float bits.
    getValue(id, value, true)
    return value.float
}

fun EditText.hideSoftInput() {
    // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
    context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
}
