/*
 * Gson reads data as a single string next to BaseBean's code and msg.
 */
package cn.telvavia.app.model;

import cn.telvavia.app.response.BaseBean;

/** apkVersion/yunH5: the cloud phone page's address. */
public class CloudPhoneH5Model extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
