package com.galtator.assistant.utils

import android.content.Context
import com.galtator.adbshellhelperlib.AdbShellCmdTool
import com.galtator.adbshellhelperlib.utils.printlnLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs on the IO dispatcher; send results are not checked, so a failed copy still reaches the
 * start step.
 */
suspend fun launchVMOSHelperService(
    adbPort: Int, context: Context,
): Unit = withContext(Dispatchers.IO) {
    val TAG = "startVMOSHelperService"
    val tool = AdbShellCmdTool(context).setPort(adbPort)
    // Same path is the copy target and the script that is run.
    val targetShPath = "/data/local/tmp" + "/vmos_starter_sh.sh"
    var cmd =
        "cp ${context.applicationInfo.nativeLibraryDir}/libvmos.so /data/local/tmp/vmos_starter"
    printlnLog("$TAG copyCmd1: $cmd")
    tool.send(cmd)
    cmd = "cp ${context.applicationInfo.nativeLibraryDir}/vmos_start_sh.so $targetShPath"
    printlnLog("$TAG copyCmd2: $cmd")
    tool.send(cmd)
    // Give the copied files time to land before running the script
    delay(1000)
    cmd = "sh -c $targetShPath"
    printlnLog("$TAG startCmd: $cmd")
    tool.send(cmd)
}
