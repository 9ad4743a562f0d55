/*
 * Carries token-response fields from errcode to unionid with no getters or setters. Only code that
 * writes the private fields directly can fill them, and toString prints every field.
 */
package cn.telvavia.app.data;

public class WechatAccessTokenBean {

    private int errcode;
    private String errmsg;
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    @Override
    public String toString() {
        return "WechatAccessTokenBean{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }

}
