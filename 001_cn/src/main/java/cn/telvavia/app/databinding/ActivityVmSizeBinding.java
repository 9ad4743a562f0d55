/*
 * Binds the activity_vm_size layout to three typed fields: a FrameLayout, a TextView and a
 * RecyclerView. inflate builds the layout and passes its root to bind, which finds each view by id
 * and throws if any one is missing.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityVmSizeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flBack;

    @NonNull
    public final TextView tvAddVmSize;

    @NonNull
    public final RecyclerView vmSizeRecyclerView;

    private ActivityVmSizeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flBack,
            @NonNull TextView tvAddVmSize, @NonNull RecyclerView vmSizeRecyclerView) {
        this.rootView = rootView;
        this.flBack = flBack;
        this.tvAddVmSize = tvAddVmSize;
        this.vmSizeRecyclerView = vmSizeRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVmSizeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVmSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies LayoutParams while attaching stays false, so bind always gets the layout
        // root; a true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_vm_size, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout; a view of the wrong class under one of these ids throws
     * ClassCastException at its lookup.
     */
    @NonNull
    public static ActivityVmSizeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.fl_back;
            FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
            if (flBack == null) {
                break missingId;
            }

            id = R.id.tv_add_vm_size;
            TextView tvAddVmSize = ViewBindings.findChildViewById(rootView, id);
            if (tvAddVmSize == null) {
                break missingId;
            }

            // The id keeps its mixed-case spelling from the layout.
            id = R.id.vm_size_recyclerView;
            RecyclerView vmSizeRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (vmSizeRecyclerView == null) {
                break missingId;
            }

            // The cast of rootView throws ClassCastException if the layout root is not a
            // ConstraintLayout.
            return new ActivityVmSizeBinding((ConstraintLayout) rootView, flBack, tvAddVmSize, vmSizeRecyclerView);
        }
        // For example, if fl_back is found but tv_add_vm_size is not, id holds R.id.tv_add_vm_size
        // and that name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
