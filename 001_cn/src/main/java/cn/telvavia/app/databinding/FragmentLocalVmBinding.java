/*
 * Collects the views of the fragment_local_vm layout into one object with final, non-null fields.
 * inflate creates the tree from that layout, optionally attaches it to a parent, and passes the
 * root to bind. bind looks up seven children by id in declaration order and builds the binding
 * only when all are present; otherwise it throws, naming the first one missing. Nothing here sets
 * visibility or content; callers work through the public fields after bind returns.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.telvavia.app.R;

public final class FragmentLocalVmBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the view it receives to ConstraintLayout, so another root
     * type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A LinearLayoutCompat; a plain LinearLayout under add_device_layout would fail the cast in
     * bind.
     */
    @NonNull
    public final LinearLayoutCompat addDeviceLayout;

    @NonNull
    public final ConstraintLayout clFirstLayout;

    @NonNull
    public final ConstraintLayout noDeviceLayout;

    @NonNull
    public final TextView tvFirstTy;

    @NonNull
    public final TextView tvWelcomeContent;

    /**
     * This is the androidx.viewpager ViewPager, not ViewPager2, and bind finds it by
     * R.id.viewPager, not view_pager; changing either the widget class or the id in the layout
     * breaks bind.
     */
    @NonNull
    public final ViewPager viewPager;

    /**
     * Bound from the camel-case id vms_recyclerView; the id must match that spelling exactly.
     */
    @NonNull
    public final RecyclerView vmsRecyclerView;

    private FragmentLocalVmBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull LinearLayoutCompat addDeviceLayout,
                                   @NonNull ConstraintLayout clFirstLayout,
                                   @NonNull ConstraintLayout noDeviceLayout,
                                   @NonNull TextView tvFirstTy, @NonNull TextView tvWelcomeContent,
                                   @NonNull ViewPager viewPager,
                                   @NonNull RecyclerView vmsRecyclerView) {
        this.rootView = rootView;
        this.addDeviceLayout = addDeviceLayout;
        this.clFirstLayout = clFirstLayout;
        this.noDeviceLayout = noDeviceLayout;
        this.tvFirstTy = tvFirstTy;
        this.tvWelcomeContent = tvWelcomeContent;
        this.viewPager = viewPager;
        this.vmsRecyclerView = vmsRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLocalVmBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attaching; the caller places getRoot into a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLocalVmBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root layout params from that
        // parent while returning the root itself.
        View root = inflater.inflate(R.layout.fragment_local_vm, parent, false);
        // True with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLocalVmBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.add_device_layout;
            // Each findChildViewById result is assigned to a typed local, so a view of the wrong
            // class under this id throws ClassCastException here rather than returning null.
            LinearLayoutCompat addDeviceLayout = ViewBindings.findChildViewById(rootView, id);
            if (addDeviceLayout == null) {
                break missingId;
            }

            id = R.id.cl_first_layout;
            ConstraintLayout clFirstLayout = ViewBindings.findChildViewById(rootView, id);
            if (clFirstLayout == null) {
                break missingId;
            }

            id = R.id.no_device_layout;
            // clFirstLayout and noDeviceLayout are both ConstraintLayouts, so their ids must stay
            // distinct for each field to get the right container.
            ConstraintLayout noDeviceLayout = ViewBindings.findChildViewById(rootView, id);
            if (noDeviceLayout == null) {
                break missingId;
            }

            id = R.id.tv_first_ty;
            TextView tvFirstTy = ViewBindings.findChildViewById(rootView, id);
            if (tvFirstTy == null) {
                break missingId;
            }

            id = R.id.tv_welcome_content;
            TextView tvWelcomeContent = ViewBindings.findChildViewById(rootView, id);
            if (tvWelcomeContent == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.vms_recyclerView;
            RecyclerView vmsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (vmsRecyclerView == null) {
                break missingId;
            }

            // Only reached when all seven lookups found a view, so no field is null.
            return new FragmentLocalVmBinding((ConstraintLayout) rootView, addDeviceLayout,
                    clFirstLayout, noDeviceLayout, tvFirstTy, tvWelcomeContent, viewPager,
                    vmsRecyclerView);
        }
        // The id still holds the first lookup that failed; getResourceName gives its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
