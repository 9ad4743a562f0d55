/*
 * Gson turns these fields into the feedback content by their names, so renaming a field changes
 * the JSON key that is sent.
 */
package com.galtator.assistant.bean

/** What ActivationFailFeedbackDialog reports of a failed activation. */
class ActivationFailFeedbackParams {
    var rom_info: String? = null
    var user_email: String? = null
    var android_versoin: String? = null
    var error_code: String? = null
    var error_info: String? = null
    var vmos_assistant_version: String? = null
    var wifi_connected: Boolean = false
    var developer_open: Boolean = false
    var wireless_debugging_open: Boolean = false
}
