/*
 * Shows a centred menu of nine actions whose clicks are forwarded to an OnCallback, and each click
 * handler dismisses the dialog afterwards. The return-phone entry's label switches between the
 * go_in_vm and back_app strings according to currentReturnPhone. That flag may be set before or
 * after the dialog is created: the setters touch the view only once binding exists, and onCreate
 * applies whatever flag was stored. onCreate also sizes the window to three quarters of the screen
 * width, with its height wrapping the content.
 */
package cn.telvavia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.telvavia.app.R;
import cn.telvavia.app.databinding.DialogWindowBinding;
import cn.telvavia.app.utils.ScreenSizeUtils;

public class WindowDialog extends Dialog {

    /**
     * Stays null until onCreate binds the inflated layout, which is why every setter checks it
     * before changing the label.
     */
    DialogWindowBinding binding;

    private Context mContext;
    /**
     * Only written into the click handlers' log lines; no callback method receives it.
     */
    private int vmId = 0;

    /**
     * True selects the go_in_vm label and false the back_app label; the same value is handed to
     * onReturnPhoneClick.
     */
    private boolean currentReturnPhone = false;

    private OnCallback mOnCallback;

    /**
     * Uses the dialog's own style and leaves the cancel settings at the Dialog defaults, unlike
     * the three-argument constructor.
     */
    public WindowDialog(Context context, int id) {
        super(context, R.style.myWindowDialogStyle);
        this.mContext = context;
        this.vmId = id;
    }

    public WindowDialog(Context context, int themeResId, int id) {
        super(context, themeResId);
        this.mContext = context;
        this.vmId = id;
        this.setCancelable(true);//设置你的dialog是可以被点击取消的
        this.setCanceledOnTouchOutside(true);//当窗口外面被点击的时候就取消dialog
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(mContext, R.layout.dialog_window, null);
        setContentView(v);

        binding = DialogWindowBinding.bind(v);

        // Applies a flag that was set before the dialog was created, since the setters skip the
        // view while binding is still null.
        if (currentReturnPhone) {
            binding.tvReturnPhone.setText(mContext.getResources().getString(R.string.go_in_vm));
        } else {
            binding.tvReturnPhone.setText(mContext.getResources().getString(R.string.back_app));
        }

        // Every listener below follows one pattern: log vmId, call the matching OnCallback method
        // if a callback is registered, then dismiss either way. With no callback, a click just
        // closes the dialog.
        binding.screenShotLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow: " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onScreenShotClick();
            }
            dismiss();
        });
        binding.shutdownLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow: " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onShutdownClick();
            }
            dismiss();
        });

        binding.changeVmLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow:  " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onChangeVmClick();
            }
            dismiss();
        });
        binding.vmSettingLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow:  " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onSettingClick();
            }
            dismiss();
        });
        // Passes the current flag rather than a fixed value, so the receiver can tell which of the
        // two labels the user tapped.
        binding.returnPhoneLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow:  " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onReturnPhoneClick(currentReturnPhone);
            }
            dismiss();
        });
        binding.fileTransferLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow:  " + vmId);
            if (null != mOnCallback) {
                Log.e("TAG", "setShowOpenFloatingWindow: 执行点击操作");
                mOnCallback.onFileTransferClick();
            }
            dismiss();
        });

        binding.moreTaskLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow:  " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onMoreTaskClick();
            }
            dismiss();
        });

        binding.homeScreenLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow:  " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onHomeScreenClick();
            }
            dismiss();
        });

        binding.vmBackLayout.setOnClickListener(v1 -> {
            Log.e("TAG", "setShowOpenFloatingWindow:  " + vmId);
            if (null != mOnCallback) {
                mOnCallback.onBackVmClick();
            }
            dismiss();
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // The cast truncates to whole pixels: a 1080-pixel screen gives 810, and 1081 gives
        // 810.75, cut to 810.
        params.width = (int) (ScreenSizeUtils.getScreenWidth(mContext) * 0.75f);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Stores the flag and relabels the entry at once if the view exists; before onCreate the label
     * is applied there instead.
     */
    public void setCurrentReturnPhone(boolean returnPhone) {
        this.currentReturnPhone = returnPhone;
        if (currentReturnPhone) {
            if (binding != null) {
                binding.tvReturnPhone.setText(mContext.getResources().getString(R.string.go_in_vm));
            }
        } else {
            if (binding != null) {
                binding.tvReturnPhone.setText(mContext.getResources().getString(R.string.back_app));
            }
        }
    }

    public boolean isCurrentReturnPhone() {
        return this.currentReturnPhone;
    }

    //1 显示返回应用
    //2 显示进入虚拟机
    public void setCurrentType(int currentType) {
        // Maps 1 to the back_app label with the flag false and 2 to go_in_vm with the flag true;
        // any other value leaves both unchanged.
        switch (currentType) {
            case 1:
                currentReturnPhone = false;
                if (binding != null) {
                    binding.tvReturnPhone.setText(mContext.getResources().getString(R.string.back_app));
                }
                break;
            case 2:
                currentReturnPhone = true;
                if (binding != null) {
                    binding.tvReturnPhone.setText(mContext.getResources().getString(R.string.go_in_vm));
                }
                break;
        }
    }

    public void setVmId(int vmId) {
        this.vmId = vmId;
    }

    /**
     * Replaces any earlier callback; with null set, the menu entries only dismiss the dialog.
     */
    public void setOnCallback(OnCallback callback) {
        this.mOnCallback = callback;
    }

    /**
     * Has one method per menu entry, each invoked on a click just before the dialog dismisses
     * itself.
     */
    public interface OnCallback {
        void onScreenShotClick();
        void onShutdownClick();
        void onChangeVmClick();
        void onSettingClick();
        void onFileTransferClick();
        void onReturnPhoneClick(boolean isReturnPhone);
        void onMoreTaskClick();
        void onHomeScreenClick();
        void onBackVmClick();
    }
}
