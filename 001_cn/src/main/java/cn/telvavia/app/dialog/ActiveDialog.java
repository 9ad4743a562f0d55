/*
 * Shows a promotion dialog built from an ActiveBean. onCreate inflates dialog_active, loads the
 * background and pay-button images with Glide, starts a countdown to the bean's end time and wires
 * the buttons. Two payment-method rows act as a two-way toggle driven by isAlipay, and the chosen
 * method is passed to OnCallback.onPay when the pay image is tapped. The dialog never dismisses
 * itself: cancel and pay only notify the callback, which must be set with setOnCallback before the
 * user taps.
 */
package cn.telvavia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.telvavia.app.R;
import cn.telvavia.app.data.ActiveBean;
import cn.telvavia.app.databinding.DialogActiveBinding;
import cn.telvavia.app.utils.DataUtils;
import cn.telvavia.app.utils.ScreenSizeUtils;
import cn.telvavia.app.utils.TimeUtils;

import com.bumptech.glide.Glide;

public class ActiveDialog extends Dialog {
    private Context mContext;
    private OnCallback mOnCallback;
    DialogActiveBinding binding;
    private ActiveBean mBean;
    /**
     * Starts on the WeChat row; the two row click listeners flip it, and the pay tap reads it.
     */
    private boolean isAlipay=false;
    private CountDownTimer mTimer=null;



    public ActiveDialog(Context context, ActiveBean mBean) {
        super(context, R.style.myWindowDialogStyle);
        this.mContext = context;
        this.mBean=mBean;
    }


    /**
     * Only this constructor blocks cancelling by back press and outside touch; the two-argument
     * one keeps Dialog's default cancelable behaviour.
     */
    public ActiveDialog(@NonNull Context context, int themeResId,ActiveBean mBean) {
        super(context, themeResId);
        this.mContext = context;
        this.mBean=mBean;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface OnCallback {
        void onCancel();

        void onPay(boolean isAlipay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_active, null);
        setContentView(view);
        binding = DialogActiveBinding.bind(view);

       // Syncs all six views to isAlipay before any tap, so exactly one of the two rows starts
       // selected.
       binding.weiXiPay.setSelected(!isAlipay);
       binding.ivWechat.setSelected(!isAlipay);
       binding.tvWechat.setSelected(!isAlipay);
       binding.ziFuBaoPay.setSelected(isAlipay);
       binding.ivAlipay.setSelected(isAlipay);
       binding.tvAlipay.setSelected(isAlipay);

        // 获取 如果当前用户已经是会员  则使用 不是会员才使用该参数
        Glide.with(mContext).load(mBean.getShowUrl()).into(binding.ivActiveDialogBg);
        // When getCurrentVipType returns 3, the button shows the getNbtnUrl image and the tap
        // handler below refuses payment with a toast. Any other value shows the getBtnUrl image.
        if (DataUtils.getCurrentVipType(mContext)==3){
            Glide.with(mContext).load(mBean.getNbtnUrl()).into(binding.ivToPay);
        }else {
            Glide.with(mContext).load(mBean.getBtnUrl()).into(binding.ivToPay);
        }
        // 活动结束时间
        countDownTimer(binding.tvTime,mBean.getEndTime());

        // 开通会员
       binding.ivToPay.setOnClickListener(v -> {
            if (DataUtils.getCurrentVipType(mContext)==3){
                Toast.makeText(mContext,"已购买，无需重复付费！",Toast.LENGTH_SHORT).show();
                return;
            }
            if (mOnCallback != null) {
                mOnCallback.onPay(isAlipay);
            }
        });
        // 取消
       binding.ivCancel.setOnClickListener(v -> {
            if (mOnCallback != null) {
                mOnCallback.onCancel();
            }
        });
        // 微信选择
        binding.weiXiPay.setOnClickListener(v -> {
            isAlipay=false;
            binding.weiXiPay.setSelected(!isAlipay);
            binding.ivWechat.setSelected(!isAlipay);
            binding.tvWechat.setSelected(!isAlipay);
            binding.ziFuBaoPay.setSelected(isAlipay);
            binding.ivAlipay.setSelected(isAlipay);
            binding.tvAlipay.setSelected(isAlipay);
        });
        // 支付宝选择
        binding.ziFuBaoPay.setOnClickListener(v -> {
            isAlipay=true;
            binding.weiXiPay.setSelected(!isAlipay);
            binding.ivWechat.setSelected(!isAlipay);
            binding.tvWechat.setSelected(!isAlipay);
            binding.ziFuBaoPay.setSelected(isAlipay);
            binding.ivAlipay.setSelected(isAlipay);
            binding.tvAlipay.setSelected(isAlipay);
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;
        // The window is 80% of screen width, e.g. 864 px on a 1080 px wide screen, and its height
        // follows the content.
        lp.width = (int) (ScreenSizeUtils.getScreenWidth(mContext) * 0.8f);

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    public void setOnCallback(OnCallback mOnCallback) {
        this.mOnCallback = mOnCallback;
    }

    /**
     * Converts endTime, an epoch-millisecond deadline compared against currentTimeMillis, into
     * remaining time. With endTime 90,000 ms ahead, duration is 90000 and the label updates about
     * once a second through TimeUtils.timestamp2Countdown. A deadline already passed shows all
     * zeros and creates no timer, leaving mTimer null. A null endTime fails on unboxing.
     */
    public void countDownTimer(TextView tvTime, Long endTime){
        long duration=endTime-System.currentTimeMillis();
        if(duration<=0){
            tvTime.setText("倒计时：00:00:00");
            return;
        }
        mTimer=new CountDownTimer(duration,1000) {
            @Override
            public void onTick(long l) {
                tvTime.setText("倒计时："+TimeUtils.timestamp2Countdown(l));
                if(l==0){
                    mTimer.onFinish();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        mTimer.start();
    }
}
