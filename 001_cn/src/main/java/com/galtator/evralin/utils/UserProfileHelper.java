package com.galtator.evralin.utils;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import com.galtator.evralin.ExConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflection helpers over hidden user and profile calls. Lookups report failure as -1 or null
 * rather than throwing.
 */
public class UserProfileHelper
{
    public static final String KEY_USER = "user_id";
    private static final int PROFILE_FLAGS = 32;
    private static final String PROFILE_NAME = "FlymeParallelSpace";

    public static int createProfileForUser(Context paramContext)
    {
        UserManager localUserManager = (UserManager)paramContext.getSystemService("user");
        // Stays -1 when the framework returns no user info, so the caller cannot tell that case
        // from an exception.
        int i = -1;
        try
        {
            int j = getUserId();
            // Hidden three-argument createProfileForUser(name, flags, userId). The new profile is
            // created under the calling process's user.
            Method localMethod = localUserManager.getClass().getMethod("createProfileForUser", new Class[] { String.class, Integer.TYPE, Integer.TYPE });
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = "FlymeParallelSpace";
            arrayOfObject[1] = Integer.valueOf(32);
            arrayOfObject[2] = Integer.valueOf(j);
            Object localObject = localMethod.invoke(localUserManager, arrayOfObject);
            if (localObject == null)
            {
                if (ExConstants.DEBUG_LOG)
                    ExLog.d("exvmosR", "createProfileForUser mUserInfo is null! ");
            }
            else
            {
                // The returned object's class is not known at compile time, so its id is read
                // reflectively.
                i = getProfileId(localObject);
                boolean success = startUser(i);
                if (ExConstants.DEBUG_LOG)
                    ExLog.d("exvmosR", "createProfileForUser startUserInBackground() userId = " + i + " | isOk = " + success);
                // A profile that was created but could not be started is still reported as -1.
                if (!success)
                    return -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        return i;
    }

    public static int getUserId()
    {
        return getUserIdForUid(android.os.Process.myUid());
    }

    /**
     * Uses the hidden static UserHandle.getUserId(int). On stock Android, uid 1010123 gives user
     * 10, because each user spans 100000 uids. Returns -1 when the call fails.
     */
    public static int getUserIdForUid(int uid)
    {
        Object result = ReflectUtils.invokeMethod(UserHandle.class, null, "getUserId",
                new Class[] { int.class }, new Object[] { uid });
        if (result != null)
            return (Integer)result;

        return -1;
    }

    /**
     * Returns null when the call fails, and callers pass that null handle on unchanged.
     */
    public static UserHandle getUserHandleForUserId(int paramInt)
    {
        Object obj = null;
        try
        {
            obj = ReflectUtils.invokeMethod(UserHandle.class, null, "of",
                    new Class[] { int.class }, new Object[] { paramInt });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return (UserHandle)obj;
    }

    public static List<UserHandle> getUserProfiles(Context paramContext)
    {
        Object localObject = null;
        try
        {
            UserManager localUserManager = (UserManager)paramContext.getSystemService("user");
            // Returns null below API 21 or on failure. Otherwise the list includes the calling
            // user itself.
            if (Build.VERSION.SDK_INT >= 21)
                localObject = localUserManager.getUserProfiles();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return (List<UserHandle>)localObject;
    }

    public static boolean isMultipleUser(Context paramContext)
    {
        List<UserHandle> localList = getUserProfiles(paramContext);
        boolean bool;
        if ((localList != null) && (localList.size() > 1))
            bool = true;
        else
            bool = false;
        return bool;
    }
    /**
     * Returns -1 when getIdentifier cannot be invoked.
     */
    public static int getUserHandleId(UserHandle paramUserHandle)
    {
        int i = -1;
        try
        {
            Object result = ReflectUtils.invokeMethod(UserHandle.class, paramUserHandle, "getIdentifier",
                    null, null);
            if (result != null)
                return (Integer)result;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return i;
    }
    /**
     * Reads the declared "id" field. Returns -1 if the field is missing or cannot be read.
     */
    private static int getProfileId(Object mUserInfo)
    {
        int i = -1;
        try
        {
            Field localField = mUserInfo.getClass().getDeclaredField("id");
            localField.setAccessible(true);
            i = (Integer)localField.get(mUserInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Returns false on any reflection failure, including when ActivityManagerNative or
     * startUserInBackground does not exist.
     */
    public static boolean startUser(int userId) {
        try {
            Object iActivityManager = Class.forName("android.app.ActivityManagerNative")
                    .getMethod("getDefault").invoke(null);
            
            return (boolean)iActivityManager.getClass()
                    .getMethod("startUserInBackground", int.class)
                    .invoke(iActivityManager, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
