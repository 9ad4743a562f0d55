/*
 * Prompts for a name in dialog_edit_add_shortcut_name, prefilled with the name given to the
 * constructor. Confirm rejects an empty field with a toast. Otherwise it dismisses the dialog and
 * passes the typed text to OnCallback. Cancel just dismisses without calling back.
 */
package cn.telvavia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.telvavia.app.R;
import cn.telvavia.app.databinding.DialogEditBinding;
import cn.telvavia.app.utils.ScreenSizeUtils;

/**
 * 添加快捷方式输入名称
 */
public class AddShortcutEditNameDialog extends Dialog {

    private Context mContext;

    DialogEditBinding binding;
    private String vmName;

    private OnCallback mOnCallback;

    public AddShortcutEditNameDialog(Context context, String name) {
        super(context, R.style.baseDialogStyle);
        this.mContext = context;
        this.vmName = name;
    }

    /**
     * Unlike the two-argument constructor, this one sets both cancel flags explicitly, here to
     * true.
     */
    public AddShortcutEditNameDialog(@NonNull Context context, int themeResId, String name) {
        super(context, themeResId);
        this.mContext = context;
        this.vmName = name;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public interface OnCallback {

        void onConfirm(String name);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_edit_add_shortcut_name, null);
        setContentView(view);
        binding = DialogEditBinding.bind(view);
        // TextUtils.isEmpty covers both null and "", so either case leaves the field as the layout
        // defines it.
        if (!TextUtils.isEmpty(vmName)) {
            binding.etContent.setText(vmName);
        }
        binding.btnCancel.setOnClickListener(v -> {
            dismiss();
        });
        binding.btnConfirm.setOnClickListener(v -> {
            // Only emptiness is checked: a name of spaces such as "  " passes unchanged, because
            // the text is not trimmed.
            String name = binding.etContent.getText().toString();

            if (name.isEmpty()) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.content_empty_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            // Dismissing before the callback means the dialog is already closed when the callback
            // runs, even if the callback opens another window or throws.
            dismiss();
            if (mOnCallback != null) {
                mOnCallback.onConfirm(name);
            }
        });


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        // The window is 75% of screen width, e.g. 810 px on a 1080 px wide screen, and its height
        // wraps the content.
        lp.width = (int) (ScreenSizeUtils.getScreenWidth(mContext) * 0.75f);

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);

    }

    public void setOnCallback(OnCallback mOnCallback) {
        this.mOnCallback = mOnCallback;
    }
}
