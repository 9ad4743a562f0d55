/*
 * Builds the camera list a VM is given from the host's CameraManager, plus an entry with id
 * default whenever a static flag is on. The two Context methods only flip that flag.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.galtator.sdk.VMOSAppContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host's cameras as a VM sees them: the real ones, or a default virtual camera when the host
 * has none.
 */
public class CameraUtil {
    private static boolean defaultDevice;

    /** A JSON array of {id, facing}, the default device last when it is built. */
    public static String CameraList() {
        JSONArray list = new JSONArray();
        try {
            CameraManager manager = (CameraManager) VMOSAppContext.getContext().getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // A camera that reports no facing gets -1; a host with back camera 0 and front
                // camera 1 yields [{id:"0",facing:1},{id:"1",facing:0}].
                list.put(new JSONObject().put("id", id).put("facing", facing == null ? -1 : facing));
            }
            if (defaultDevice) {
                list.put(new JSONObject().put("id", "default").put("facing", CameraCharacteristics.LENS_FACING_BACK));
            }
        } catch (Exception e) {
            // On any failure the cameras gathered so far are returned, and the default entry may
            // be missing.
            e.printStackTrace();
        }
        return list.toString();
    }

    public static void buildDefaultCamDevice(Context context) {
        defaultDevice = true;
    }

    /** True when there was a default device to remove. */
    public static boolean removeDefaultCamDevice(Context context) {
        boolean had = defaultDevice;
        defaultDevice = false;
        return had;
    }
}
