/*
 * Groups preference key strings into two nested interfaces, Config and SaveConfig; as interface
 * fields, they are implicitly public, static and final.
 */
package cn.telvavia.app.base;

public interface ConstantKeys {
    /**
     * Keys for app-level state such as first launch, widget and keep-alive switches, and recorded
     * permission grants.
     */
    interface Config {
        //记录进入应用的状态 是否是第一次进入
        String IS_FIRST_IN_APP_KEY = "key_first_in";
        //横向 widget 是否打开
        String HORIZONTAL_NOTIFY_ENABLE_KEY = "horizontal_notify_enable";
        //是否保持常驻
        String APP_KEEP_ALIVE_KEY = "app_keep_alive";
        //获取存储的权限
        String HUAWEI_SD_CARD_SAVE_PERMISSION_KEY = "apply_save_permission";
        //华为的定位权限
        String HUAWEI_LOCATION_ADDRESS_SAVE_PERMISSION_KEY = "location_address_permission";
        //电话的权限
        String HUAWEI_PHONE_STATE_SAVE_PERMISSION_KEY = "phone_state_permission";
        /**
         * Sits with the other HUAWEI_ permission keys above it.
         */
        String HUAWEI_ALL_FILE_SAVE_PERMISSION_KEY = "all_file_permission";
        //首页当前展示的是第几个tab
        String HOME_CURRENT_SHOW_TYPE_KEY = "key_home_show_list";

        //当前渲染页面的来源
        String VM_RENDER_PAGE_FROM = "vm_render_page_";
        String CURRENT_SHOW_PENETRATION_VM= "current_penetration_vm_show_";
        //判断当前的VM 是否需要重启
        String NEED_RESTART_VM= "need_restart_vm_";

        String IS_ALLOW_OPEN_SERVICE = "open_service_allow";
    }

    /**
     * Keys under which the user token, user info and quick-app data are stored.
     */
    interface SaveConfig {
        //用户的Token
        String TOKEN_PREFERENCE_KEY = "token_key";
        // 保存用户信息
        String USER_INFO_PREFERENCE_KEY = "userInfo_key";

        //保存快捷应用的数据
        String FAST_APPS_KEY = "fast_apps_key_";

    }
}
