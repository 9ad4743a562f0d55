/*
 * Collects width, height and dpi as text from dialog_add_vm_size. Confirm checks the three fields
 * in that order and stops at the first empty one with a matching toast. When all three are filled,
 * it passes the raw strings to OnCallback and then dismisses. Cancel dismisses without calling
 * back.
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
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.telvavia.app.R;
import cn.telvavia.app.databinding.DialogAddVmSizeBinding;
import cn.telvavia.app.utils.ScreenSizeUtils;

/**
 * 添加虚拟机参数对话框
 */
public class AddVmSizeDialog extends Dialog {

    private Context mContext;
    DialogAddVmSizeBinding binding;


    private OnCallback mOnCallback;

    public AddVmSizeDialog(Context context) {
        super(context, R.style.myWindowDialogStyle);
        this.mContext = context;
    }

    /**
     * Only this constructor sets the cancel flags, both to true.
     */
    public AddVmSizeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public interface OnCallback {

        void onConfirm(String width, String height, String dpi);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_add_vm_size, null);
        setContentView(view);

        binding=DialogAddVmSizeBinding.bind(view);
        binding.btnCancel.setOnClickListener(v -> {
            dismiss();
        });
        binding.btnConfirm.setOnClickListener(v -> {
            // This handler checks only emptiness; any parsing or range check of the values is left
            // to the callback.
            String width = binding.etWidth.getText().toString();
            if (width.isEmpty()) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.width_empty_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            String high = binding.etHeight.getText().toString();
            if (high.isEmpty()) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.high_empty_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            String dpi = binding.etDpi.getText().toString();
            if (dpi.isEmpty()) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.dpi_empty_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            // The callback runs before dismiss, so the dialog is still showing while it runs. For
            // example, width "1080", height "1920" and dpi "" shows the dpi toast and never calls
            // back.
            if (mOnCallback!=null){
                mOnCallback.onConfirm(width, high, dpi);
            }
            dismiss();
        });


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        // The window is 75% of screen width, e.g. 810 px on a 1080 px wide screen.
        lp.width = (int) (ScreenSizeUtils.getScreenWidth(mContext)*0.75f);

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    public void setOnCallback(OnCallback mOnCallback) {
        this.mOnCallback = mOnCallback;
    }
}
