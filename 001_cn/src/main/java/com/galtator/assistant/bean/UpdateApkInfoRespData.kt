package com.galtator.assistant.bean

/** The update offer that AppVersionUpdateDialog shows: the app's own update info (versionName, versionCode, updateContent, downloadUrl). */
typealias UpdateApkInfoRespData = cn.telvavia.app.data.AppUpdateInfo
