package cn.talbetia.intent;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int colorBorder = 0x7f010000;

    public static final int colorDanger = 0x7f010001;

    public static final int colorDisabled = 0x7f010002;

    public static final int colorDivider = 0x7f010003;

    public static final int colorInstallBackground = 0x7f010004;

    public static final int colorPlaceholder = 0x7f010005;

    public static final int colorPrimary = 0x7f010006;

    public static final int colorPrimaryDarkTrans = 0x7f010007;

    public static final int colorPrimaryTranslucent10 = 0x7f010008;

    public static final int colorPrimaryTranslucent50 = 0x7f010009;

    public static final int colorSecondaryText = 0x7f01000a;

    public static final int colorSubMessageText = 0x7f01000b;

    public static final int colorSubText = 0x7f01000c;

    public static final int colorSucceed = 0x7f01000d;

    public static final int colorText = 0x7f01000e;

    public static final int colorTextYellow = 0x7f01000f;

    public static final int colorTranslucent75 = 0x7f010010;

    public static final int color_00b = 0x7f010011;

    public static final int color_33 = 0x7f010012;

    public static final int color_lucency = 0x7f010013;

    public static final int colors_00a = 0x7f010014;

    public static final int colors_00b = 0x7f010015;

    public static final int colors_24 = 0x7f010016;

    public static final int colors_44 = 0x7f010017;

    public static final int colors_75 = 0x7f010018;

    public static final int colors_88 = 0x7f010019;

    public static final int colors_9c = 0x7f01001a;

    public static final int colors_aa = 0x7f01001b;

    public static final int colors_dd = 0x7f01001c;

    public static final int colors_ee = 0x7f01001d;

    public static final int colors_f2 = 0x7f01001e;

    public static final int colors_f23 = 0x7f01001f;

    public static final int colors_f7 = 0x7f010020;

    public static final int colors_fa = 0x7f010021;

    public static final int colors_fd6 = 0x7f010022;

    public static final int colors_fed = 0x7f010023;

    public static final int colors_ff38 = 0x7f010024;

    public static final int colors_ffa = 0x7f010025;

    public static final int ic_launcher_background = 0x7f010026;

    public static final int white = 0x7f010027;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_home_tx = 0x7f020000;

    public static final int bg_whit_5 = 0x7f020001;

    public static final int file_trans_bt = 0x7f020002;

    /**
     * 添加应用
     */
    public static final int ic_launcher_add_app = 0x7f020003;

    /**
     * 相机
     */
    public static final int ic_launcher_vm_camera = 0x7f020004;

    /**
     * 清理内存
     */
    public static final int ic_launcher_vm_clear_memory = 0x7f020005;

    /**
     * 意见反馈
     */
    public static final int ic_launcher_vm_feedback = 0x7f020006;

    /**
     * 分身
     */
    public static final int ic_launcher_vm_multiple = 0x7f020007;

    /**
     * 设置
     */
    public static final int ic_launcher_vm_settings = 0x7f020008;

    /**
     * 关机
     */
    public static final int ic_launcher_vm_shutdown = 0x7f020009;

    public static final int ic_launcher_vm_user_units = 0x7f02000a;
  }

  public static final class id {
    private id() {}

    public static final int home_goVip = 0x7f030000;

    public static final int home_hy = 0x7f030001;

    public static final int home_isVip = 0x7f030002;

    public static final int home_mf_vip = 0x7f030003;

    public static final int home_phone = 0x7f030004;

    public static final int home_rw = 0x7f030005;

    public static final int home_sc = 0x7f030006;

    public static final int home_yq_im = 0x7f030007;
  }

  public static final class layout {
    private layout() {}

    public static final int date_widget = 0x7f040000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f050000;

    public static final int ic_launcher_round = 0x7f050001;

    public static final int icon_home_hy = 0x7f050002;

    public static final int icon_home_jb = 0x7f050003;

    public static final int icon_home_sc = 0x7f050004;

    public static final int icon_home_tx = 0x7f050005;

    public static final int icon_home_vip = 0x7f050006;

    public static final int icon_home_yq = 0x7f050007;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f060000;

    public static final int camera = 0x7f060001;

    public static final int clear_memory = 0x7f060002;

    public static final int feedback = 0x7f060003;

    public static final int file_transfer = 0x7f060004;

    public static final int setting = 0x7f060005;

    public static final int shutdown_vm = 0x7f060006;

    public static final int to_import = 0x7f060007;
  }

  public static final class style {
    private style() {}

    public static final int Theme_Transparent = 0x7f070000;
  }

  public static final class xml {
    private xml() {}

    public static final int date_widget_info = 0x7f080000;
  }
}
