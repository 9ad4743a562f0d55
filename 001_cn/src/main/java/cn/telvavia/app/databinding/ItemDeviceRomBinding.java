/*
 * Holds the fourteen child views of the item_device_rom layout plus its LinearLayoutCompat root.
 * These are an image, two nested LinearLayoutCompat containers, a ProgressBar, a MarqueeTextView
 * for the name and nine TextViews. An instance is built through bind, either directly or after one
 * of the inflate overloads creates the tree from the layout. bind checks the ids one after another
 * and constructs the holder only when all are present, so each public field is non-null once an
 * instance exists.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

import com.luck.picture.lib.widget.MarqueeTextView;

public final class ItemDeviceRomBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivRomDeviceImg;

  @NonNull
  public final LinearLayoutCompat llType;

  /**
   * Bound to the view with id rom_download_progress, not an id matching the field name, so
   * searches of the layout for this view must use that id.
   */
  @NonNull
  public final ProgressBar pelbeFenProgress;

  /**
   * Same class as the root, but this is a child found by rom_item_view, not the root itself;
   * getRoot returns the outer view.
   */
  @NonNull
  public final LinearLayoutCompat romItemView;

  @NonNull
  public final TextView tvAddRom;

  @NonNull
  public final TextView tvCancelRom;

  @NonNull
  public final TextView tvDeleteRom;

  @NonNull
  public final TextView tvDownloadRom;

  @NonNull
  public final TextView tvDownloadSpeed;

  @NonNull
  public final TextView tvPauseRom;

  /**
   * Typed as MarqueeTextView from com.luck.picture.lib.widget, so the tv_rom_name view in the
   * layout must be that class or a subclass.
   */
  @NonNull
  public final MarqueeTextView tvRomName;

  @NonNull
  public final TextView tvRomSizeVersion;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTypeName;

  /**
   * Private, so the fifteen arguments are always ones bind has already found and null-checked.
   */
  private ItemDeviceRomBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivRomDeviceImg, @NonNull LinearLayoutCompat llType,
      @NonNull ProgressBar pelbeFenProgress, @NonNull LinearLayoutCompat romItemView,
      @NonNull TextView tvAddRom, @NonNull TextView tvCancelRom, @NonNull TextView tvDeleteRom,
      @NonNull TextView tvDownloadRom, @NonNull TextView tvDownloadSpeed,
      @NonNull TextView tvPauseRom, @NonNull MarqueeTextView tvRomName,
      @NonNull TextView tvRomSizeVersion, @NonNull TextView tvTag, @NonNull TextView tvTypeName) {
    this.rootView = rootView;
    this.ivRomDeviceImg = ivRomDeviceImg;
    this.llType = llType;
    this.pelbeFenProgress = pelbeFenProgress;
    this.romItemView = romItemView;
    this.tvAddRom = tvAddRom;
    this.tvCancelRom = tvCancelRom;
    this.tvDeleteRom = tvDeleteRom;
    this.tvDownloadRom = tvDownloadRom;
    this.tvDownloadSpeed = tvDownloadSpeed;
    this.tvPauseRom = tvPauseRom;
    this.tvRomName = tvRomName;
    this.tvRomSizeVersion = tvRomSizeVersion;
    this.tvTag = tvTag;
    this.tvTypeName = tvTypeName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceRomBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the row has no container layout params until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceRomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; addView below attaches only on request
    // and throws if parent is null at that point.
    View root = inflater.inflate(R.layout.item_device_rom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceRomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_rom_device_img;
      ImageView ivRomDeviceImg = ViewBindings.findChildViewById(rootView, id);
      if (ivRomDeviceImg == null) {
        break missingId;
      }

      // ll_type is also looked up by ItemAddRomTitleBinding; each search is confined to its own
      // rootView, so the two layouts can share the id without clashing.
      id = R.id.ll_type;
      LinearLayoutCompat llType = ViewBindings.findChildViewById(rootView, id);
      if (llType == null) {
        break missingId;
      }

      // The lookup uses rom_download_progress while the field is named pelbeFenProgress; a missing
      // view here is reported under the id name.
      id = R.id.rom_download_progress;
      ProgressBar pelbeFenProgress = ViewBindings.findChildViewById(rootView, id);
      if (pelbeFenProgress == null) {
        break missingId;
      }

      id = R.id.rom_item_view;
      LinearLayoutCompat romItemView = ViewBindings.findChildViewById(rootView, id);
      if (romItemView == null) {
        break missingId;
      }

      id = R.id.tv_add_rom;
      TextView tvAddRom = ViewBindings.findChildViewById(rootView, id);
      if (tvAddRom == null) {
        break missingId;
      }

      id = R.id.tv_cancel_rom;
      TextView tvCancelRom = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelRom == null) {
        break missingId;
      }

      id = R.id.tv_delete_rom;
      TextView tvDeleteRom = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteRom == null) {
        break missingId;
      }

      id = R.id.tv_download_rom;
      TextView tvDownloadRom = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadRom == null) {
        break missingId;
      }

      id = R.id.tv_download_speed;
      TextView tvDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.tv_pause_rom;
      TextView tvPauseRom = ViewBindings.findChildViewById(rootView, id);
      if (tvPauseRom == null) {
        break missingId;
      }

      id = R.id.tv_rom_name;
      // findChildViewById is generic, so this assignment casts to MarqueeTextView and throws
      // ClassCastException if the view is a plain TextView.
      MarqueeTextView tvRomName = ViewBindings.findChildViewById(rootView, id);
      if (tvRomName == null) {
        break missingId;
      }

      id = R.id.tv_rom_size_version;
      TextView tvRomSizeVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvRomSizeVersion == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tv_type_name;
      TextView tvTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeName == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat; a layout whose root has another
      // type fails here after all fourteen lookups succeed.
      return new ItemDeviceRomBinding((LinearLayoutCompat) rootView, ivRomDeviceImg, llType,
          pelbeFenProgress, romItemView, tvAddRom, tvCancelRom, tvDeleteRom, tvDownloadRom,
          tvDownloadSpeed, tvPauseRom, tvRomName, tvRomSizeVersion, tvTag, tvTypeName);
    }
    // Reached only by a break. id holds the first of the fourteen lookups that failed, in
    // declaration order, and only that one is named even if several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
