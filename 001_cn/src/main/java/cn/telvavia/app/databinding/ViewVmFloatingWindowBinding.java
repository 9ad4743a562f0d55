/*
 * Holds typed references to the root and the id-bearing children of the
 * R.layout.view_vm_floating_window layout, so callers do not need their own findViewById calls.
 * Callers go through one of the two inflate overloads, which inflate the layout and pass the root
 * to bind, or call bind directly on a view that already carries this layout. bind looks up each
 * required child id in a fixed order, stops at the first one that is absent, and throws a
 * NullPointerException naming that id. Only when every lookup succeeds does it call the private
 * constructor. The result cannot change after construction: every field is final and set once, and
 * the root returned by getRoot is the same object stored in vmGenLayout.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.CheckedImageView;

import com.galtator.sdk.view.VMOSTextureView;

/**
 * @noinspection NullableProblems
 */
public final class ViewVmFloatingWindowBinding implements ViewBinding {
    /**
     * Root of the bound layout, handed out only through getRoot. bind stores this same object in
     * the public vmGenLayout field, so both give access to one view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field is filled by bind from the child whose R.id matches the field name in
     * snake case, for example changeVmLayout from R.id.change_vm_layout; vmGenLayout is the one
     * exception. bind throws before construction if any id is absent, so none of these is null on
     * a built binding.
     */
    @NonNull
    public final LinearLayoutCompat changeVmLayout;

    @NonNull
    public final LinearLayoutCompat fileTransferLayout;

    @NonNull
    public final ConstraintLayout floatingWindowOpenLayout;

    @NonNull
    public final LinearLayoutCompat homeScreenLayout;

    /**
     * Declared field types must match the real view classes in the layout. findChildViewById
     * returns a type inferred from the assignment, so a mismatch shows up as a ClassCastException
     * inside bind at run time, not as a compile error.
     */
    @NonNull
    public final ImageView ivChangeVm;

    @NonNull
    public final ImageView ivFileTransfer;

    @NonNull
    public final ImageView ivFloatingWindowIcon;

    @NonNull
    public final ImageView ivFloatingWindowLogo;

    @NonNull
    public final ImageView ivHomeScreen;

    @NonNull
    public final ImageView ivMoreTask;

    @NonNull
    public final ImageView ivReturnPhone;

    @NonNull
    public final ImageView ivScreenShot;

    @NonNull
    public final ImageView ivShutdown;

    @NonNull
    public final ImageView ivVmBack;

    @NonNull
    public final ImageView ivVmSetting;

    @NonNull
    public final ImageView ivVmToolbarMin;

    /**
     * ivVmToolbarMute, ivVmToolbarRotate and ivVmToolbarTop are typed as CheckedImageView, not
     * ImageView. If the layout element type changes, these declarations and the matching locals in
     * bind must change with it, or bind fails its cast.
     */
    @NonNull
    public final CheckedImageView ivVmToolbarMute;

    @NonNull
    public final CheckedImageView ivVmToolbarRotate;

    @NonNull
    public final ImageView ivVmToolbarShutdown;

    @NonNull
    public final CheckedImageView ivVmToolbarTop;

    /**
     * Typed as ConstraintLayout even though its neighbours are ImageViews. bind casts whatever it
     * finds under R.id.iv_window_switch to this type.
     */
    @NonNull
    public final ConstraintLayout ivWindowSwitch;

    @NonNull
    public final ConstraintLayout layoutFooterToolbar;

    @NonNull
    public final ConstraintLayout layoutHeaderToolbar;

    @NonNull
    public final ConstraintLayout layoutToolbarRightMenu;

    @NonNull
    public final CardView layoutWindowContent;

    @NonNull
    public final CardView layoutWindowHomeContent;

    @NonNull
    public final LinearLayoutCompat moreTaskLayout;

    @NonNull
    public final ImageView placeholderClick;

    @NonNull
    public final LinearLayoutCompat returnPhoneLayout;

    @NonNull
    public final LinearLayoutCompat screenShotLayout;

    @NonNull
    public final LinearLayoutCompat shutdownLayout;

    @NonNull
    public final FrameLayout surfaceHomeLayout;

    /**
     * Held as the SDK's VMOSTextureView type. bind only finds it by R.id.surface_home_view and
     * stores it; it sets no state on this view or on surfaceView.
     */
    @NonNull
    public final VMOSTextureView surfaceHomeView;

    @NonNull
    public final FrameLayout surfaceLayout;

    @NonNull
    public final VMOSTextureView surfaceView;

    @NonNull
    public final TextView tvChangeVm;

    @NonNull
    public final TextView tvFileTransfer;

    @NonNull
    public final TextView tvHomeScreen;

    @NonNull
    public final TextView tvMoreTask;

    @NonNull
    public final TextView tvReturnPhone;

    @NonNull
    public final TextView tvScreenShot;

    @NonNull
    public final TextView tvShutdown;

    @NonNull
    public final TextView tvVmBack;

    @NonNull
    public final TextView tvVmId;

    @NonNull
    public final TextView tvVmSetting;

    @NonNull
    public final TextView tvVmToolbarName;

    @NonNull
    public final LinearLayoutCompat vmBackLayout;

    /**
     * Not looked up by id. bind assigns the root view itself here, so vmGenLayout and getRoot()
     * return the same ConstraintLayout, and changes made through either reach the same view.
     */
    @NonNull
    public final ConstraintLayout vmGenLayout;

    @NonNull
    public final LinearLayoutCompat vmSettingLayout;

    /**
     * Private so that a binding can only come from bind, which has already checked every reference
     * for null. The constructor stores the given references as they are and performs no checks of
     * its own.
     */
    private ViewVmFloatingWindowBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayoutCompat changeVmLayout,
            @NonNull LinearLayoutCompat fileTransferLayout,
            @NonNull ConstraintLayout floatingWindowOpenLayout,
            @NonNull LinearLayoutCompat homeScreenLayout, @NonNull ImageView ivChangeVm,
            @NonNull ImageView ivFileTransfer, @NonNull ImageView ivFloatingWindowIcon,
            @NonNull ImageView ivFloatingWindowLogo, @NonNull ImageView ivHomeScreen,
            @NonNull ImageView ivMoreTask, @NonNull ImageView ivReturnPhone,
            @NonNull ImageView ivScreenShot, @NonNull ImageView ivShutdown,
            @NonNull ImageView ivVmBack, @NonNull ImageView ivVmSetting,
            @NonNull ImageView ivVmToolbarMin, @NonNull CheckedImageView ivVmToolbarMute,
            @NonNull CheckedImageView ivVmToolbarRotate, @NonNull ImageView ivVmToolbarShutdown,
            @NonNull CheckedImageView ivVmToolbarTop, @NonNull ConstraintLayout ivWindowSwitch,
            @NonNull ConstraintLayout layoutFooterToolbar,
            @NonNull ConstraintLayout layoutHeaderToolbar,
            @NonNull ConstraintLayout layoutToolbarRightMenu, @NonNull CardView layoutWindowContent,
            @NonNull CardView layoutWindowHomeContent,
            @NonNull LinearLayoutCompat moreTaskLayout, @NonNull ImageView placeholderClick,
            @NonNull LinearLayoutCompat returnPhoneLayout,
            @NonNull LinearLayoutCompat screenShotLayout,
            @NonNull LinearLayoutCompat shutdownLayout,
            @NonNull FrameLayout surfaceHomeLayout, @NonNull VMOSTextureView surfaceHomeView,
            @NonNull FrameLayout surfaceLayout, @NonNull VMOSTextureView surfaceView,
            @NonNull TextView tvChangeVm, @NonNull TextView tvFileTransfer,
            @NonNull TextView tvHomeScreen, @NonNull TextView tvMoreTask,
            @NonNull TextView tvReturnPhone, @NonNull TextView tvScreenShot,
            @NonNull TextView tvShutdown, @NonNull TextView tvVmBack,
            @NonNull TextView tvVmId, @NonNull TextView tvVmSetting,
            @NonNull TextView tvVmToolbarName, @NonNull LinearLayoutCompat vmBackLayout,
            @NonNull ConstraintLayout vmGenLayout, @NonNull LinearLayoutCompat vmSettingLayout) {
        // These are plain stores in parameter order. Their order has no effect, because no
        // assignment reads another field.
        this.rootView = rootView;
        this.changeVmLayout = changeVmLayout;
        this.fileTransferLayout = fileTransferLayout;
        this.floatingWindowOpenLayout = floatingWindowOpenLayout;
        this.homeScreenLayout = homeScreenLayout;
        this.ivChangeVm = ivChangeVm;
        this.ivFileTransfer = ivFileTransfer;
        this.ivFloatingWindowIcon = ivFloatingWindowIcon;
        this.ivFloatingWindowLogo = ivFloatingWindowLogo;
        this.ivHomeScreen = ivHomeScreen;
        this.ivMoreTask = ivMoreTask;
        this.ivReturnPhone = ivReturnPhone;
        this.ivScreenShot = ivScreenShot;
        this.ivShutdown = ivShutdown;
        this.ivVmBack = ivVmBack;
        this.ivVmSetting = ivVmSetting;
        this.ivVmToolbarMin = ivVmToolbarMin;
        this.ivVmToolbarMute = ivVmToolbarMute;
        this.ivVmToolbarRotate = ivVmToolbarRotate;
        this.ivVmToolbarShutdown = ivVmToolbarShutdown;
        this.ivVmToolbarTop = ivVmToolbarTop;
        this.ivWindowSwitch = ivWindowSwitch;
        this.layoutFooterToolbar = layoutFooterToolbar;
        this.layoutHeaderToolbar = layoutHeaderToolbar;
        this.layoutToolbarRightMenu = layoutToolbarRightMenu;
        this.layoutWindowContent = layoutWindowContent;
        this.layoutWindowHomeContent = layoutWindowHomeContent;
        this.moreTaskLayout = moreTaskLayout;
        this.placeholderClick = placeholderClick;
        this.returnPhoneLayout = returnPhoneLayout;
        this.screenShotLayout = screenShotLayout;
        this.shutdownLayout = shutdownLayout;
        this.surfaceHomeLayout = surfaceHomeLayout;
        this.surfaceHomeView = surfaceHomeView;
        this.surfaceLayout = surfaceLayout;
        this.surfaceView = surfaceView;
        this.tvChangeVm = tvChangeVm;
        this.tvFileTransfer = tvFileTransfer;
        this.tvHomeScreen = tvHomeScreen;
        this.tvMoreTask = tvMoreTask;
        this.tvReturnPhone = tvReturnPhone;
        this.tvScreenShot = tvScreenShot;
        this.tvShutdown = tvShutdown;
        this.tvVmBack = tvVmBack;
        this.tvVmId = tvVmId;
        this.tvVmSetting = tvVmSetting;
        this.tvVmToolbarName = tvVmToolbarName;
        this.vmBackLayout = vmBackLayout;
        this.vmGenLayout = vmGenLayout;
        this.vmSettingLayout = vmSettingLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVmFloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment. The root's layout_* attributes therefore
        // produce no layout params, and the caller must add getRoot() to a hierarchy or window
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVmFloatingWindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the root's layout_* attributes become layout params for that parent
        // type. Passing false makes inflate return the root itself rather than the parent, which
        // bind needs; attachment is then done by hand below.
        View root = inflater.inflate(R.layout.view_vm_floating_window, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly. A null parent with true throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching. If a required child is missing, the root has already been
        // added to parent when the exception is thrown.
        return bind(root);
    }

    @NonNull
    public static ViewVmFloatingWindowBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The labeled block lets each failed lookup jump straight to the error path with id still
        // holding the id that failed. Code after the block runs only on a miss, because success
        // returns from inside it.
        missingId: {
            // Setting id before each lookup is what makes the error name the right view. For
            // example, if change_vm_layout exists but file_transfer_layout does not, id equals
            // R.id.file_transfer_layout when the break fires, and no later id is ever looked up.
            id = R.id.change_vm_layout;
            // findChildViewById from androidx.viewbinding searches the root's children and their
            // descendants, not the root itself, and returns null when no view has the id.
            LinearLayoutCompat changeVmLayout = ViewBindings.findChildViewById(rootView, id);
            if (changeVmLayout == null) {
                break missingId;
            }

            id = R.id.file_transfer_layout;
            LinearLayoutCompat fileTransferLayout = ViewBindings.findChildViewById(rootView, id);
            if (fileTransferLayout == null) {
                break missingId;
            }

            id = R.id.floating_window_open_layout;
            ConstraintLayout floatingWindowOpenLayout = ViewBindings.findChildViewById(rootView, id);
            if (floatingWindowOpenLayout == null) {
                break missingId;
            }

            id = R.id.home_screen_layout;
            LinearLayoutCompat homeScreenLayout = ViewBindings.findChildViewById(rootView, id);
            if (homeScreenLayout == null) {
                break missingId;
            }

            id = R.id.iv_change_vm;
            ImageView ivChangeVm = ViewBindings.findChildViewById(rootView, id);
            if (ivChangeVm == null) {
                break missingId;
            }

            id = R.id.iv_file_transfer;
            ImageView ivFileTransfer = ViewBindings.findChildViewById(rootView, id);
            if (ivFileTransfer == null) {
                break missingId;
            }

            id = R.id.iv_floating_window_icon;
            ImageView ivFloatingWindowIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivFloatingWindowIcon == null) {
                break missingId;
            }

            id = R.id.iv_floating_window_logo;
            ImageView ivFloatingWindowLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivFloatingWindowLogo == null) {
                break missingId;
            }

            id = R.id.iv_home_screen;
            ImageView ivHomeScreen = ViewBindings.findChildViewById(rootView, id);
            if (ivHomeScreen == null) {
                break missingId;
            }

            id = R.id.iv_more_task;
            ImageView ivMoreTask = ViewBindings.findChildViewById(rootView, id);
            if (ivMoreTask == null) {
                break missingId;
            }

            id = R.id.iv_return_phone;
            ImageView ivReturnPhone = ViewBindings.findChildViewById(rootView, id);
            if (ivReturnPhone == null) {
                break missingId;
            }

            id = R.id.iv_screen_shot;
            ImageView ivScreenShot = ViewBindings.findChildViewById(rootView, id);
            if (ivScreenShot == null) {
                break missingId;
            }

            id = R.id.iv_shutdown;
            ImageView ivShutdown = ViewBindings.findChildViewById(rootView, id);
            if (ivShutdown == null) {
                break missingId;
            }

            id = R.id.iv_vm_back;
            ImageView ivVmBack = ViewBindings.findChildViewById(rootView, id);
            if (ivVmBack == null) {
                break missingId;
            }

            id = R.id.iv_vm_setting;
            ImageView ivVmSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivVmSetting == null) {
                break missingId;
            }

            id = R.id.iv_vm_toolbar_min;
            ImageView ivVmToolbarMin = ViewBindings.findChildViewById(rootView, id);
            if (ivVmToolbarMin == null) {
                break missingId;
            }

            id = R.id.iv_vm_toolbar_mute;
            CheckedImageView ivVmToolbarMute = ViewBindings.findChildViewById(rootView, id);
            if (ivVmToolbarMute == null) {
                break missingId;
            }

            id = R.id.iv_vm_toolbar_rotate;
            CheckedImageView ivVmToolbarRotate = ViewBindings.findChildViewById(rootView, id);
            if (ivVmToolbarRotate == null) {
                break missingId;
            }

            id = R.id.iv_vm_toolbar_shutdown;
            ImageView ivVmToolbarShutdown = ViewBindings.findChildViewById(rootView, id);
            if (ivVmToolbarShutdown == null) {
                break missingId;
            }

            id = R.id.iv_vm_toolbar_top;
            CheckedImageView ivVmToolbarTop = ViewBindings.findChildViewById(rootView, id);
            if (ivVmToolbarTop == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens at this assignment. A view of another type
            // under R.id.iv_window_switch throws ClassCastException instead of taking the
            // missing-id path.
            id = R.id.iv_window_switch;
            ConstraintLayout ivWindowSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivWindowSwitch == null) {
                break missingId;
            }

            id = R.id.layout_footer_toolbar;
            ConstraintLayout layoutFooterToolbar = ViewBindings.findChildViewById(rootView, id);
            if (layoutFooterToolbar == null) {
                break missingId;
            }

            id = R.id.layout_header_toolbar;
            ConstraintLayout layoutHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
            if (layoutHeaderToolbar == null) {
                break missingId;
            }

            id = R.id.layout_toolbar_right_menu;
            ConstraintLayout layoutToolbarRightMenu = ViewBindings.findChildViewById(rootView, id);
            if (layoutToolbarRightMenu == null) {
                break missingId;
            }

            id = R.id.layout_window_content;
            CardView layoutWindowContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutWindowContent == null) {
                break missingId;
            }

            id = R.id.layout_window_home_content;
            CardView layoutWindowHomeContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutWindowHomeContent == null) {
                break missingId;
            }

            id = R.id.more_task_layout;
            LinearLayoutCompat moreTaskLayout = ViewBindings.findChildViewById(rootView, id);
            if (moreTaskLayout == null) {
                break missingId;
            }

            id = R.id.placeholder_click;
            ImageView placeholderClick = ViewBindings.findChildViewById(rootView, id);
            if (placeholderClick == null) {
                break missingId;
            }

            id = R.id.return_phone_layout;
            LinearLayoutCompat returnPhoneLayout = ViewBindings.findChildViewById(rootView, id);
            if (returnPhoneLayout == null) {
                break missingId;
            }

            id = R.id.screen_shot_layout;
            LinearLayoutCompat screenShotLayout = ViewBindings.findChildViewById(rootView, id);
            if (screenShotLayout == null) {
                break missingId;
            }

            id = R.id.shutdown_layout;
            LinearLayoutCompat shutdownLayout = ViewBindings.findChildViewById(rootView, id);
            if (shutdownLayout == null) {
                break missingId;
            }

            id = R.id.surface_home_layout;
            FrameLayout surfaceHomeLayout = ViewBindings.findChildViewById(rootView, id);
            if (surfaceHomeLayout == null) {
                break missingId;
            }

            id = R.id.surface_home_view;
            VMOSTextureView surfaceHomeView = ViewBindings.findChildViewById(rootView, id);
            if (surfaceHomeView == null) {
                break missingId;
            }

            id = R.id.surface_layout;
            FrameLayout surfaceLayout = ViewBindings.findChildViewById(rootView, id);
            if (surfaceLayout == null) {
                break missingId;
            }

            id = R.id.surface_view;
            VMOSTextureView surfaceView = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView == null) {
                break missingId;
            }

            id = R.id.tv_change_vm;
            TextView tvChangeVm = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeVm == null) {
                break missingId;
            }

            id = R.id.tv_file_transfer;
            TextView tvFileTransfer = ViewBindings.findChildViewById(rootView, id);
            if (tvFileTransfer == null) {
                break missingId;
            }

            id = R.id.tv_home_screen;
            TextView tvHomeScreen = ViewBindings.findChildViewById(rootView, id);
            if (tvHomeScreen == null) {
                break missingId;
            }

            id = R.id.tv_more_task;
            TextView tvMoreTask = ViewBindings.findChildViewById(rootView, id);
            if (tvMoreTask == null) {
                break missingId;
            }

            id = R.id.tv_return_phone;
            TextView tvReturnPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvReturnPhone == null) {
                break missingId;
            }

            id = R.id.tv_screen_shot;
            TextView tvScreenShot = ViewBindings.findChildViewById(rootView, id);
            if (tvScreenShot == null) {
                break missingId;
            }

            id = R.id.tv_shutdown;
            TextView tvShutdown = ViewBindings.findChildViewById(rootView, id);
            if (tvShutdown == null) {
                break missingId;
            }

            id = R.id.tv_vm_back;
            TextView tvVmBack = ViewBindings.findChildViewById(rootView, id);
            if (tvVmBack == null) {
                break missingId;
            }

            id = R.id.tv_vm_id;
            TextView tvVmId = ViewBindings.findChildViewById(rootView, id);
            if (tvVmId == null) {
                break missingId;
            }

            id = R.id.tv_vm_setting;
            TextView tvVmSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvVmSetting == null) {
                break missingId;
            }

            id = R.id.tv_vm_toolbar_name;
            TextView tvVmToolbarName = ViewBindings.findChildViewById(rootView, id);
            if (tvVmToolbarName == null) {
                break missingId;
            }

            id = R.id.vm_back_layout;
            LinearLayoutCompat vmBackLayout = ViewBindings.findChildViewById(rootView, id);
            if (vmBackLayout == null) {
                break missingId;
            }

            // The root is cast here instead of being looked up, and this happens before the
            // vm_setting_layout check. A root that is not a ConstraintLayout therefore throws
            // ClassCastException at this line, even if vm_setting_layout is also missing.
            ConstraintLayout vmGenLayout = (ConstraintLayout) rootView;

            id = R.id.vm_setting_layout;
            LinearLayoutCompat vmSettingLayout = ViewBindings.findChildViewById(rootView, id);
            if (vmSettingLayout == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. The root is cast again for the
            // rootView parameter, so rootView and vmGenLayout refer to the same object.
            return new ViewVmFloatingWindowBinding((ConstraintLayout) rootView, changeVmLayout,
                    fileTransferLayout, floatingWindowOpenLayout, homeScreenLayout, ivChangeVm,
                    ivFileTransfer, ivFloatingWindowIcon, ivFloatingWindowLogo, ivHomeScreen,
                    ivMoreTask, ivReturnPhone, ivScreenShot, ivShutdown, ivVmBack, ivVmSetting,
                    ivVmToolbarMin, ivVmToolbarMute, ivVmToolbarRotate, ivVmToolbarShutdown,
                    ivVmToolbarTop, ivWindowSwitch, layoutFooterToolbar, layoutHeaderToolbar,
                    layoutToolbarRightMenu, layoutWindowContent, layoutWindowHomeContent,
                    moreTaskLayout, placeholderClick, returnPhoneLayout, screenShotLayout,
                    shutdownLayout, surfaceHomeLayout, surfaceHomeView, surfaceLayout, surfaceView,
                    tvChangeVm, tvFileTransfer, tvHomeScreen, tvMoreTask, tvReturnPhone,
                    tvScreenShot, tvShutdown, tvVmBack, tvVmId, tvVmSetting, tvVmToolbarName,
                    vmBackLayout, vmGenLayout, vmSettingLayout);
        }
        // Turns the numeric id left by the failed lookup into its resource name, in
        // package:type/entry form, so the message identifies the view by name rather than by
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means bind and both inflate overloads never hand back
        // a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
