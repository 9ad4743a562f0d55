/*
 * Holds typed references to the views of the item_add_rom_title layout: a LinearLayoutCompat root
 * with a type row, two text views and a nested RecyclerView. Callers either inflate the layout
 * through one of the inflate overloads, which both end in bind, or call bind on a view they
 * already inflated. bind looks up each required child by id and builds the holder only when all
 * four are found. Otherwise it throws, naming the first id it could not find.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemAddRomTitleBinding implements ViewBinding {
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat rootView;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat llType;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView romRecyclerView;

  @NonNull
  public final TextView tvTypeName;

  @NonNull
  public final TextView tvTypeShow;

  private ItemAddRomTitleBinding(@NonNull androidx.appcompat.widget.LinearLayoutCompat rootView,
      @NonNull androidx.appcompat.widget.LinearLayoutCompat llType,
      @NonNull androidx.recyclerview.widget.RecyclerView romRecyclerView,
      @NonNull TextView tvTypeName, @NonNull TextView tvTypeShow) {
    this.rootView = rootView;
    this.llType = llType;
    this.romRecyclerView = romRecyclerView;
    this.tvTypeName = tvTypeName;
    this.tvTypeShow = tvTypeShow;
  }

  @Override
  @NonNull
  public androidx.appcompat.widget.LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddRomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddRomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while false keeps the view
    // detached, so attachToParent alone decides the attach step below. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_add_rom_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddRomTitleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path below, with id still
    // holding the id that was being searched, so the message names exactly that view.
    missingId: {
      id = R.id.ll_type;
      androidx.appcompat.widget.LinearLayoutCompat llType = ViewBindings.findChildViewById(rootView, id);
      if (llType == null) {
        break missingId;
      }

      id = R.id.rom_recycler_view;
      androidx.recyclerview.widget.RecyclerView romRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (romRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_type_name;
      TextView tvTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeName == null) {
        break missingId;
      }

      id = R.id.tv_type_show;
      TextView tvTypeShow = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeShow == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayoutCompat; a root of any other type
      // throws ClassCastException even when all four children were found.
      return new ItemAddRomTitleBinding((androidx.appcompat.widget.LinearLayoutCompat) rootView,
          llType, romRecyclerView, tvTypeName, tvTypeShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
