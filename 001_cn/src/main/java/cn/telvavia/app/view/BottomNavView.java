/*
 * A four-tab bottom navigation bar inflated from a layout, where each tab is a frame holding an
 * icon and a label. Clicking a frame calls selectItem, which repaints the bar and then reports the
 * tab to the registered listener. updateNavTabUI can also be called directly to repaint without
 * any notification. The current tab lives in selectedItem, set on every repaint, and is VM once
 * construction ends. setListener has to be called before the first click, because selectItem calls
 * the listener with no null check.
 */
package cn.telvavia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvavia.app.R;

public class BottomNavView extends LinearLayout {
    /**
     * The frames are the click targets; the icons and labels inside them only change appearance.
     */
    private final FrameLayout mFlCvm;
    private final FrameLayout mFlVm;
    private final FrameLayout mFlAdd;
    private final FrameLayout mFlMine;

    private final ImageView mIvCvm;
    private final ImageView mIvVm;
    private final ImageView mIvAdd;
    private final ImageView mIvMine;

    private final TextView mTvCvm;
    private final TextView mTvVm;
    private final TextView mTvAdd;
    private final TextView mTvMine;

    /**
     * Receives the tab after the bar has been repainted.
     */
    private OnBottomNavigationItemSelectedListener listener;
    public void setListener(OnBottomNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Set only by updateNavTabUI, so it reflects the last repaint, whether it came from a click or
     * a direct call.
     */
    private NavTabType selectedItem;

    /**
     * Repainting first means a listener that calls getSelectedItem already sees the new tab.
     */
    private void selectItem(NavTabType navTabType) {
        updateNavTabUI(navTabType);
        listener.onBottomNavigationItemSelected(navTabType);
    }

    public NavTabType getSelectedItem() {
        return selectedItem;
    }

    public BottomNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be attached into this view before the findViewById calls below can find
        // the frames, icons and labels.
        inflate(context, R.layout.layout_bottom_nav, this);

        mFlCvm = findViewById(R.id.fl_cvm);
        mFlVm = findViewById(R.id.fl_vm);
        mFlAdd = findViewById(R.id.fl_add);
        mFlMine = findViewById(R.id.fl_mine);

        mIvCvm = findViewById(R.id.iv_cvm);
        mIvVm = findViewById(R.id.iv_vm);
        mIvAdd = findViewById(R.id.iv_add);
        mIvMine = findViewById(R.id.iv_mine);

        mTvCvm = findViewById(R.id.tv_cvm);
        mTvVm = findViewById(R.id.tv_vm);
        mTvAdd = findViewById(R.id.tv_add);
        mTvMine = findViewById(R.id.tv_mine);

        // Clicking the tab that is already selected still repaints and notifies the listener
        // again.
        mFlCvm.setOnClickListener(v -> selectItem(NavTabType.CVM));

        mFlVm.setOnClickListener(v -> selectItem(NavTabType.VM));

        mFlAdd.setOnClickListener(v -> selectItem(NavTabType.ADD));

        mFlMine.setOnClickListener(v -> selectItem(NavTabType.MINE));
        
        // The initial tab is set by repainting only, so no listener is called during construction.
        updateNavTabUI(NavTabType.VM);
    }

    public interface OnBottomNavigationItemSelectedListener {
        /**
         * selectItem ignores the boolean this returns.
         */
        boolean onBottomNavigationItemSelected(NavTabType navTabType);
    }

    /**
     * Each case resets all four tabs, then highlights one; for MINE, all icons become their _n
     * images and all labels txt_999, then iv_mine gets tab_mine_y and its label txt_tab_select.
     */
    public void updateNavTabUI(NavTabType navTabType) {
        selectedItem = navTabType;
       switch (navTabType) {
           case CVM:
               deselectAll();
               mIvCvm.setImageResource(R.mipmap.tab_cvm_y);
               mTvCvm.setTextColor(getResources().getColor(R.color.txt_tab_select));
               break;
              case VM:
                deselectAll();
                mIvVm.setImageResource(R.mipmap.tab_vm_y);
                mTvVm.setTextColor(getResources().getColor(R.color.txt_tab_select));
                break;
                case ADD:
                    deselectAll();
                    mIvAdd.setImageResource(R.mipmap.tab_add_y);
                    mTvAdd.setTextColor(getResources().getColor(R.color.txt_tab_select));
                    break;
                case MINE:
                    deselectAll();
                    mIvMine.setImageResource(R.mipmap.tab_mine_y);
                    mTvMine.setTextColor(getResources().getColor(R.color.txt_tab_select));
                    break;
       }
    }

    /**
     * Puts every icon in its _n image and every label in txt_999, which is the unselected look.
     */
    private void deselectAll() {
        mIvCvm.setImageResource(R.mipmap.tab_cvm_n);
        mIvVm.setImageResource(R.mipmap.tab_vm_n);
        mIvAdd.setImageResource(R.mipmap.tab_add_n);
        mIvMine.setImageResource(R.mipmap.tab_mine_n);

        mTvCvm.setTextColor(getResources().getColor(R.color.txt_999));
        mTvVm.setTextColor(getResources().getColor(R.color.txt_999));
        mTvAdd.setTextColor(getResources().getColor(R.color.txt_999));
        mTvMine.setTextColor(getResources().getColor(R.color.txt_999));
    }


}
