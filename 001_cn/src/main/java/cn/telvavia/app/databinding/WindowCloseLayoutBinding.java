/*
 * Binds the R.layout.window_close_layout layout to typed fields. The inflate overloads inflate it
 * and hand the root to bind, which looks up iv_delete, iv_window_shadow and tv_delete in that
 * order and then casts the root to DefaultCloseView. The first missing id ends the lookups with a
 * NullPointerException naming it, so a built binding never holds a null view.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.CheckedImageView;

import com.lzf.easyfloat.widget.DefaultCloseView;

/**
 * @noinspection NullableProblems
 */
public final class WindowCloseLayoutBinding implements ViewBinding {
    /**
     * Returned by getRoot as a DefaultCloseView. bind casts the inflated root to this type, so the
     * layout's root element must be that class or a subclass.
     */
    @NonNull
    private final DefaultCloseView rootView;

    @NonNull
    public final CheckedImageView ivDelete;

    @NonNull
    public final CheckedImageView ivWindowShadow;

    @NonNull
    public final TextView tvDelete;

    private WindowCloseLayoutBinding(@NonNull DefaultCloseView rootView,
            @NonNull CheckedImageView ivDelete, @NonNull CheckedImageView ivWindowShadow,
            @NonNull TextView tvDelete) {
        this.rootView = rootView;
        this.ivDelete = ivDelete;
        this.ivWindowShadow = ivWindowShadow;
        this.tvDelete = tvDelete;
    }

    @Override
    @NonNull
    public DefaultCloseView getRoot() {
        return rootView;
    }

    @NonNull
    public static WindowCloseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WindowCloseLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only so the root gets layout params of the parent's type; attachment is
        // done by hand. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.window_close_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WindowCloseLayoutBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Unlike the floating-window binding, the root cast here happens only after all three
        // lookups succeed, so a missing child is reported before a wrong root type would be.
        missingId: {
            id = R.id.iv_delete;
            CheckedImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.iv_window_shadow;
            CheckedImageView ivWindowShadow = ViewBindings.findChildViewById(rootView, id);
            if (ivWindowShadow == null) {
                break missingId;
            }

            id = R.id.tv_delete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            return new WindowCloseLayoutBinding((DefaultCloseView) rootView, ivDelete,
                    ivWindowShadow, tvDelete);
        }
        // id still holds the failed lookup's id. For example, it is R.id.iv_window_shadow when
        // only iv_delete was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
