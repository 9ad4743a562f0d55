package com.galtator.evralin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * 多用户 intent 工具
 */
public class MultiUserIntents {
    /***
     * 注册接收器指定用户
     *
     * @param paramContext 上下文
     * @param paramBroadcastReceiver 广播接收
     * @param paramIntentFilter 意图过滤
     * @param paramInt 用户 id
     * @param paramHandler 参数处理程序handle
     */
    public static void registerReceiverAsUser(Context paramContext,
                                              BroadcastReceiver paramBroadcastReceiver,
                                              IntentFilter paramIntentFilter,
                                              int paramInt, Handler paramHandler) {
        // 用户 id 为 -1
        if (paramInt == -1) {
            // 注册接收器
            if (Build.VERSION.SDK_INT >= 26) {
                // RECEIVER_NOT_EXPORTED：不导出接收方
                paramContext.registerReceiver(paramBroadcastReceiver,
                        paramIntentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Before API 26 there is no overload that takes flags.
                paramContext.registerReceiver(paramBroadcastReceiver,
                        paramIntentFilter);
            }
        } else {
            // 反射调用Context --> registerReceiverAsUser(BroadcastReceiver, UserHandle, IntentFilter,String, Handler)
            ReflectUtils.invokeMethod(Context.class, paramContext, "registerReceiverAsUser",
                    new Class[]{BroadcastReceiver.class, UserHandle.class, IntentFilter.class,
                            String.class, Handler.class}, new Object[]{
                            paramBroadcastReceiver, UserProfileHelper.getUserHandleForUserId(paramInt),
                            paramIntentFilter, null, paramHandler});
        }
    }

    /***
     * 启动活动指定用户
     *
     * @param context 上下文
     * @param intent 参数意图
     * @param userId 用户 id
     */
    public static void startActivityAsUser(Context context, Intent intent, int userId) {

        // Failures, including a null handle from getUserHandleForUserId, are only logged.
        try {
            Class<Context> contextClass = Context.class;
            UserHandle userHandle = UserProfileHelper.getUserHandleForUserId(userId);
            ReflectUtils.invokeMethod(contextClass, context, "startActivityAsUser",
                    new Class[]{Intent.class, UserHandle.class}, new Object[]{intent, userHandle});
        } catch (Exception e) {
            Log.e("exvmosR", "startActivityAsUser", e);
        }

    }


    /**
     * returns an Intent that can be used to launch the given package.
     *
     * @param context   The application context.
     * @param pkgName   The package name of the component that provides the
     *                  ACTION_MAIN/CATEGORY_INFO or ACTION_MAIN/CATEGORY_LAUNCHER
     *                  of an application.
     * @param profileId target user id.
     *
     * @return A fully-qualified {@link Intent} that can be used to launch the
     *      main activity in the package. Returns {@code null} if the package
     *      does not contain such an activity.
     */
    public static Intent getLaunchIntentForPackageAsUser(Context context, String pkgName, int profileId) {
        try {
            PackageManager pm = context.getPackageManager();
            // CATEGORY_INFO is tried first, then CATEGORY_LAUNCHER if nothing matches. The same
            // intent object is modified in place.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_INFO);
            intent.setPackage(pkgName);
            List<ResolveInfo> resolveInfoList = queryIntentActivitiesAsUser(pm, intent, 0, profileId);
            if (resolveInfoList == null || resolveInfoList.size() <= 0) {
                intent.removeCategory(Intent.CATEGORY_INFO);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(pkgName);
                resolveInfoList = queryIntentActivitiesAsUser(pm, intent, 0, profileId);
            }
            if (resolveInfoList == null || resolveInfoList.size() <= 0) {
                return null;
            }
            // The copy keeps the action, category and package. setFlags replaces any flags with
            // NEW_TASK alone, so the intent can be started from a context that is not an activity.
            Intent intent2 = new Intent(intent);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When several activities qualify, the first one in the list wins.
            intent2.setClassName(resolveInfoList.get(0).activityInfo.packageName, resolveInfoList.get(0).activityInfo.name);
            return intent2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * queries a list of activities available for the given user.
     *
     * @param pm
     *            The PackageManager.
     * @param intent the query intent.
     * @param flags to further filter the query.
     * @param userId target user id.
     *
     * @return A List<ResolveInfo> containing one entry for each matching
     * Activity.
     */
    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags, int userId) {
        // Returns null when the hidden call fails. The launch lookup above treats that the same as
        // no match.
        return (List) ReflectUtils.invokeMethod(PackageManager.class, pm, "queryIntentActivitiesAsUser",
                new Class[]{Intent.class, int.class, int.class}, new Object[]{
                        intent, flags, userId});
    }

    public static void sendBroadcastToAllUser(Context paramContext, Intent paramIntent) 
    {
        List<UserHandle> localList = UserProfileHelper.getUserProfiles(paramContext);
        // With several profiles, one broadcast is sent per profile, including the caller's own.
        // With one profile, or a null list, a plain broadcast is sent instead.
        if (localList != null && localList.size() > 1)
        {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext())
                paramContext.sendBroadcastAsUser(paramIntent, (UserHandle)localIterator.next());
        }
        else
        {
            paramContext.sendBroadcast(paramIntent);
        }

    }

    public static void sendBroadcastAsUser(Context context, Intent intent, int userId) 
    {
        // -2 sends a plain broadcast. Every other id, including -1, is turned into a handle first.
        if (userId == -2)
        {
            context.sendBroadcast(intent);
        }
        else
        {
            context.sendBroadcastAsUser(intent, UserProfileHelper.getUserHandleForUserId(userId));
        }

    }
}
