/*
 * Gives typed access to the views of the activity_add_device layout. Both inflate overloads create
 * that layout and pass its root to bind. bind looks up five required children in a fixed order and
 * calls the private constructor only when every lookup succeeds. A missing child ends in a
 * NullPointerException naming its id, and a root that is not a ConstraintLayout makes the cast in
 * bind throw ClassCastException.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityAddDeviceBinding implements ViewBinding {
    /**
     * Private and reached through getRoot, whose override narrows the ViewBinding return type to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView deviceRecyclerView;

    @NonNull
    public final FrameLayout flBack;

    @NonNull
    public final ImageView ivNotice;

    @NonNull
    public final ConstraintLayout needActiveLayout;

    @NonNull
    public final TextView tvToActive;

    /**
     * Only bind calls this, after checking each view against null, so none of the public fields
     * holds null.
     */
    private ActivityAddDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView deviceRecyclerView, @NonNull FrameLayout flBack,
            @NonNull ImageView ivNotice, @NonNull ConstraintLayout needActiveLayout,
            @NonNull TextView tvToActive) {
        this.rootView = rootView;
        this.deviceRecyclerView = deviceRecyclerView;
        this.flBack = flBack;
        this.ivNotice = ivNotice;
        this.needActiveLayout = needActiveLayout;
        this.tvToActive = tvToActive;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes produce no LayoutParams at inflation time,
        // and the root is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root rather than parent, which is
        // the view bind needs, while a given parent still provides LayoutParams. Passing
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_add_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // Lookups run in this order and stop at the first failure: if iv_notice and
            // tv_to_active are both absent, only iv_notice is reported.
            id = R.id.device_recyclerView;
            RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (deviceRecyclerView == null) {
                break missingId;
            }

            id = R.id.fl_back;
            FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
            if (flBack == null) {
                break missingId;
            }

            id = R.id.iv_notice;
            ImageView ivNotice = ViewBindings.findChildViewById(rootView, id);
            if (ivNotice == null) {
                break missingId;
            }

            id = R.id.need_active_layout;
            ConstraintLayout needActiveLayout = ViewBindings.findChildViewById(rootView, id);
            if (needActiveLayout == null) {
                break missingId;
            }

            id = R.id.tv_to_active;
            TextView tvToActive = ViewBindings.findChildViewById(rootView, id);
            if (tvToActive == null) {
                break missingId;
            }

            return new ActivityAddDeviceBinding((ConstraintLayout) rootView, deviceRecyclerView,
                    flBack, ivNotice, needActiveLayout, tvToActive);
        }
        // id still holds the id whose lookup failed; getResourceName renders it as
        // package:type/entry, so a missing fl_back yields a message ending in id/fl_back.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
