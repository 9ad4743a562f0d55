/*
 * Shows a fixed prompt from dialog_add_more_vm with cancel and confirm buttons and a toggle image.
 * Both buttons report the toggle's selected state to OnCallback, and neither dismisses the dialog,
 * so the callback owner decides when to close it. The layout is bound with
 * DialogAddShortcutBinding, so it must contain every view that binding requires, or bind throws.
 */
package cn.telvavia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.telvavia.app.R;
import cn.telvavia.app.databinding.DialogAddShortcutBinding;
import cn.telvavia.app.utils.ScreenSizeUtils;

/**
 * 创建虚拟机提示框
 */
public class AddMoreVmDialog extends Dialog {

    private Context mContext;
    private OnCallback mOnCallback;
    DialogAddShortcutBinding binding;

    public AddMoreVmDialog(Context context) {
        super(context, R.style.myWindowDialogStyle);
        this.mContext = context;
    }

    /**
     * Only this constructor makes the dialog non-cancelable by back press or outside touch.
     */
    public AddMoreVmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface OnCallback {

        void onCancel(boolean selectAgain);
        void onConfirm(boolean selectAgain);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_add_more_vm, null);
        setContentView(view);
        binding= DialogAddShortcutBinding.bind(view);
        binding.tvCancel.setOnClickListener(v -> {
            if (mOnCallback != null) {
                mOnCallback.onCancel(binding.ivSelectAgain.isSelected());
            }
        });
        binding.tvConfig.setOnClickListener(v->{
            if (mOnCallback != null) {
                mOnCallback.onConfirm(binding.ivSelectAgain.isSelected());
            }

        });

        // Flips the toggle's selected state. That state lives only in the view and is read by the
        // two buttons when tapped.
        binding.ivSelectAgain.setOnClickListener(v->{
            if (binding.ivSelectAgain.isSelected()){
                binding.ivSelectAgain.setSelected(false);
            }else {
                binding.ivSelectAgain.setSelected(true);
            }
        });



        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        // The window is 75% of screen width, e.g. 810 px on a 1080 px wide screen.
        lp.width = (int) (ScreenSizeUtils.getScreenWidth(mContext) * 0.75f);

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    public void setOnCallback(OnCallback mOnCallback) {
        this.mOnCallback = mOnCallback;
    }
}
