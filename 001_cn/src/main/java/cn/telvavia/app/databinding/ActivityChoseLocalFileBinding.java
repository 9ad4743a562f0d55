/*
 * Binds the activity_chose_local_file layout to three typed children: flBack, recyclerView and
 * tvLeadTo. The inflate overloads produce the layout and delegate to bind. bind finds each child
 * by id in that order and constructs the binding only if all three exist; otherwise it throws a
 * NullPointerException with the missing resource name.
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

public final class ActivityChoseLocalFileBinding implements ViewBinding {
    /**
     * Exposed only via getRoot, typed as ConstraintLayout through a narrowing override.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flBack;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvLeadTo;

    private ActivityChoseLocalFileBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flBack, @NonNull RecyclerView recyclerView,
            @NonNull TextView tvLeadTo) {
        this.rootView = rootView;
        this.flBack = flBack;
        this.recyclerView = recyclerView;
        this.tvLeadTo = tvLeadTo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChoseLocalFileBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root gets no LayoutParams from its layout_ attributes
        // until it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChoseLocalFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root, not parent, comes back for bind; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_chose_local_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChoseLocalFileBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.fl_back;
            FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
            if (flBack == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_lead_to;
            TextView tvLeadTo = ViewBindings.findChildViewById(rootView, id);
            if (tvLeadTo == null) {
                break missingId;
            }

            // Casts the root unchecked; a layout whose top view is not a ConstraintLayout throws
            // ClassCastException here.
            return new ActivityChoseLocalFileBinding((ConstraintLayout) rootView, flBack,
                    recyclerView, tvLeadTo);
        }
        // Builds the message from the id that failed; a missing tv_lead_to, for example, gives one
        // ending in id/tv_lead_to.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
