/*
 * Wraps the many views of the fragment_mine layout in one object: two ConstraintLayout headers,
 * three ImageViews, a divider View, ten LinearLayoutCompat rows and three TextViews. inflate
 * creates the tree from that layout and hands the root to bind. bind resolves eighteen child ids
 * one after another, in the order the fields are declared, and constructs the binding only if
 * every lookup succeeds. Otherwise it throws a NullPointerException naming the first absent id.
 * Because every field is final and filled from these checked lookups, callers can read any of them
 * without null checks for as long as they hold the binding.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class FragmentMineBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the view it receives to ConstraintLayout, so another root
     * type fails there.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Both header containers are ConstraintLayouts; bind tells them apart only by id.
     */
    @NonNull
    public final ConstraintLayout clMineTop;

    @NonNull
    public final ConstraintLayout clTopSecond;

    /**
     * The three ImageView fields require views of that class or a subclass; any other class under
     * these ids throws ClassCastException in bind.
     */
    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivUserTag;

    @NonNull
    public final ImageView ivVipMark;

    /**
     * Typed as plain View, so any view class under id line_active is accepted; only its absence
     * makes bind fail.
     */
    @NonNull
    public final View lineActive;

    /**
     * The ten LinearLayoutCompat fields from here to llVipCode need that exact class or a subclass
     * in the layout; a plain LinearLayout under one of these ids throws ClassCastException in
     * bind.
     */
    @NonNull
    public final LinearLayoutCompat llAboutUs;

    @NonNull
    public final LinearLayoutCompat llActivate;

    @NonNull
    public final LinearLayoutCompat llBuyRecord;

    @NonNull
    public final LinearLayoutCompat llFeedback;

    @NonNull
    public final LinearLayoutCompat llOpenVip;

    @NonNull
    public final LinearLayoutCompat llServicer;

    @NonNull
    public final LinearLayoutCompat llSetting;

    @NonNull
    public final LinearLayoutCompat llUserDescribe;

    @NonNull
    public final LinearLayoutCompat llVipCode;

    /**
     * The three TextView fields accept any TextView subclass, such as a Button, because the check
     * is a cast to TextView.
     */
    @NonNull
    public final TextView tvExpireDate;

    @NonNull
    public final TextView tvMineOpenVip;

    @NonNull
    public final TextView tvNickname;

    /**
     * Receives only views bind has already found non-null; it stores the references as given, and
     * the order of parameters must match the call in bind, since several share a type and a swap
     * would still compile.
     */
    private FragmentMineBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ConstraintLayout clMineTop,
                                @NonNull ConstraintLayout clTopSecond, @NonNull ImageView ivAvatar,
                                @NonNull ImageView ivUserTag, @NonNull ImageView ivVipMark,
                                @NonNull View lineActive,
                                @NonNull LinearLayoutCompat llAboutUs,
                                @NonNull LinearLayoutCompat llActivate,
                                @NonNull LinearLayoutCompat llBuyRecord,
                                @NonNull LinearLayoutCompat llFeedback,
                                @NonNull LinearLayoutCompat llOpenVip,
                                @NonNull LinearLayoutCompat llServicer,
                                @NonNull LinearLayoutCompat llSetting,
                                @NonNull LinearLayoutCompat llUserDescribe,
                                @NonNull LinearLayoutCompat llVipCode,
                                @NonNull TextView tvExpireDate, @NonNull TextView tvMineOpenVip,
                                @NonNull TextView tvNickname) {
        this.rootView = rootView;
        this.clMineTop = clMineTop;
        this.clTopSecond = clTopSecond;
        this.ivAvatar = ivAvatar;
        this.ivUserTag = ivUserTag;
        this.ivVipMark = ivVipMark;
        this.lineActive = lineActive;
        this.llAboutUs = llAboutUs;
        this.llActivate = llActivate;
        this.llBuyRecord = llBuyRecord;
        this.llFeedback = llFeedback;
        this.llOpenVip = llOpenVip;
        this.llServicer = llServicer;
        this.llSetting = llSetting;
        this.llUserDescribe = llUserDescribe;
        this.llVipCode = llVipCode;
        this.tvExpireDate = tvExpireDate;
        this.tvMineOpenVip = tvMineOpenVip;
        this.tvNickname = tvNickname;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attaching; the caller must add getRoot to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the root take layout params suited
        // to that parent.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        // True with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in field order, so a layout missing both cl_mine_top and tv_nickname
            // reports only cl_mine_top.
            id = R.id.cl_mine_top;
            ConstraintLayout clMineTop = ViewBindings.findChildViewById(rootView, id);
            if (clMineTop == null) {
                break missingId;
            }

            id = R.id.cl_top_second;
            ConstraintLayout clTopSecond = ViewBindings.findChildViewById(rootView, id);
            if (clTopSecond == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_user_tag;
            ImageView ivUserTag = ViewBindings.findChildViewById(rootView, id);
            if (ivUserTag == null) {
                break missingId;
            }

            id = R.id.iv_vip_mark;
            ImageView ivVipMark = ViewBindings.findChildViewById(rootView, id);
            if (ivVipMark == null) {
                break missingId;
            }

            id = R.id.line_active;
            // Assigned to a View local, so this lookup cannot fail on type, unlike the typed
            // lookups around it.
            View lineActive = ViewBindings.findChildViewById(rootView, id);
            if (lineActive == null) {
                break missingId;
            }

            id = R.id.ll_about_us;
            // From here to ll_vip_code every result is cast to LinearLayoutCompat on assignment.
            LinearLayoutCompat llAboutUs = ViewBindings.findChildViewById(rootView, id);
            if (llAboutUs == null) {
                break missingId;
            }

            id = R.id.ll_activate;
            LinearLayoutCompat llActivate = ViewBindings.findChildViewById(rootView, id);
            if (llActivate == null) {
                break missingId;
            }

            id = R.id.ll_buy_record;
            LinearLayoutCompat llBuyRecord = ViewBindings.findChildViewById(rootView, id);
            if (llBuyRecord == null) {
                break missingId;
            }

            id = R.id.ll_feedback;
            LinearLayoutCompat llFeedback = ViewBindings.findChildViewById(rootView, id);
            if (llFeedback == null) {
                break missingId;
            }

            id = R.id.ll_open_vip;
            LinearLayoutCompat llOpenVip = ViewBindings.findChildViewById(rootView, id);
            if (llOpenVip == null) {
                break missingId;
            }

            id = R.id.ll_servicer;
            LinearLayoutCompat llServicer = ViewBindings.findChildViewById(rootView, id);
            if (llServicer == null) {
                break missingId;
            }

            id = R.id.ll_setting;
            LinearLayoutCompat llSetting = ViewBindings.findChildViewById(rootView, id);
            if (llSetting == null) {
                break missingId;
            }

            id = R.id.ll_user_describe;
            LinearLayoutCompat llUserDescribe = ViewBindings.findChildViewById(rootView, id);
            if (llUserDescribe == null) {
                break missingId;
            }

            id = R.id.ll_vip_code;
            LinearLayoutCompat llVipCode = ViewBindings.findChildViewById(rootView, id);
            if (llVipCode == null) {
                break missingId;
            }

            id = R.id.tv_expire_date;
            // The last three lookups expect TextViews; any one absent still stops bind before the
            // constructor.
            TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
            if (tvExpireDate == null) {
                break missingId;
            }

            id = R.id.tv_mine_open_vip;
            TextView tvMineOpenVip = ViewBindings.findChildViewById(rootView, id);
            if (tvMineOpenVip == null) {
                break missingId;
            }

            id = R.id.tv_nickname;
            TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvNickname == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups found a view; the argument order mirrors the
            // constructor, where same-typed neighbours like llAboutUs and llActivate would compile
            // even if swapped.
            return new FragmentMineBinding((ConstraintLayout) rootView, clMineTop, clTopSecond,
                    ivAvatar, ivUserTag, ivVipMark, lineActive, llAboutUs, llActivate, llBuyRecord,
                    llFeedback, llOpenVip, llServicer, llSetting, llUserDescribe, llVipCode,
                    tvExpireDate, tvMineOpenVip, tvNickname);
        }
        // The id still holds the first failed lookup; getResourceName turns it into its
        // package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
