package cn.telvavia.app.base;

/**
 * The first two keys each hold a list of VM ids as a single string. Most others end in an
 * underscore and read as prefixes for a per-VM suffix.
 */
public interface VmConstant {
    //记录当前已存在的vm的id 集合字符串
    String HISTORY_VM_ID_LIST = "history_vm_id_list_key";
    //包含自己正在运行的VM的id 集合字符串
    String RUNNING_VM_ID_KEY = "running_vm_id_key";
    /**
     * "vm_battery_" is also the start of VM_BATTERY_START_PRE_KEY, so a prefix match on this key
     * also matches that one.
     */
    String VM_BATTERY_PRE_KEY= "vm_battery_";

    String VM_BATTERY_START_PRE_KEY= "vm_battery_start_";

    String VM_LOADING_START_KEY = "vm_loading_start_";

    /** 当前vm的名称 */
    String VM_TAG_KEY = "vm_tag_key_";
    /** 当前虚拟机的创建时间 */
    String VM_CREATE_TIME_PRE_KEY= "vm_create_time_";

    /** 当前虚拟机的版本名称 */
    String VM_VERSION_NAME_PRE_KEY= "vm_version_name_";

    /**
     * Keys for per-VM settings, covering display, hardware features, device identity, storage
     * sizes, and the flash count.
     */
    interface Setting {
        //vm名称
        String VM_NAME_KEY= "vm_name_key_";

        //设备 id
        String VM_DEVICE_SERIAL_NO = "vm_device_serial_no_key_";
        String VM_DEVICE_ANDROID_ID = "vm_device_android_id_key_";
        String VM_DEVICE_IMEI = "vm_device_imei_key_";
        //vm是是全屏 还是自适应
        String FULL_SCREEN_KEY= "vm_full_screen_key_";

        //是否打开悬浮窗
        String FLOATING_WINDOW_KEY= "vm_floating_window_key_";

        //是否打开旋转陀螺仪
        String GAME_GYROSCOPE_KEY= "vm_game_gyroscope_key_";

        String ENVINFO_SAVE_KEY= "vm_env_info_key_";

        //vm 是否打开 谷歌服务
        String GOOGLE_SERVER_KEY= "vm_google_server_key_";

        //vm 是否打开 超级用户
        String SUPER_USER_KEY= "vm_super_user_key_";

        //vm 是否打开 锁屏
        String SCREEN_LOCKED_KEY= "vm_screen_locked_key_";

        //vm 是否打开 摄像头
        String CAMERA_KEY= "vm_camera_key_";

        //vm 是否打开 共享文件
        String SHARED_SD_CARD_KEY= "vm_shared_sd_card_key_";

        //vm 是否打开 xposed 框架
        String XPOSED_KEY= "vm_xposed_key_";

        //vm 是否自己安装工具
        String VM_TOOL_INSTALL = "vm_tools_install_key_";
        //VM 的SIZE 存储类
        String VM_ALL_SIZE_KEY = "vm_all_size_key_";
        //VM 的SIZE 存储类
        String VM_SIZE_KEY = "vm_size_key_";

        //VM 菜单
        String VM_MENU_KEY= "vm_menu_key_";

        //VM 刷机次数和时间 key
        String VM_REFRESH_KEY= "vm_refresh_key_";
    }
}
