/*
 * Gives typed, final access to the views of the fragment_import_installed_app layout: a submit
 * control, two ConstraintLayout containers, a RecyclerView, an EditText and a label. inflate
 * builds the tree from that layout and passes its root to bind. bind resolves six ids in a fixed
 * order and throws as soon as one is absent, so a returned binding always holds every view.
 * Callers read the public fields directly, and getRoot returns the top-level ConstraintLayout.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.ButtonKit;

public final class FragmentImportInstalledAppBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from the view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as ButtonKit, so bind fails with ClassCastException unless the view with id
     * btn_submit_app is that class or a subclass of it.
     */
    @NonNull
    public final ButtonKit btnSubmitApp;

    @NonNull
    public final ConstraintLayout emptyLayout;

    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final RecyclerView rvAppList;

    /**
     * Although named like a layout, this field is an EditText, and bind requires the view with id
     * search_layout to be one.
     */
    @NonNull
    public final EditText searchLayout;

    @NonNull
    public final TextView tvLabelAddApp;

    private FragmentImportInstalledAppBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull ButtonKit btnSubmitApp,
                                              @NonNull ConstraintLayout emptyLayout,
                                              @NonNull ConstraintLayout layoutContent,
                                              @NonNull RecyclerView rvAppList,
                                              @NonNull EditText searchLayout,
                                              @NonNull TextView tvLabelAddApp) {
        this.rootView = rootView;
        this.btnSubmitApp = btnSubmitApp;
        this.emptyLayout = emptyLayout;
        this.layoutContent = layoutContent;
        this.rvAppList = rvAppList;
        this.searchLayout = searchLayout;
        this.tvLabelAddApp = tvLabelAddApp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentImportInstalledAppBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the caller must add getRoot to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImportInstalledAppBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // The parent only guides the root's layout params here; attaching is left false and
        // handled by the check below.
        View root = inflater.inflate(R.layout.fragment_import_installed_app, parent, false);
        // True with a null parent throws NullPointerException at addView, before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImportInstalledAppBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btn_submit_app;
            // Lookup order decides which id an error reports: if btn_submit_app is absent, the
            // later ids are never checked.
            ButtonKit btnSubmitApp = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmitApp == null) {
                break missingId;
            }

            id = R.id.empty_layout;
            // emptyLayout and layoutContent share the ConstraintLayout type, so swapping their ids
            // in the layout would bind without error but to the wrong containers.
            ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.layout_content;
            ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.rv_app_list;
            RecyclerView rvAppList = ViewBindings.findChildViewById(rootView, id);
            if (rvAppList == null) {
                break missingId;
            }

            id = R.id.search_layout;
            EditText searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.tv_label_add_app;
            TextView tvLabelAddApp = ViewBindings.findChildViewById(rootView, id);
            if (tvLabelAddApp == null) {
                break missingId;
            }

            // Reached only after every lookup found its view; the root cast happens last, after
            // all six children were checked.
            return new FragmentImportInstalledAppBinding((ConstraintLayout) rootView, btnSubmitApp,
                    emptyLayout, layoutContent, rvAppList, searchLayout, tvLabelAddApp);
        }
        // The full resource name, in package:type/entry form, is put into the message so the
        // failure points at the exact id rather than its integer value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
