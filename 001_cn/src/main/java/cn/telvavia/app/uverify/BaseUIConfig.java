/*
 * Holds what every one-click login page config needs: the activity, its application context for
 * resources, and the verify helper. init picks the full-screen portrait config. Subclasses place
 * the switch text built here on their page. release takes the listeners and the registered views
 * and XML layouts off the helper, so the helper no longer calls into this page.
 */
package cn.telvavia.app.uverify;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umverify.UMVerifyHelper;

import cn.telvavia.app.R;

/**
 * The common part of the one-click login page's configs: the activity it shows over, the verify
 * helper, and the "other ways to log in" switch that the page shows below the login button.
 */
public abstract class BaseUIConfig implements AuthPageConfig {
    protected Activity mActivity;
    protected Context mContext;
    protected UMVerifyHelper mAuthHelper;

    public BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        mActivity = activity;
        // The application context is used only to read display metrics. Views are built on the
        // activity so they take its theme.
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /** The page's style: full-screen portrait. */
    public static AuthPageConfig init(Activity activity, UMVerifyHelper authHelper) {
        return new FullPortConfig(activity, authHelper);
    }

    /** The switch text, centred, marginTop dp from the page's top. */
    protected View initSwitchView(int marginTop) {
        TextView switchView = new TextView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // marginTop is given in dp and turned into pixels: 300 at density 3 gives 900.
        params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop,
                mContext.getResources().getDisplayMetrics()), 0, 0);
        switchView.setText(R.string.switch_msg);
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchView.setGravity(Gravity.CENTER);
        switchView.setLayoutParams(params);
        return switchView;
    }

    /**
     * There is nothing to refresh here; a subclass overrides this if its page needs to.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void release() {
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }
}
