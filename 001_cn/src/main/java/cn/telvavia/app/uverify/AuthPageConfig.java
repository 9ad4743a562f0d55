/*
 * Contract for login page setup: configure, resume hook, and release.
 */
package cn.telvavia.app.uverify;

public interface AuthPageConfig {
    /**
     * 配置授权登录页面
     */
    void configAuthPage();

    void onResume();

    void release();
}
