/*
 * Checks and requests runtime permissions and sends the user to system settings. applyPermissions
 * asks getDeniedPermissions for the missing permissions and requests only those, so an answer
 * arrives later in the activity's permission callback with the request code. The other methods
 * check permission state, the GPS provider or rationale without requesting anything.
 * checkVmPermission reads the app-op mode of another package, using getPackageInfo for its uid.
 */
package cn.telvavia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.telvavia.app.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Default request code; the activity's onRequestPermissionsResult receives 51 when the
     * two-argument applyPermissions is used.
     */
    public static final int REQUEST_CODE_PERMISSION = 51;

    public static String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String[] SMS_PERMISSION = new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS};

    public static String[] ALBUM_PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String[] VIDEO_PERMISSION = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    public static String[] CALL_LOG_PERMISSION = new String[]{Manifest.permission.READ_CALL_LOG};

    public static String[] CONTACTS_PERMISSION = new String[]{Manifest.permission.READ_CONTACTS};

    public static final String [] LOCATION_PERMISSION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String [] RECORDER_PERMISSION = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CONTACTS};

    /**
     * Uses REQUEST_CODE_PERMISSION as the request code.
     */
    public static boolean applyPermissions(Activity activity, String[] permissions) {
        return applyPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * Returns true both when nothing is missing and when a request was sent, so true does not mean
     * granted. Only an exception gives false, after showing a toast with its message.
     */
    public static boolean applyPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            String[] requests = getDeniedPermissions(activity, permissions);
            if(requests == null) return true;
            ActivityCompat.requestPermissions(activity, requests, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity,activity.getResources().getString(R.string.permission_function_exception)+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Returns null below API 23 or when all are granted, and never an empty array. For example,
     * {CAMERA, READ_SMS} with only CAMERA granted gives {READ_SMS}.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String item : permissions) {
                if (activity.checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(item);
                }
            }
            if (permissionList.size() > 0) {
                String[] requests = new String[permissionList.size()];
                return permissionList.toArray(requests);
            }
        }
        return null;
    }

    /**
     * True as soon as any single permission should show a rationale, and false for an empty array.
     */
    public static boolean isShouldRationale(String[] permissions, Activity activity) {
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkLocationPService(final Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location by network alone still gives false.
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return ok;
    }

    /**
     * Below API 23 this always returns true. An empty array also gives true, and one denied entry
     * gives false.
     */
    public static boolean checkedPermission(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission)!= PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so the user has to pick one of the
     * two buttons. The permission text is shown as the message.
     */
    public static void PermissionDialog(final Activity activity, String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.app_need_permission) + "\n\n");
        builder.setMessage(permission);
        builder.setNegativeButton(activity.getResources().getString(R.string.forget_it), new DialogInterface.OnClickListener() {//忘记这件事
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getResources().getString(R.string.to_setting), new DialogInterface.OnClickListener() {//去设置
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens this app's details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) { //抛出异常就直接打开设置页面
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only permissions[0] is used. An empty array throws, and a permission that has no app-op
     * makes permissionToOp return null.
     */
    public static void checkVmPermission(Context context,String pkgName, String[] permissions){
        Log.e("TAG", "checkVmPermission: "+permissions[0]);
        AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Log.e("TAG", "checkVmPermission: opsManager == null "+(opsManager==null));
        int flag = opsManager.checkOpNoThrow(AppOpsManager.permissionToOp(permissions[0]), getPackageInfo(context,pkgName).applicationInfo.uid, pkgName);
        Log.e("TAG", "checkVmPermission: "+flag);
        // 0 is AppOpsManager.MODE_ALLOWED. Only then is a watcher registered, and it only logs
        // changes to that op for pkgName.
        if (flag==0){
            opsManager.startWatchingMode( AppOpsManager.permissionToOp(permissions[0]),pkgName,new AppOpsManager.OnOpChangedListener(){
                @Override
                public void onOpChanged(String op, String packageName) {
                    Log.e("TAG", "onOpChanged: "+op+"\n-->"+packageName);
                }
            });
        }else{
            Log.e("TAG", "checkVmPermission: --不被允许设置权限 "+flag);
        }
    }
    /**
     * Returns flags-0 PackageInfo. An unknown package is rethrown as an unchecked
     * RuntimeException, so callers such as checkVmPermission get no null result.
     */
    public static PackageInfo getPackageInfo(Context context,String packages){
        PackageInfo packageInfo=null;
        try {
            packageInfo = Build.VERSION.SDK_INT >= 33 ? context.getPackageManager().getPackageInfo(packages, 0) : context.getPackageManager().getPackageInfo(packages, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        Log.e("TAG", "getPackageInfo: "+packageInfo.packageName);
        return packageInfo;
    }



}
