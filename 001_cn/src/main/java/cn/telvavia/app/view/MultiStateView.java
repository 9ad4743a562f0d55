/*
 * Inflates the error page as an extra child, hidden at first. setViewState then sets the
 * visibility of every child, so the error page and the content never show together.
 */
package cn.telvavia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.telvavia.app.R;

/**
 * A container that shows one of its states: 0 its own content, 2 the network error page
 * (layout_network_error, with its retry button no_follow_discover). It starts with its content.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 2;

    private final View errorView;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The page is inflated with attachToRoot false and added by hand, so that the field keeps
        // the page's own view.
        errorView = LayoutInflater.from(context).inflate(R.layout.layout_network_error, this, false);
        errorView.setVisibility(GONE);
        addView(errorView);
    }

    public void setViewState(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any state other than 0 or 2 hides every child, the error page included.
            boolean shown = child == errorView ? state == VIEW_STATE_ERROR : state == VIEW_STATE_CONTENT;
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
