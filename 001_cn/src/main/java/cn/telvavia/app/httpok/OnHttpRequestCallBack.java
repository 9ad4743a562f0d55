package cn.telvavia.app.httpok;

import cn.telvavia.app.response.BaseBean;

/**
 * HttpRequest calls onHttpComplete last, after at most one of the other two methods.
 */
public interface OnHttpRequestCallBack<T extends BaseBean> {
    /**
     * 对接口返回错误的处理
     *
     * @param code    code
     * @param message 错误信息
     */
    void onHttpError(String code, String message);

    /**
     * 请求成功时的回调
     *
     * @param bean 解析后的返回数据
     */
    void onHttpResponse(T bean);

    /**
     * 请求完成时的一些操作
     */
    void onHttpComplete();
}
