package com.galtator.evralin.utils;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import com.galtator.evralin.ExConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class UserHandleUtils {
    private static final int FLAG_MANAGED_PROFILE = 0x0000020;

    private static final String FLYME_PARALLEL_SPACE_USER_NAME = "FlymeParallelSpace";

    public static final String KEY_USER = "user_id";

    /**
     * Returns the new profile's user id, or -1 if creating or starting it fails. A profile that
     * was created but failed to start is not removed.
     */
    public static int createProfileForUser(Context context) {
        UserManager mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        int userId = -1;
        try {
            int getIdentifier = getUserId();
            Object mUserInfo = mUserManager.getClass().getMethod(
                            "createProfileForUser", String.class, int.class, int.class)
                    .invoke(mUserManager, FLYME_PARALLEL_SPACE_USER_NAME,
                            FLAG_MANAGED_PROFILE, getIdentifier);

            if (mUserInfo != null) {
                userId = getUserIdFromUserInfo(mUserInfo);
                boolean isOk = startUser(userId);
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", "createProfileForUser startUserInBackground() userId = "
                            + userId + " | isOk = " + isOk);
                if (!isOk) {
                    userId = -1;
                }
            } else {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmosR", "createProfileForUser mUserInfo is null! ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public static int getUserId() {
        int uid = android.os.Process.myUid();
        return getUserIdForUid(uid);
    }

    public static int getUserIdForUid(int uid) {
        // Returns -1 if the hidden method cannot be called.
        Object object = ReflectUtils.invokeMethod(UserHandle.class, null, "getUserId", new Class[]{int.class}, new Object[]{uid});
        if (object != null) {
            return (int) object;
        }
        return -1;
    }


    public static UserHandle getUserHandleForUserId(int userId) {
        UserHandle userHandle = null;
        try {
            userHandle = (UserHandle) ReflectUtils.invokeMethod(UserHandle.class, null, "of", new Class[]{int.class}, new Object[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userHandle;
    }

    public static List<UserHandle> getUserProfiles(Context context) {
        try {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return userManager.getUserProfiles();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static boolean isMultipleUser(Context context) {
        List<UserHandle> userProfiles = getUserProfiles(context);
        // The calling user alone counts as one, so this needs at least one more profile.
        boolean multipleUser = userProfiles != null && userProfiles.size() > 1;
        return multipleUser;
    }

    public static int getUserHandleId(UserHandle userHandle) {
        try {
            Object identifier = ReflectUtils.invokeMethod(UserHandle.class, userHandle, "getIdentifier", null, null);
            if (identifier != null) {
                return (int) identifier;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int getUserIdFromUserInfo(Object userInfo) {
        int userId = -1;
        try {
            Class<?> userInfoClazz = userInfo.getClass();
            Field field_id = userInfoClazz.getDeclaredField("id");
            field_id.setAccessible(true);
            // Reads the hidden UserInfo.id field and gives -1 on failure.
            userId = (int) field_id.get(userInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userId;
    }

    public static boolean startUser(int userId) {
        try {
            // Uses ActivityManagerNative.getDefault, which is looked up by reflection, so any
            // failure returns false.
            Object iActivityManager = Class.forName("android.app.ActivityManagerNative")
                    .getMethod("getDefault").invoke(null);
            Method startUserInBackground = iActivityManager.getClass()
                    .getMethod("startUserInBackground", int.class);
            boolean isOk = (boolean) startUserInBackground.invoke(iActivityManager, userId);
            return isOk;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
