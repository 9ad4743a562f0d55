/*
 * Holds typed, final references to the views of the fragment_home_new layout so callers can reach
 * them without looking them up again. Either inflate overload builds the view tree and hands its
 * root to bind. bind finds five children by id in a fixed order and builds an instance only when
 * all of them exist. The constructor is private, so bind is the only way to get a binding, and
 * every field keeps the view it was given for the binding's lifetime.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.telvavia.app.R;

public final class FragmentHomeNewBinding implements ViewBinding {
    /**
     * Top of the inflated tree, returned by getRoot; bind casts the view it receives to
     * ConstraintLayout, so a layout with another root type fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivListChange;

    @NonNull
    public final ImageView ivPenetrate;

    @NonNull
    public final TextView tvCloudVm;

    @NonNull
    public final TextView tvLocalVm;

    /**
     * A ViewPager2, unlike the older ViewPager used by the local-vm binding; bind finds it by
     * R.id.view_pager.
     */
    @NonNull
    public final ViewPager2 viewPager;

    private FragmentHomeNewBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ImageView ivListChange, @NonNull ImageView ivPenetrate,
                                   @NonNull TextView tvCloudVm, @NonNull TextView tvLocalVm,
                                   @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.ivListChange = ivListChange;
        this.ivPenetrate = ivPenetrate;
        this.tvCloudVm = tvCloudVm;
        this.tvLocalVm = tvLocalVm;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the inflater give the root layout
        // params suited to that parent while still returning the root itself.
        View root = inflater.inflate(R.layout.fragment_home_new, parent, false);
        // Attaching is done by hand after inflation; passing true with a null parent throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeNewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.iv_list_change;
            // findChildViewById searches the descendants of rootView by id; assigning the result
            // to an ImageView local throws ClassCastException if the view with this id is another
            // class.
            ImageView ivListChange = ViewBindings.findChildViewById(rootView, id);
            if (ivListChange == null) {
                break missingId;
            }

            id = R.id.iv_penetrate;
            ImageView ivPenetrate = ViewBindings.findChildViewById(rootView, id);
            if (ivPenetrate == null) {
                break missingId;
            }

            id = R.id.tv_cloud_vm;
            TextView tvCloudVm = ViewBindings.findChildViewById(rootView, id);
            if (tvCloudVm == null) {
                break missingId;
            }

            id = R.id.tv_local_vm;
            TextView tvLocalVm = ViewBindings.findChildViewById(rootView, id);
            if (tvLocalVm == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded, so no field of the new binding is
            // null.
            return new FragmentHomeNewBinding((ConstraintLayout) rootView, ivListChange,
                    ivPenetrate, tvCloudVm, tvLocalVm, viewPager);
        }
        // getResourceName turns the id into its package:type/entry name, so the message names only
        // the first absent view in lookup order. If iv_penetrate and view_pager were both absent,
        // only iv_penetrate would be reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
