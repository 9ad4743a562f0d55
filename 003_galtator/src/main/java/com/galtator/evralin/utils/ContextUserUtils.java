/*
 * Performs receiver registration, activity starts, activity queries and broadcasts for a chosen
 * user id by calling the platform's hidden per-user methods through ReflectUtils and
 * UserHandleUtils. Two methods fall back to the plain Context call for a sentinel id: -1 when
 * registering and -2 when sending a single broadcast. getLaunchIntentForPackageAsUser builds on
 * queryIntentActivitiesAsUser to find a package's entry activity for that user.
 */
package com.galtator.evralin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.UserHandle;
import android.util.Log;

import java.util.List;

public class ContextUserUtils {


   public static void registerReceiverAsUser(Context context, BroadcastReceiver receiver, IntentFilter filter, int userId, Handler handler) {
       // An id of -1 takes the ordinary registration, which covers only the app's own user.
       if (userId == -1) {
           context.registerReceiver(receiver, filter);
       } else {
          // The hidden overload's arguments are receiver, user, filter, a permission string and a
          // handler. A null permission means senders need no permission.
          ReflectUtils.invokeMethod(Context.class, context, "registerReceiverAsUser", new Class[]{BroadcastReceiver.class, UserHandle.class, IntentFilter.class, String.class, Handler.class}, new Object[]{receiver, UserHandleUtils.getUserHandleForUserId(userId), filter,
                   null, handler});
       }
   }

    public static void startActivityAsUser(Context context, Intent intent, int userId) {
        try {
            UserHandle userHandle = UserHandleUtils.getUserHandleForUserId(userId);
            ReflectUtils.invokeMethod(Context.class, context, "startActivityAsUser", new Class[]{Intent.class, UserHandle.class}, new Object[]{intent, userHandle});
        } catch (Exception e) {
            Log.e("exvmosR", "startActivityAsUser", e);
        }
    }

    public static Intent getLaunchIntentForPackageAsUser(Context context, String packageName, int userId) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> ris;
            Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
            // CATEGORY_INFO activities are tried first, and CATEGORY_LAUNCHER is used only when
            // that query finds nothing.
            intentToResolve.addCategory(Intent.CATEGORY_INFO);
            intentToResolve.setPackage(packageName);
            ris = queryIntentActivitiesAsUser(pm, intentToResolve, 0, userId);
            if (ris == null || ris.size() <= 0) {
                intentToResolve.removeCategory(Intent.CATEGORY_INFO);
                intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
                intentToResolve.setPackage(packageName);
                ris = queryIntentActivitiesAsUser(pm, intentToResolve, 0,userId);
            }
            if (ris == null || ris.size() <= 0) {
                return null;
            }
            // Copying the query intent keeps its action, category and package. The first match
            // becomes the explicit component, and NEW_TASK lets it start from a context that is
            // not an activity.
            Intent intent = new Intent(intentToResolve);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(ris.get(0).activityInfo.packageName, ris
                    .get(0).activityInfo.name);
            return intent;
        }catch (Exception e){
            e.printStackTrace();
            // Any failure in the queries or in building the intent gives null, the same result as
            // when no activity matches.
            return null;
        }
    }


    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags, int userId) {

        PackageManager context = pm;
        Class[] paramTypes = new Class[3];
        paramTypes[0] = Intent.class;
        paramTypes[1] = int.class;
        paramTypes[2] = int.class;
        Object[] params = new Object[3];
        params[0] = intent;
        params[1] = flags;
        params[2] = userId;

        // The reflective lookup finds the hidden method by its parameter types, so they must stay
        // Intent, int, int in this order to match the params array.
        return (List<ResolveInfo>) ReflectUtils.invokeMethod(PackageManager.class, context, "queryIntentActivitiesAsUser", paramTypes, params);
    }

    public static void sendBroadcastToAllUser(Context context, Intent intent) {
        List<UserHandle> userProfiles = UserHandleUtils.getUserProfiles(context);
        // The intent is sent once per profile only when there is more than one profile. A null or
        // single-entry list falls back to one plain broadcast.
        if (userProfiles != null && userProfiles.size() > 1) {
            for (final UserHandle userHandle : userProfiles) {
                context.sendBroadcastAsUser(intent, userHandle);
            }
        } else {
            context.sendBroadcast(intent);
        }
    }


    public static void sendBroadcastAsUser(Context context, Intent intent, int userId) {
        // -2 takes the plain call for the calling user. Any other id is first turned into a
        // UserHandle.
        if (userId == -2) {
            context.sendBroadcast(intent);
        } else {
            context.sendBroadcastAsUser(intent, UserHandleUtils.getUserHandleForUserId(userId));
        }
    }

}
