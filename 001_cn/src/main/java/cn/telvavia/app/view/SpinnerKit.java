/*
 * A text view that works as a drop-down selector. It can read a text array from the SpinnerKit
 * styleable attributes and shows the first entry. A tap opens a modal ListPopupWindow anchored
 * below the view. Picking a row updates the displayed text and the stored index and item, closes
 * the popup, then notifies the registered OnCallback. The right-hand arrow drawable's level is
 * animated between 0 and 10000 when the list opens and when it is dismissed.
 */
package cn.telvavia.app.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.telvavia.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下拉框
 */
public class SpinnerKit extends AppCompatTextView {
    /**
     * Drawable levels run from 0 to 10000, so this is the top of the range; level 0 is the
     * resting, downward state.
     */
    private static final int MAX_LEVEL = 10000;    // 表示当前的下拉箭头向上

    /**
     * The popup adapter is built on this same list, so a clicked position indexes it directly; it
     * is replaced only in the constructor, before the adapter exists.
     */
    private List<CharSequence> mList = new ArrayList<>();
    private ListPopupWindow mPopupWindow;
    private CharSequence mSelectedItem;
    /**
     * Starts at 0 while mSelectedItem starts null, so before any row is clicked the index names
     * the first entry but getSelectedItem returns null, even though that entry is displayed.
     */
    private int mSelectedIndex = 0;
    private Drawable mArrowDrawable; // 图标
    private ObjectAnimator mObjectAnimator;
    private OnCallback mOnCallback;

    public SpinnerKit(@NonNull Context context) {
        this(context, null);
    }

    public SpinnerKit(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SpinnerKit(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpinnerKit);
            // Index 0 is the first attribute declared in the SpinnerKit styleable; when it is
            // absent the list stays empty and no initial text is set.
            CharSequence[] textArray = typedArray.getTextArray(0);
            if (textArray != null) {
                mList = new ArrayList<>(Arrays.asList(textArray));
            }
            typedArray.recycle();
        }

        mPopupWindow = new ListPopupWindow(context);
        mPopupWindow.setModal(true);
        // Every dismissal, whether from a row click or from the modal popup closing by other
        // means, returns the arrow to level 0, so the click handler does not animate it itself.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateArrow(false); // 箭头恢复向下
            }
        });
        mPopupWindow.setAdapter(
                new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, android.R.id.text1, mList));
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedIndex = position;
                mSelectedItem = mList.get(mSelectedIndex);
                setText(mSelectedItem);
                mPopupWindow.dismiss();

                if (mOnCallback != null) {
                    mOnCallback.onItemClicked(position);
                }
            }
        });

        // The wrapped drawable is mutated so level changes apply only to this view's copy and not
        // to other users of the same resource.
        mArrowDrawable = initArrowDrawable(context, R.drawable.rotate_arrow_down); // 初始化后箭头向下
        setCompoundDrawablesWithIntrinsicBounds(null, null, mArrowDrawable, null); // 显示一个向下的箭头

        if (!mList.isEmpty()) {
            setText(mList.get(0)); // 显示第一项
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown();
            }
        });
    }

    /**
     * 获取点击后在列表菜单选中的值
     *
     * @return 字符串内容
     */
    public CharSequence getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * 获取点击后在列表菜单选中的相对位序
     *
     * @return 相对位序
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    // 显示下拉列表
    private void showDropdown() {
        animateArrow(true);

        // The anchor and gravity are set before every show, so the list always opens below this
        // view.
        mPopupWindow.setAnchorView(this);
        mPopupWindow.setDropDownGravity(Gravity.BOTTOM);
        mPopupWindow.show();
    }

    // 隐藏下拉列表
    private void dismissDropdown() {
        animateArrow(false);
        mPopupWindow.dismiss();
    }

    // 初始化 Drawable
    private Drawable initArrowDrawable(Context context, int resId) {
        Drawable arrowDrawable = ContextCompat.getDrawable(context, resId);
        if (arrowDrawable != null) {
            arrowDrawable = DrawableCompat.wrap(arrowDrawable).mutate();
        }
        return arrowDrawable;
    }

    // 箭头动画
    private void animateArrow(boolean shouldRotateUp) {
        // Opening runs the level from 0 to 10000 and closing runs it from 10000 to 0; each call
        // starts a new animator without cancelling the previous one.
        int start = shouldRotateUp ? 0 : MAX_LEVEL;
        int end = shouldRotateUp ? MAX_LEVEL : 0;
        mObjectAnimator = ObjectAnimator.ofInt(mArrowDrawable, "level", start, end);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.start();
    }

    /**
     * 选择项事件回调监听
     *
     * @param onListener 回调对象
     */
    public void setOnCallback(OnCallback onListener) {
        mOnCallback = onListener;
    }

    public interface OnCallback {
        void onItemClicked(int position);
    }
}
