/*
 * Binds the activity_app_update layout to nine typed fields, two of which hold binding objects for
 * included layouts rather than plain views. inflate creates the layout and passes its root to
 * bind. bind looks up each id in declaration order and converts the two included roots through
 * LayoutDialogButtonBinding.bind and DialogProgressKitBinding.bind as soon as each is found. The
 * private constructor is called only if all lookups succeed; otherwise a NullPointerException
 * names the first id that was absent.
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

import cn.telvavia.app.R;

public final class ActivityAppUpdateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView alertTitle;

    @NonNull
    public final ImageView ivHeaderBackground;

    /**
     * Holds the LayoutDialogButtonBinding built from the view under layout_dialog_button, not that
     * View itself.
     */
    @NonNull
    public final LayoutDialogButtonBinding layoutDialogButton;

    @NonNull
    public final ConstraintLayout layoutDownloadStatus;

    /**
     * Likewise a DialogProgressKitBinding built from the view under
     * layout_download_status_progress.
     */
    @NonNull
    public final DialogProgressKitBinding layoutDownloadStatusProgress;

    @NonNull
    public final ConstraintLayout layoutUpdateContent;

    @NonNull
    public final TextView tvUpdateMessage;

    @NonNull
    public final TextView tvUpdateTitle;

    @NonNull
    public final TextView tvUpdateVersion;

    /**
     * Private: bind is the only caller and passes nothing null, including both nested bindings.
     */
    private ActivityAppUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alertTitle,
            @NonNull ImageView ivHeaderBackground,
            @NonNull LayoutDialogButtonBinding layoutDialogButton,
            @NonNull ConstraintLayout layoutDownloadStatus,
            @NonNull DialogProgressKitBinding layoutDownloadStatusProgress,
            @NonNull ConstraintLayout layoutUpdateContent, @NonNull TextView tvUpdateMessage,
            @NonNull TextView tvUpdateTitle, @NonNull TextView tvUpdateVersion) {
        this.rootView = rootView;
        this.alertTitle = alertTitle;
        this.ivHeaderBackground = ivHeaderBackground;
        this.layoutDialogButton = layoutDialogButton;
        this.layoutDownloadStatus = layoutDownloadStatus;
        this.layoutDownloadStatusProgress = layoutDownloadStatusProgress;
        this.layoutUpdateContent = layoutUpdateContent;
        this.tvUpdateMessage = tvUpdateMessage;
        this.tvUpdateTitle = tvUpdateTitle;
        this.tvUpdateVersion = tvUpdateVersion;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the returned binding's root is not attached to any view
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the value returned is the layout root bind expects. When
        // attachToParent is true the root is added afterwards, and a null parent then fails in
        // addView.
        View root = inflater.inflate(R.layout.activity_app_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppUpdateBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.alertTitle;
            TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertTitle == null) {
                break missingId;
            }

            id = R.id.iv_header_background;
            ImageView ivHeaderBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivHeaderBackground == null) {
                break missingId;
            }

            id = R.id.layout_dialog_button;
            // Looked up as a plain View because only its existence is checked here; the typed
            // wrapper comes from the nested bind below.
            View layoutDialogButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutDialogButton == null) {
                break missingId;
            }
            // Wrapped at once, before the remaining lookups, so any exception thrown inside the
            // nested bind surfaces before layout_download_status and the later ids are checked.
            LayoutDialogButtonBinding binding_layoutDialogButton = LayoutDialogButtonBinding.bind(layoutDialogButton);

            id = R.id.layout_download_status;
            ConstraintLayout layoutDownloadStatus = ViewBindings.findChildViewById(rootView, id);
            if (layoutDownloadStatus == null) {
                break missingId;
            }

            id = R.id.layout_download_status_progress;
            View layoutDownloadStatusProgress = ViewBindings.findChildViewById(rootView, id);
            if (layoutDownloadStatusProgress == null) {
                break missingId;
            }
            // Same pattern for the progress include; it runs only after layout_download_status has
            // been found.
            DialogProgressKitBinding binding_layoutDownloadStatusProgress = DialogProgressKitBinding.bind(layoutDownloadStatusProgress);

            id = R.id.layout_update_content;
            ConstraintLayout layoutUpdateContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutUpdateContent == null) {
                break missingId;
            }

            id = R.id.tv_update_message;
            TextView tvUpdateMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateMessage == null) {
                break missingId;
            }

            id = R.id.tv_update_title;
            TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateTitle == null) {
                break missingId;
            }

            id = R.id.tv_update_version;
            TextView tvUpdateVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateVersion == null) {
                break missingId;
            }

            // The root cast succeeds only for a ConstraintLayout; any other root type throws
            // ClassCastException even though every child was found.
            return new ActivityAppUpdateBinding((ConstraintLayout) rootView, alertTitle,
                    ivHeaderBackground, binding_layoutDialogButton, layoutDownloadStatus,
                    binding_layoutDownloadStatusProgress, layoutUpdateContent, tvUpdateMessage,
                    tvUpdateTitle, tvUpdateVersion);
        }
        // id is the last one assigned before the break, so a missing tv_update_version yields a
        // message ending in id/tv_update_version; views missing later in the order are not
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
