/*
 * Ties the views of the activity_vm_settings layout to typed final fields, so callers reach them
 * without their own lookups. A caller gets an instance from inflate, which builds the tree from
 * that layout and hands its root to bind, or from bind alone on a tree inflated elsewhere. bind
 * looks up each of the 33 child views by id in a fixed order and builds the binding only once
 * every one is found. If one is missing, it throws with the name of the first missing id. Every
 * field is set once in the private constructor, so a binding stays tied to the tree it was built
 * from.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.SettingItemView;
import cn.telvavia.app.view.V8BoxToolbar;

public final class ActivitySynoTixBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; it is typed ConstraintLayout because bind casts
     * the view it receives to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The divider fields are plain View, so any view class with the matching id satisfies bind;
     * the narrower field types below are enforced by the implicit cast at each lookup.
     */
    @NonNull
    public final View dividerSettingAdvanced;

    @NonNull
    public final View dividerSettingDisplay;

    @NonNull
    public final View dividerSettingExpanded;

    @NonNull
    public final View dividerSettingRomSetting;

    /**
     * Container layouts of two sections; a view with one of these ids that is not a
     * ConstraintLayout makes bind fail with ClassCastException rather than the missing-view
     * exception.
     */
    @NonNull
    public final ConstraintLayout layoutSettingExpanded;

    @NonNull
    public final ConstraintLayout layoutSettingRomSetting;

    /**
     * The SettingItemView fields are all required; names follow the layout ids as they stand.
     */
    @NonNull
    public final SettingItemView settingItem64bit;

    @NonNull
    public final SettingItemView settingItemAbout;

    @NonNull
    public final SettingItemView settingItemBack;

    @NonNull
    public final SettingItemView settingItemBackgroundProcess;

    @NonNull
    public final SettingItemView settingItemCamera;

    @NonNull
    public final SettingItemView settingItemClipboard;

    @NonNull
    public final SettingItemView settingItemFloatWindow;

    @NonNull
    public final SettingItemView settingItemFps;

    @NonNull
    public final SettingItemView settingItemFullscreen;

    @NonNull
    public final SettingItemView settingItemGp;

    @NonNull
    public final SettingItemView settingItemGyro;

    @NonNull
    public final SettingItemView settingItemNavbar;

    @NonNull
    public final SettingItemView settingItemOrientation;

    @NonNull
    public final SettingItemView settingItemPassword;

    @NonNull
    public final SettingItemView settingItemQq;

    @NonNull
    public final SettingItemView settingItemRepair;

    @NonNull
    public final SettingItemView settingItemReset;

    @NonNull
    public final SettingItemView settingItemRomSetting;

    @NonNull
    public final SettingItemView settingItemRoot;

    @NonNull
    public final SettingItemView settingItemSdcard;

    @NonNull
    public final SettingItemView settingItemSize;

    @NonNull
    public final SettingItemView settingItemXp;

    /**
     * Custom toolbar view found under the plain id toolbar.
     */
    @NonNull
    public final V8BoxToolbar toolbar;

    /**
     * Title text views for the four sections whose ids share the tv_setting_title_ prefix.
     */
    @NonNull
    public final TextView tvSettingTitleAdvanced;

    @NonNull
    public final TextView tvSettingTitleDisplay;

    @NonNull
    public final TextView tvSettingTitleExpanded;

    @NonNull
    public final TextView tvSettingTitleRomSetting;

    /**
     * Private so that bind is the only way to build an instance, which is why every field can be
     * marked non-null.
     */
    private ActivitySynoTixBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerSettingAdvanced,
            @NonNull View dividerSettingDisplay, @NonNull View dividerSettingExpanded,
            @NonNull View dividerSettingRomSetting, @NonNull ConstraintLayout layoutSettingExpanded,
            @NonNull ConstraintLayout layoutSettingRomSetting, @NonNull SettingItemView settingItem64bit,
            @NonNull SettingItemView settingItemAbout, @NonNull SettingItemView settingItemBack,
            @NonNull SettingItemView settingItemBackgroundProcess, @NonNull SettingItemView settingItemCamera,
            @NonNull SettingItemView settingItemClipboard, @NonNull SettingItemView settingItemFloatWindow,
            @NonNull SettingItemView settingItemFps, @NonNull SettingItemView settingItemFullscreen,
            @NonNull SettingItemView settingItemGp, @NonNull SettingItemView settingItemGyro,
            @NonNull SettingItemView settingItemNavbar, @NonNull SettingItemView settingItemOrientation,
            @NonNull SettingItemView settingItemPassword, @NonNull SettingItemView settingItemQq,
            @NonNull SettingItemView settingItemRepair, @NonNull SettingItemView settingItemReset,
            @NonNull SettingItemView settingItemRomSetting, @NonNull SettingItemView settingItemRoot,
            @NonNull SettingItemView settingItemSdcard, @NonNull SettingItemView settingItemSize,
            @NonNull SettingItemView settingItemXp, @NonNull V8BoxToolbar toolbar,
            @NonNull TextView tvSettingTitleAdvanced, @NonNull TextView tvSettingTitleDisplay,
            @NonNull TextView tvSettingTitleExpanded, @NonNull TextView tvSettingTitleRomSetting) {
        // Stores references to the live views of the tree, so changes made through these fields
        // show on screen.
        this.rootView = rootView;
        this.dividerSettingAdvanced = dividerSettingAdvanced;
        this.dividerSettingDisplay = dividerSettingDisplay;
        this.dividerSettingExpanded = dividerSettingExpanded;
        this.dividerSettingRomSetting = dividerSettingRomSetting;
        this.layoutSettingExpanded = layoutSettingExpanded;
        this.layoutSettingRomSetting = layoutSettingRomSetting;
        this.settingItem64bit = settingItem64bit;
        this.settingItemAbout = settingItemAbout;
        this.settingItemBack = settingItemBack;
        this.settingItemBackgroundProcess = settingItemBackgroundProcess;
        this.settingItemCamera = settingItemCamera;
        this.settingItemClipboard = settingItemClipboard;
        this.settingItemFloatWindow = settingItemFloatWindow;
        this.settingItemFps = settingItemFps;
        this.settingItemFullscreen = settingItemFullscreen;
        this.settingItemGp = settingItemGp;
        this.settingItemGyro = settingItemGyro;
        this.settingItemNavbar = settingItemNavbar;
        this.settingItemOrientation = settingItemOrientation;
        this.settingItemPassword = settingItemPassword;
        this.settingItemQq = settingItemQq;
        this.settingItemRepair = settingItemRepair;
        this.settingItemReset = settingItemReset;
        this.settingItemRomSetting = settingItemRomSetting;
        this.settingItemRoot = settingItemRoot;
        this.settingItemSdcard = settingItemSdcard;
        this.settingItemSize = settingItemSize;
        this.settingItemXp = settingItemXp;
        this.toolbar = toolbar;
        this.tvSettingTitleAdvanced = tvSettingTitleAdvanced;
        this.tvSettingTitleDisplay = tvSettingTitleDisplay;
        this.tvSettingTitleExpanded = tvSettingTitleExpanded;
        this.tvSettingTitleRomSetting = tvSettingTitleRomSetting;
    }

    /**
     * Returns the same root on every call; it is the view to pass to setContentView, or to add to
     * a container when inflate was not asked to attach.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not turned into
     * parent-specific LayoutParams and the result is detached.
     */
    @NonNull
    public static ActivitySynoTixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must not be null, or parent.addView throws
     * NullPointerException.
     */
    @NonNull
    public static ActivitySynoTixBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attaching false lets the inflater build LayoutParams for that
        // parent without adding the view, and keeps the returned view as the layout's own root;
        // inflating with attach true would return the parent instead, and bind would then cast the
        // wrong view.
        View root = inflater.inflate(R.layout.activity_vm_settings, parent, false);
        if (attachToParent) {
            // Attaching happens here, after inflation, so bind always receives the layout root
            // whichever way attachToParent is set.
            parent.addView(root);
        }
        // Any missing or mistyped view surfaces here, as an exception thrown from bind.
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout holding every id listed below among its descendants; it
     * can come from inflate or from a tree inflated elsewhere.
     */
    @NonNull
    public static ActivitySynoTixBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each lookup writes its id into id before searching, so a break leaves id pointing at
        // exactly the view that was not found; lookups after it are skipped.
        missingId: {
            // ViewBindings.findChildViewById searches the children of rootView and their subtrees,
            // not rootView itself, and returns null when nothing matches.
            id = R.id.divider_setting_advanced;
            View dividerSettingAdvanced = ViewBindings.findChildViewById(rootView, id);
            if (dividerSettingAdvanced == null) {
                break missingId;
            }

            id = R.id.divider_setting_display;
            View dividerSettingDisplay = ViewBindings.findChildViewById(rootView, id);
            if (dividerSettingDisplay == null) {
                break missingId;
            }

            id = R.id.divider_setting_expanded;
            View dividerSettingExpanded = ViewBindings.findChildViewById(rootView, id);
            if (dividerSettingExpanded == null) {
                break missingId;
            }

            id = R.id.divider_setting_rom_setting;
            View dividerSettingRomSetting = ViewBindings.findChildViewById(rootView, id);
            if (dividerSettingRomSetting == null) {
                break missingId;
            }

            id = R.id.layout_setting_expanded;
            // The generic lookup is cast to the declared local type, so here a match that is not a
            // ConstraintLayout throws ClassCastException at this assignment.
            ConstraintLayout layoutSettingExpanded = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingExpanded == null) {
                break missingId;
            }

            id = R.id.layout_setting_rom_setting;
            ConstraintLayout layoutSettingRomSetting = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingRomSetting == null) {
                break missingId;
            }

            id = R.id.setting_item_64bit;
            // From here on, each lookup is cast to SettingItemView; all of them must be present
            // for bind to succeed.
            SettingItemView settingItem64bit = ViewBindings.findChildViewById(rootView, id);
            if (settingItem64bit == null) {
                break missingId;
            }

            id = R.id.setting_item_about;
            SettingItemView settingItemAbout = ViewBindings.findChildViewById(rootView, id);
            if (settingItemAbout == null) {
                break missingId;
            }

            id = R.id.setting_item_back;
            SettingItemView settingItemBack = ViewBindings.findChildViewById(rootView, id);
            if (settingItemBack == null) {
                break missingId;
            }

            id = R.id.setting_item_background_process;
            SettingItemView settingItemBackgroundProcess = ViewBindings.findChildViewById(rootView, id);
            if (settingItemBackgroundProcess == null) {
                break missingId;
            }

            id = R.id.setting_item_camera;
            SettingItemView settingItemCamera = ViewBindings.findChildViewById(rootView, id);
            if (settingItemCamera == null) {
                break missingId;
            }

            id = R.id.setting_item_clipboard;
            SettingItemView settingItemClipboard = ViewBindings.findChildViewById(rootView, id);
            if (settingItemClipboard == null) {
                break missingId;
            }

            id = R.id.setting_item_float_window;
            SettingItemView settingItemFloatWindow = ViewBindings.findChildViewById(rootView, id);
            if (settingItemFloatWindow == null) {
                break missingId;
            }

            id = R.id.setting_item_fps;
            SettingItemView settingItemFps = ViewBindings.findChildViewById(rootView, id);
            if (settingItemFps == null) {
                break missingId;
            }

            id = R.id.setting_item_fullscreen;
            SettingItemView settingItemFullscreen = ViewBindings.findChildViewById(rootView, id);
            if (settingItemFullscreen == null) {
                break missingId;
            }

            id = R.id.setting_item_gp;
            SettingItemView settingItemGp = ViewBindings.findChildViewById(rootView, id);
            if (settingItemGp == null) {
                break missingId;
            }

            id = R.id.setting_item_gyro;
            SettingItemView settingItemGyro = ViewBindings.findChildViewById(rootView, id);
            if (settingItemGyro == null) {
                break missingId;
            }

            id = R.id.setting_item_navbar;
            SettingItemView settingItemNavbar = ViewBindings.findChildViewById(rootView, id);
            if (settingItemNavbar == null) {
                break missingId;
            }

            id = R.id.setting_item_orientation;
            SettingItemView settingItemOrientation = ViewBindings.findChildViewById(rootView, id);
            if (settingItemOrientation == null) {
                break missingId;
            }

            id = R.id.setting_item_password;
            SettingItemView settingItemPassword = ViewBindings.findChildViewById(rootView, id);
            if (settingItemPassword == null) {
                break missingId;
            }

            id = R.id.setting_item_qq;
            SettingItemView settingItemQq = ViewBindings.findChildViewById(rootView, id);
            if (settingItemQq == null) {
                break missingId;
            }

            id = R.id.setting_item_repair;
            SettingItemView settingItemRepair = ViewBindings.findChildViewById(rootView, id);
            if (settingItemRepair == null) {
                break missingId;
            }

            id = R.id.setting_item_reset;
            SettingItemView settingItemReset = ViewBindings.findChildViewById(rootView, id);
            if (settingItemReset == null) {
                break missingId;
            }

            id = R.id.setting_item_rom_setting;
            SettingItemView settingItemRomSetting = ViewBindings.findChildViewById(rootView, id);
            if (settingItemRomSetting == null) {
                break missingId;
            }

            id = R.id.setting_item_root;
            SettingItemView settingItemRoot = ViewBindings.findChildViewById(rootView, id);
            if (settingItemRoot == null) {
                break missingId;
            }

            id = R.id.setting_item_sdcard;
            SettingItemView settingItemSdcard = ViewBindings.findChildViewById(rootView, id);
            if (settingItemSdcard == null) {
                break missingId;
            }

            id = R.id.setting_item_size;
            SettingItemView settingItemSize = ViewBindings.findChildViewById(rootView, id);
            if (settingItemSize == null) {
                break missingId;
            }

            id = R.id.setting_item_xp;
            SettingItemView settingItemXp = ViewBindings.findChildViewById(rootView, id);
            if (settingItemXp == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Cast to V8BoxToolbar; a plain view carrying R.id.toolbar fails this cast instead of
            // reaching the missing-id path.
            V8BoxToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_setting_title_advanced;
            TextView tvSettingTitleAdvanced = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingTitleAdvanced == null) {
                break missingId;
            }

            id = R.id.tv_setting_title_display;
            TextView tvSettingTitleDisplay = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingTitleDisplay == null) {
                break missingId;
            }

            id = R.id.tv_setting_title_expanded;
            TextView tvSettingTitleExpanded = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingTitleExpanded == null) {
                break missingId;
            }

            id = R.id.tv_setting_title_rom_setting;
            TextView tvSettingTitleRomSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingTitleRomSetting == null) {
                break missingId;
            }

            // Reached only when all 33 lookups returned non-null; the cast of rootView throws
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new ActivitySynoTixBinding((ConstraintLayout) rootView, dividerSettingAdvanced,
                    dividerSettingDisplay, dividerSettingExpanded, dividerSettingRomSetting, layoutSettingExpanded,
                    layoutSettingRomSetting, settingItem64bit, settingItemAbout, settingItemBack,
                    settingItemBackgroundProcess, settingItemCamera, settingItemClipboard, settingItemFloatWindow,
                    settingItemFps, settingItemFullscreen, settingItemGp, settingItemGyro, settingItemNavbar,
                    settingItemOrientation, settingItemPassword, settingItemQq, settingItemRepair, settingItemReset,
                    settingItemRomSetting, settingItemRoot, settingItemSdcard, settingItemSize, settingItemXp, toolbar,
                    tvSettingTitleAdvanced, tvSettingTitleDisplay, tvSettingTitleExpanded, tvSettingTitleRomSetting);
        }
        // For example, if every view through setting_item_fullscreen is found but setting_item_gp
        // is absent, id holds R.id.setting_item_gp and getResourceName yields its full
        // package:id/setting_item_gp name, which goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException marks a layout that does not match this binding; the remaining
        // lookups are never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
