/*
 * General confirm/cancel prompt. setTitle and setContent store text that onCreate copies into
 * dialog_base, choosing one of two arrangements of title and body. Both buttons dismiss before
 * notifying OnCallback. The button-text setters, clearShowBtnCancel, setTitleUi and setContentUi
 * use binding directly, so they only work once onCreate has run, which is after the first show.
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

import androidx.annotation.NonNull;

import cn.telvavia.app.R;
import cn.telvavia.app.databinding.DialogBaseBinding;
import cn.telvavia.app.utils.ScreenSizeUtils;

/**
 * 通用提示对话框
 */
public class BaseDialog extends Dialog {

    private Context mContext;
    private OnCallback mOnCallback;
    DialogBaseBinding binding;
    private String mTitle;
    private String mContent;


    /**
     * Overloads Dialog.setTitle(CharSequence): a String argument resolves to this version, which
     * only stores the text. It takes effect only if called before onCreate.
     */
    public void setTitle(String text) {
        this.mTitle=text;
    }

    public void setContent(String text) {
        this.mContent=text;
    }

    public BaseDialog(Context context) {
        super(context, R.style.baseDialogStyle);
        this.mContext = context;
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setBtnConfirmText(String text){
        binding.btnConfirm.setText(text);
    }

    public void setBtnCancelText(String text){
        binding.btnCancel.setText(text);
    }

    public void clearShowBtnCancel(){
        binding.btnCancel.setVisibility(View.GONE);
    }

    public interface OnCallback {

        void onCancel();
        void onConfirm();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_base, null);
        setContentView(view);
        binding=DialogBaseBinding.bind(view);
        // Both branches below replace this first assignment to tvContent.
        binding.tvContent.setText(TextUtils.isEmpty(mTitle)? mContext.getResources().getString(R.string.notice):mTitle);
        // With content set, the title goes to tvTitle (defaulting to R.string.notice) and the
        // content goes to a visible tvContent. Without content, the title text becomes the body
        // and tvTitle shows the notice string. For example, title "Delete?" and no content gives
        // the notice heading with body "Delete?".
        if (mContent!=null){
            // 副标题
            binding.tvTitle.setText(TextUtils.isEmpty(mTitle)? mContext.getResources().getString(R.string.notice):mTitle);
            binding.tvContent.setVisibility(View.VISIBLE);
            binding.tvContent.setText(TextUtils.isEmpty(mContent)? "":mContent);
        }else {
            binding.tvContent.setText(TextUtils.isEmpty(mTitle)? "":mTitle);
            // 主标题
            binding.tvTitle.setText(mContext.getResources().getString(R.string.notice));
        }
        binding.btnCancel.setOnClickListener(v -> {
            // Dismissing first means the dialog is closed before either callback runs.
            dismiss();
            if (mOnCallback != null) {
                mOnCallback.onCancel();
            }
        });
        binding.btnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mOnCallback != null) {
                mOnCallback.onConfirm();
            }

        });


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenSizeUtils.getScreenWidth(mContext)*0.75f);

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    public void setTitleUi(String title) {
        binding.tvTitle.setText(title);
    }

    public void setContentUi(String content) {
        binding.tvContent.setText(content);

    }

    public void setOnCallback(OnCallback mOnCallback) {
        this.mOnCallback = mOnCallback;
    }
}
