/*
 * Handles a broadcast on Android 11 (API 30) and later by deleting a marker file named
 * receivedBroad from external storage, raising an app-not-responding report and then ending the
 * current process. Below API 30 it only logs and returns.
 */
package cn.telvavia.app.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.galtator.core.utils.NativeUtil;

import java.io.File;

public class DetectPhantomProcessReceive extends BroadcastReceiver {

    private static final String TAG = "DetectPhantomProcess";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Below API 30 the receiver returns at once, so the file and the process are left
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Log.i(TAG, "not android R ");
            return;
        }
        // The marker sits at the root of shared external storage, and delete runs only when the
        // file exists.
        File receivedBroad = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "receivedBroad");
        if (receivedBroad.exists()) {
            receivedBroad.delete();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.appNotResponding("CUSTOM ANR");
        Log.i(TAG, "onReceive :" + Process.myPid());
        // Both kill calls below are given this process's own pid.
        Process.killProcess(Process.myPid());
        NativeUtil.killPid(Process.myPid());
        context.unregisterReceiver(this);
    }
}
