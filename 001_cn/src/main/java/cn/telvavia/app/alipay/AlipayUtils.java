/*
 * Starts an Alipay payment on a background thread and passes the outcome to one static callback on
 * the main thread. startAlipayAsync stores the callback and runs PayTask.payV2 on a new thread.
 * The result map comes back to the main-looper handler as an SDK_PAY_FLAG message. The handler
 * turns status "9000" into code 200 and any other status into 201, each with a localized message.
 * All state is static, so a new call replaces the previous callback, and release drops the
 * callback along with any result still queued.
 */
package cn.telvavia.app.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.telvavia.app.MainApplication;
import cn.telvavia.app.R;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.Objects;

public class AlipayUtils {
    private static final String TAG = AlipayUtils.class.getSimpleName();
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Only one callback exists at a time; whichever call came last receives every later result.
     */
    private static OnAlipayCallback mCallback;
    private static Runnable payRunnable;
    private static Thread payThread;
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj carries the Map that payV2 returned in the pay thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e(TAG, "-----------------pay success");
                        if (mCallback != null) {
                            // MainApplication.getApp() must not be null here, or requireNonNull
                            // throws before the callback runs.
                            mCallback.onResult(200, Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.pay_success));
                        }
                    } else {
                        Log.e(TAG, "---------------------pay fail");
                        if (mCallback != null) {
                            mCallback.onResult(201, Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.pay_failed));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public static void startAlipayAsync(Activity activity, String orderInfo, OnAlipayCallback callback) {
        mCallback = callback;
        payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //订单信息
                Log.e("阿里支付返回结果===>", "orderInfo  " + orderInfo);
                //true代表支付完成后会有回跳页面，false代表支付完成后无回跳页面
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("阿里支付返回结果===>", "结果  " + result);
                // payV2 blocks until the payment flow ends, so the result is handed to the main
                // thread only after that.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Clearing mCallback means the handler skips delivery even for a message it is already
     * handling, and removeMessages drops any result still queued.
     */
    public static void release() {
        mCallback = null;
        payRunnable = null;
        handler.removeMessages(SDK_PAY_FLAG);
        if (payThread != null) {
            // Results that arrive after this point are not delivered.
            payThread.interrupt();
            payThread = null;
        }
    }

    /**
     * resultCode is 200 for success and 201 for anything else; msg is the matching localized text.
     */
    public interface OnAlipayCallback {
        void onResult(int resultCode, String msg);
    }
}
