/*
 * Sets up a full-screen portrait one-tap login page through the UMVerify helper held by the base
 * class. configAuthPage first registers a click listener that reacts to the page's control codes.
 * It then clears earlier custom view registrations and adds one switch view that closes the page.
 * Last, it builds a UI config with privacy links, status bar, animation, image and orientation
 * settings and hands it to the helper. The listener, the custom view and the builder all act on
 * the same helper, activity and context from the base class.
 */
package cn.telvavia.app.uverify;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.telvavia.app.R;
import cn.telvavia.app.utils.DataUtils;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPortConfig extends BaseUIConfig {
    /**
     * Tag used by every Log.e call in the click listener below.
     */
    private final String TAG = "全屏竖屏样式";

    public FullPortConfig(Activity activity, UMVerifyHelper umVerifyHelper) {
        super(activity, umVerifyHelper);
    }

    @Override
    public void configAuthPage() {
        /*
          设置授权页点击事件的监听器:
          1、点击返回按钮 id = 700000
          2、点击登录按钮 id = 700002
          3、点击切换按钮 id = 700001
          4、点击checkbox id = 700003
          5、点击协议富文本文字 id = 700004
         */
        mAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // The payload is parsed once, before the switch, so a malformed string jumps
                // straight to the catch and no case runs; codes not listed fall through the switch
                // with no effect.
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    switch (code) {
                        case "700000":
                            Log.e(TAG, "点击了授权页默认返回按钮");
                            // Besides quitting the login page, the host activity is finished, so
                            // the back button closes both.
                            mAuthHelper.quitLoginPage();
                            mActivity.finish();
                            break;
                        case "700001":
                            Log.e(TAG, "点击了授权页默认切换其他登录方式");
                            break;
                        case "700002":
                            // getBoolean throws JSONException when "isChecked" is absent; the
                            // catch below only logs it.
                            boolean isProtocolChecked = jsonObject.getBoolean("isChecked");
                            // Only the unchecked case shows the agreement toast; a checked box
                            // does nothing in this handler.
                            if (!isProtocolChecked) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.agree_agreement_ago_to_login), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "700003":
                            boolean isChecked = jsonObject.getBoolean("isChecked");
                            Log.e(TAG, "checkbox状态变为" + isChecked);
                            break;
                        case "700004":
                            Log.e(TAG, "点击协议，name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString("url"));
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "FullPORTConfig: " + e.toString());
                }
            }
        });


        // Clearing both kinds of registration first means a repeated configAuthPage call starts
        // from an empty set instead of adding a second "switch_msg" view.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        // Unlike code 700000 above, clicking this view only quits the login page and leaves the
        // host activity running.
        mAuthHelper.addAuthRegistViewConfig("switch_msg", new UMAuthRegisterViewConfig.Builder()
                .setView(initSwitchView(350))
                .setRootViewId(0)
                .setCustomInterface(new UMCustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        //点击切换按钮时，终止页面
                        mAuthHelper.quitLoginPage();
                    }
                })
                .build());

        // 竖屏时，适配 O
        int screenOrientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // screenOrientation is BEHIND only when SDK_INT equals O (API 26) and sensor portrait on
        // every other level, so API 27 gets sensor portrait; the two privacy entries pair the user
        // and private agreement strings with DataUtils.getWebResource for 2 and 1.
        UMAuthUIConfig.Builder builder = new UMAuthUIConfig.Builder()
                .setAppPrivacyOne(mContext.getResources().getString(R.string.login_user_agreement), DataUtils.getWebResource(mActivity, 2))
                .setAppPrivacyTwo(mContext.getResources().getString(R.string.login_private_agreement), DataUtils.getWebResource(mActivity, 1))
                .setAppPrivacyColor(Color.GRAY, Color.BLUE)//隐私条款颜色
                .setSwitchAccHidden(true)//隐藏“切换为短信登录”按钮
                .setLogBtnToastHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)//状态栏亮色
                .setWebNavTextSizeDp(20)
                .setAuthPageActIn("in_activity", "out_activity")//动画
                .setAuthPageActOut("in_activity", "out_activity")//动画
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setNavHidden(true)
                .setNavReturnImgPath("icon_close")
                .setPageBackgroundPath("bg_login")
                .setScreenOrientation(screenOrientation);
        // The logo is added after the chained calls, using the logo_start mipmap.
        builder.setLogoImgDrawable(mContext.getResources().getDrawable(R.mipmap.logo_start));

        // The settings reach the helper only through this call; until create() runs, nothing in
        // the builder has any effect.
        mAuthHelper.setAuthUIConfig(builder.create());
    }
}
