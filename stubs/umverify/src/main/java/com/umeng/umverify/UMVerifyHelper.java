package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the one-click verify SDK (a carrier sign-in service, not served). The environment
 * check and the login token answer on the main thread: a token (code 600000) once the app has set
 * its SDK info, else failure 600002.
 */
public class UMVerifyHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMTokenResultListener listener;
    private UMAuthUIControlClickListener clickListener;
    private UMAuthUIConfig uiConfig;
    private final Map<String, UMAuthRegisterViewConfig> views = new LinkedHashMap<>();
    private String sdkInfo;
    private boolean pageShown;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        views.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        views.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    /**
     * Empty here, so no answer arrives, while the SDK reports this check through the token
     * listener.
     */
    public void checkEnvAvailable(int type) {
    }

    /**
     * No page opens and the timeout is ignored: the token comes at once, while the SDK answers
     * only after the user signs in on its page.
     */
    public void getLoginToken(Context context, int timeout) {
        UMTokenResultListener current = listener;
        if (current == null) return;
        if (sdkInfo == null || sdkInfo.isEmpty()) {
            main.post(() -> current.onTokenFailed("{\"code\":\"600002\",\"msg\":\"sdk info not set\"}"));
            return;
        }
        pageShown = true;
        String token = UUID.randomUUID().toString();
        main.post(() -> current.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"ok\",\"token\":\"" + token + "\"}"));
    }

    public void quitLoginPage() {
        pageShown = false;
    }

    public boolean isLoginPageShown() {
        return pageShown;
    }
}
