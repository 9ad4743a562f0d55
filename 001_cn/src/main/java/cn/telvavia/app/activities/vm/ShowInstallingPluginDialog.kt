/*
 * Opens a cancelable loading dialog whose message depends on the type of plugin being installed.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.R
import cn.telvavia.app.dialog.LoadingDialogKit
import com.galtator.sdk.PluginType

fun showInstallingPluginDialog(pluginType: PluginType, context: SynoTixActivity, activity: SynoTixActivity) {
    val cancelable = true
    // Root, Xposed and Google service each have their own message, and any other type falls back
    // to the generic installing text.
    val message = when (pluginType) {
        PluginType.ROOT -> R.string.message_plugin_installing_root
        PluginType.XPOSED -> R.string.message_plugin_installing_xposed
        PluginType.GOOGLE_SERVICE -> R.string.message_plugin_installing_google
        else -> R.string.message_plugin_installing
    }
    LoadingDialogKit.show(context, activity.getString(message), cancelable)
}
