/*
 * Exposes the app's server endpoints as methods on one shared instance. Each method builds a GET,
 * a POST with a Gson-serialised JSON body, or a bodiless POST through OkHttpUtils and hands the
 * call to an OnDefaultRequestCallBack2. On a response, that callback parses the body into the
 * caller's BaseBean subclass and routes it by its code to the caller's OnHttpRequestCallBack. On a
 * transport failure, bundleErrorRequest and getErrorMsg turn the exception text into a localized
 * message. Both paths finish by calling onHttpComplete.
 */
package cn.telvavia.app.httpok;

import android.text.TextUtils;
import android.util.Log;

import cn.telvavia.app.MainApplication;
import cn.telvavia.app.R;
import cn.telvavia.app.response.BaseBean;
import cn.telvavia.app.utils.GsonUtil;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Objects;
import java.util.Observable;

import okhttp3.Call;
import okhttp3.Response;

public class HttpRequest<T extends BaseBean> extends Observable {

    /**
     * Created lazily by getRequest on first use and shared by all callers afterwards.
     */
    private static HttpRequest request = null;

    public static HttpRequest getRequest() {
        if (request == null) {
            request = new HttpRequest();
        }
        return request;
    }

    /**
     * Turns failure text into a message for the user. Text containing a connect or host failure
     * phrase gives net_connect_failed, and text containing both "time" and "out", such as "connect
     * timed out", gives net_connect_timeout. Otherwise a non-empty responseMsg wins, then a
     * non-empty errorMsg, and if both are empty the connect-failed text is used.
     */
    public String getErrorMsg(String errorMsg, String responseMsg) {
        if (!TextUtils.isEmpty(errorMsg) && (errorMsg.contains("Failed to connect to") || errorMsg.contains("failed to connect to") || errorMsg.contains("Unable to resolve host") || errorMsg.contains("request failed"))) {
            return Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.net_connect_failed);
        } else if (!TextUtils.isEmpty(errorMsg) && (errorMsg.contains("time") && errorMsg.contains("out"))) {
            return Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.net_connect_timeout);
        } else if (TextUtils.isEmpty(responseMsg)) {
            if (TextUtils.isEmpty(errorMsg)) {
                // 默认提示
                return Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.net_connect_failed);
            } else {
                // Reached when responseMsg is empty and errorMsg matched none of the known
                // phrases, so the raw text is returned unchanged.
                return errorMsg;
            }
        } else {
            return responseMsg;
        }
    }


    /**
     * 获取异常请求错误流
     *
     * @param e                  异常
     * @param baseRequestService 请求结果回调对象
     * @param id                 id
     */
    private void bundleErrorRequest(Exception e, OnHttpRequestCallBack baseRequestService, int id) {
        // A message containing "request failed" gets net_connect_exception before getErrorMsg is
        // consulted, and so does a null or empty message. Any other message goes through
        // getErrorMsg with an empty response, so unrecognised exception text reaches onHttpError
        // as it is. The request id stands in as the error code.
        if (!TextUtils.isEmpty(e.getMessage())) {
            if (e.getMessage().contains("request failed")) {
                baseRequestService.onHttpError(String.valueOf(id), Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.net_connect_exception));
            } else {
                baseRequestService.onHttpError(String.valueOf(id), getErrorMsg(e.getMessage(), ""));
            }
        } else {
            baseRequestService.onHttpError(String.valueOf(id), Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.net_connect_exception));
        }
        // Follows the error callback here, just as onResponse also ends with onHttpComplete, so
        // callers get one completion call on either path.
        baseRequestService.onHttpComplete();
    }


    /**
     * Like the other postString methods, this serialises the MyRequestBody with Gson and sends the
     * JSON string as the body. The label passed to the callback is used only as a log tag.
     */
    public void Login(MyRequestBody myRequestBody, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        String json = GsonUtil.INSTANCE.gsonString(myRequestBody);
        OkHttpUtils.postString()
                .url(Urls.INSTANCE.getLogin() + "")
                .content(json)
                .build().execute(new OnDefaultRequestCallBack2("Login", bean, onHttpRequestCallBack));
    }

    public void register(MyRequestBody myRequestBody, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        String json = GsonUtil.INSTANCE.gsonString(myRequestBody);
        OkHttpUtils.postString()
                .url(Urls.INSTANCE.getRegister() + "")
                .content(json)
                .build().execute(new OnDefaultRequestCallBack2("register", bean, onHttpRequestCallBack));
    }

    /**
     * The account is concatenated into the query string exactly as passed in.
     */
    public void sendCode(String account, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils
                .get()
                .url(Urls.INSTANCE.getSendSms() + "?account=" + account)
                .build()
                .execute(new OnDefaultRequestCallBack2("sendCode", bean, onHttpRequestCallBack));
    }


    public void RetrievePass(MyRequestBody myRequestBody, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        String json = GsonUtil.INSTANCE.gsonString(myRequestBody);
        OkHttpUtils.postString()
                .url(Urls.INSTANCE.getRetrievePass() + "")
                .content(json)
                .build().execute(new OnDefaultRequestCallBack2("RetrievePass", bean, onHttpRequestCallBack));
    }

    /**
     * The plain GET methods send no parameters of their own; only the URL taken from Urls differs
     * between them.
     */
    public void getUserInfo(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetUserInfo() + "")
                .build().execute(new OnDefaultRequestCallBack2("getUserInfo", bean, onHttpRequestCallBack));
    }

    public void getRankList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetRankList() + "")
                .build().execute(new OnDefaultRequestCallBack2("getRankList", bean, onHttpRequestCallBack));
    }

    public void getInvitationList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetInvitationList() + "")
                .build().execute(new OnDefaultRequestCallBack2("getInvitationList", bean, onHttpRequestCallBack));
    }

    public void getExchangeList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetExchangeList() + "")
                .build().execute(new OnDefaultRequestCallBack2("getExchangeList", bean, onHttpRequestCallBack));
    }

    /**
     * The id is appended to the query string as passed, the same way getConfigureNub does it.
     */
    public void buyExchange(String id, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getBuyExchange()+"?id="+id)
                .build().execute(new OnDefaultRequestCallBack2("buyExchange", bean, onHttpRequestCallBack));
    }


    public void getMyExchangeList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetMyExchangeList() + "")
                .build().execute(new OnDefaultRequestCallBack2("getMyExchangeList", bean, onHttpRequestCallBack));
    }

    public void getRechargeInfoList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetRechargeInfoList() + "")
                .build().execute(new OnDefaultRequestCallBack2("getMyExchangeList", bean, onHttpRequestCallBack));
    }


    public void submitTask(MyRequestBody myRequestBody, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        String json = GsonUtil.INSTANCE.gsonString(myRequestBody);
        OkHttpUtils.postString()
                .url(Urls.INSTANCE.getSubmitTask() + "")
                .content(json)
                .build().execute(new OnDefaultRequestCallBack2("submitTask", bean, onHttpRequestCallBack));
    }

    public void getConfigureNub(String id, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetConfigureNub()+"?id="+id)
                .build().execute(new OnDefaultRequestCallBack2("getConfigureNub", bean, onHttpRequestCallBack));
    }

    /**
     * Sent as a POST with no body parameters, as getRechargeReward and V8WechatPay are too.
     */
    public void signIn(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.post()
                .url(Urls.INSTANCE.getSignIn() + "")
                .build().execute(new OnDefaultRequestCallBack2("signIn", bean, onHttpRequestCallBack));
    }

    public void creatOrder(MyRequestBody myRequestBody, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        String json = GsonUtil.INSTANCE.gsonString(myRequestBody);
        OkHttpUtils.postString()
                .url(Urls.INSTANCE.getCreatOrder() + "")
                .content(json)
                .build().execute(new OnDefaultRequestCallBack2("creatOrder", bean, onHttpRequestCallBack));
    }

    public void V8AliPay(MyRequestBody myRequestBody, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        String json = GsonUtil.INSTANCE.gsonString(myRequestBody);
        OkHttpUtils.postString()
                .url(Urls.INSTANCE.getV8AliPay() + "")
                .content(json)
                .build().execute(new OnDefaultRequestCallBack2("V8AliPay", bean, onHttpRequestCallBack));
    }

    public void getMyRechargeList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetMyRechargeList() + "")
                .build().execute(new OnDefaultRequestCallBack2("getMyRechargeList", bean, onHttpRequestCallBack));
    }

    public void getTaskList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetTaskList() + "")
                .build().execute(new OnDefaultRequestCallBack2("getTaskList", bean, onHttpRequestCallBack));
    }

    public void getRechargeReward(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.post()
                .url(Urls.INSTANCE.getGetRechargeReward() + "")
                .build().execute(new OnDefaultRequestCallBack2("getRechargeReward", bean, onHttpRequestCallBack));
    }

    public void getRule(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetRule())
                .build().execute(new OnDefaultRequestCallBack2("getRule", bean, onHttpRequestCallBack));
    }

    public void getInvitation(MyRequestBody myRequestBody, Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        String json = GsonUtil.INSTANCE.gsonString(myRequestBody);
        OkHttpUtils.postString()
                .url(Urls.INSTANCE.getGetInvitation() + "")
                .content(json)
                .build().execute(new OnDefaultRequestCallBack2("getInvitation", bean, onHttpRequestCallBack));
    }


    public void getRadios(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getGetRadios())
                .build().execute(new OnDefaultRequestCallBack2("getRadios", bean, onHttpRequestCallBack));
    }

    public void V8WechatPay(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.post()
                .url(Urls.INSTANCE.getV8WechatPay() + "")
                .build().execute(new OnDefaultRequestCallBack2("V8WechatPay", bean, onHttpRequestCallBack));
    }

    public void cancellation(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getCancellation() + "")
                .build().execute(new OnDefaultRequestCallBack2("cancellation", bean, onHttpRequestCallBack));
    }

    public void romList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getRomList() + "")
                .build().execute(new OnDefaultRequestCallBack2("romList", bean, onHttpRequestCallBack));
    }

    public void romYunPanList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getRomYunPanList())
                .build().execute(new OnDefaultRequestCallBack2("romYunPanList", bean, onHttpRequestCallBack));
    }

    public void toolsList(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getToolsList() + "")
                .build().execute(new OnDefaultRequestCallBack2("toolsList", bean, onHttpRequestCallBack));
    }

    public void cloudPhoneH5(Class<T> bean, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
        OkHttpUtils.get()
                .url(Urls.INSTANCE.getCloudPhoneH5())
                .build().execute(new OnDefaultRequestCallBack2("cloudPhoneH5", bean, onHttpRequestCallBack));
    }

    /**
     * 默认一个泛型T的网络Callback
     */
    private class OnDefaultRequestCallBack2 extends Callback<String> {
        /**
         * Used only as the log tag suffix in onResponse.
         */
        private String methodName;
        /**
         * Raw-typed, so onHttpResponse accepts the parsed BaseBean without a cast.
         */
        private OnHttpRequestCallBack onHttpRequestCallBack;
        /**
         * The Gson target class; getCode and getMsg on the parsed result drive the dispatch in
         * onResponse.
         */
        private Class<T> clazz;

        public OnDefaultRequestCallBack2(String methodName, Class<T> clz, OnHttpRequestCallBack<T> onHttpRequestCallBack) {
            this.methodName = methodName;
            this.onHttpRequestCallBack = onHttpRequestCallBack;
            this.clazz = clz;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Receives transport failures and responses rejected by validateReponse, and hands
            // them to bundleErrorRequest for a user message.
            bundleErrorRequest(e, onHttpRequestCallBack, id);
        }


        @Override
        public void onResponse(String response, int id) {
            Log.e(("--" + methodName), "----------->" + response);
            // A body carrying one of the connection-failure phrases is reported as net_error
            // without being parsed.
            if (!TextUtils.isEmpty(response) && (response.contains("Failed to connect to") ||
                    response.contains("failed to connect to") ||
                    response.contains("Unable to resolve host") ||
                    response.contains("request failed"))) {
                onHttpRequestCallBack.onHttpError(String.valueOf(id), MainApplication.getApp().getResources().getString(R.string.net_error));
            } else {
                BaseBean bean = GsonUtil.INSTANCE.gsonToBean(response, clazz);
                // A null parse result and a bean with no code both become the generic net_error
                // message.
                if (bean == null || bean.getCode() == null) {
                    onHttpRequestCallBack.onHttpError(String.valueOf(id), MainApplication.getApp().getResources().getString(R.string.net_error));
                } else if (bean.getCode().equals("0")) {
                    // Code "0" is the only success value, and the bean is delivered as parsed.
                    onHttpRequestCallBack.onHttpResponse(bean);
                } else if (bean.getCode().equals("10010")) {
                    // Code "10010" logs the app out and reports neither success nor error to the
                    // caller, although onHttpComplete still follows.
                    MainApplication.getApp().logout();
                } else {
                    // Any other code is forwarded together with the server's own msg as the error
                    // text.
                    onHttpRequestCallBack.onHttpError(bean.getCode(), bean.getMsg());
                }

            }
            // Runs after every branch above, so each response ends with one completion call.
            onHttpRequestCallBack.onHttpComplete();
        }

        @Override
        public boolean validateReponse(Response response, int id) {
            // Accepting 400 as well as 200 lets those error bodies be parsed, so their code and
            // msg reach the caller; any other status goes to onError instead.
            return response.code() == 200 || response.code() == 400;
        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
            // Reads the whole body as one string, which onResponse then parses into clazz.
            return response.body().string();
        }
    }
}
