/*
 * Gson fills both fields, and with no setters they stay as parsed. code is a string, so compare it
 * with "0", not with the number 0.
 */
package cn.telvavia.app.response;

/** The envelope of the okhttputils requests: code "0" is success, "10010" not logged in. */
public class BaseBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
