/*
 * Sends payment, text-share and login requests to WeChat through one static IWXAPI. getWXAPI
 * creates that API the first time it is needed and registers Constants.WX_APP_ID with it.
 * getInstance must run before any other call, because it stores the application context that
 * getWXAPI and isWeChatAppInstalled read. All fields are static, so every caller shares the
 * context and the API object. The class also has helpers for turning a bitmap into JPEG bytes and
 * for checking whether an app is installed.
 */
package cn.telvavia.app.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import cn.telvavia.app.R;
import cn.telvavia.app.data.WechatOrderBean;
import cn.telvavia.app.utils.Constants;

import com.luck.picture.lib.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WXPayUtils {
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    // 微信客户端支持的最低 API 版本
    private static final int TIMELINE_SUPPORTED_VERSION = 570425345;

    private static WXPayUtils instance;
    private static IWXAPI iwxapi;
    private static PayReq req;
    private static Context mContext;
    private static Activity mActivity;

    /**
     * Creates the API only once; later calls reuse it even if getInstance has since supplied a
     * different context.
     */
    public IWXAPI getWXAPI() {
        if(iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(mContext, null);
            req = new PayReq();
            iwxapi.registerApp(Constants.WX_APP_ID);
        }
        return iwxapi;
    }

    /**
     * Returns the single instance but replaces the stored context and activity with this caller's
     * on every call.
     */
    public static WXPayUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new WXPayUtils();
        }
        mContext = activity.getApplicationContext();
        mActivity = activity;
        return instance;
    }

    //发起微信支付
    public void toWXPay(WechatOrderBean bean) {
        // Each field is copied unchanged from the bean, including sign, so the server must already
        // have prepared and signed the order.
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.packageValue = bean.getPackage();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        getWXAPI().sendReq(request);
    }

    /**
     * 分享文字到微信
     * @param inviterName
     * @param inviteCode
     */
    public void shareTxtToWechat(Context context, String inviterName, String inviteCode) {
        // Fills the invitation_content format string with the inviter's name and code; the same
        // text serves as body and description.
        String invitation = context.getString(R.string.invitation_content, inviterName, inviteCode);
        WXTextObject textObj = new WXTextObject();
        textObj.text = invitation;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = invitation;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the text to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        getWXAPI().sendReq(req);
    }

    //微信登陆
    public void wechatLogin(Context context) {
        // Shows a toast and sends nothing when WeChat is missing.
        if (!getWXAPI().isWXAppInstalled()) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.your_device_no_install_wechat));
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";//应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            req.state = "wechat_sdk_demo_test";//用于保持请求和回调的状态，授权请求或原样带回
            getWXAPI().sendReq(req);
        }
    }

    /**
     * Compresses at JPEG quality 100; when needRecycle is true the bitmap is recycled, and the
     * caller must not draw it afterwards.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isWeChatAppInstalled() {
        boolean installed = false;
        // Trusts the SDK check first, then falls back to scanning installed packages for
        // com.tencent.mm, ignoring case.
        if (getWXAPI().isWXAppInstalled() && getWXAPI().getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            installed = true;
        } else {
            PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            for (int i = 0; i < pinfo.size(); i++) {
                if ("com.tencent.mm".equalsIgnoreCase(pinfo.get(i).packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Null or empty names return false; otherwise a NameNotFoundException from getApplicationInfo
     * means the package is absent.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
