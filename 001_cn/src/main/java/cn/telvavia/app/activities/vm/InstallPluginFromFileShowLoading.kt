/*
 * Maps the plugin type to an installing message, falling back to a generic message for any other
 * type, and shows it in the loading dialog with the activity as context.
 */
package cn.telvavia.app.activities.vm

import cn.telvavia.app.R
import cn.telvavia.app.dialog.LoadingDialogKit
import com.galtator.sdk.PluginType

private suspend fun VmsSettingActivity.installPluginFromFileShowLoading(it: PluginType) {
    val tips = when (it) {
        PluginType.ROOT -> {
            R.string.message_plugin_installing_root
        }
        PluginType.XPOSED -> {
            R.string.message_plugin_installing_xposed
        }
        PluginType.GOOGLE_SERVICE -> {
            R.string.message_plugin_installing_google
        }
        else -> {
            R.string.message_plugin_installing
        }
    }
    LoadingDialogKit.show(this, tips)
}
