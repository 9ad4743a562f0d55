/*
 * Inflates the item_rom layout and keeps typed references to its root LinearLayoutCompat and
 * twelve child views, so callers reach each widget through a field rather than repeated id
 * lookups. Both inflate overloads build the view tree and hand it to bind, which finds each child
 * by its R.id and calls the private constructor only once all twelve are found. The fields are
 * final and set once, so each instance stays tied to the single tree it was bound to.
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

public final class ItemRomBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object that was passed to bind, cast to
   * LinearLayoutCompat.
   */
  private final LinearLayoutCompat rootView;

  public final ImageView ivRomDeviceImg;

  /**
   * Bound to R.id.rom_download_progress, so the field name and the id differ; search the layout by
   * that id when tracing this view.
   */
  public final ProgressBar pelbeFenProgress;

  public final LinearLayoutCompat romItemView;

  public final TextView tvAddRom;

  public final TextView tvCancelRom;

  public final TextView tvDeleteRom;

  public final TextView tvDownloadRom;

  public final TextView tvDownloadSpeed;

  public final TextView tvPauseRom;

  public final MarqueeTextView tvRomName;

  public final TextView tvRomSizeVersion;

  public final TextView tvTag;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null.
   */
  private ItemRomBinding(LinearLayoutCompat rootView, ImageView ivRomDeviceImg,
      ProgressBar pelbeFenProgress, LinearLayoutCompat romItemView, TextView tvAddRom,
      TextView tvCancelRom, TextView tvDeleteRom, TextView tvDownloadRom,
      TextView tvDownloadSpeed, TextView tvPauseRom, MarqueeTextView tvRomName,
      TextView tvRomSizeVersion, TextView tvTag) {
    this.rootView = rootView;
    this.ivRomDeviceImg = ivRomDeviceImg;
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
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False is passed even when attaching, because with true LayoutInflater returns the parent
    // instead of the layout's root, and bind needs the root; supplying the parent still lets its
    // layout params be applied.
    View root = inflater.inflate(R.layout.item_rom, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRomBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.iv_rom_device_img;
      ImageView ivRomDeviceImg = ViewBindings.findChildViewById(rootView, id);
      if (ivRomDeviceImg == null) {
        break missingId;
      }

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

      // The cast requires the layout's root element to be a LinearLayoutCompat; any other root
      // type throws ClassCastException here, after all twelve lookups have passed.
      return new ItemRomBinding((LinearLayoutCompat) rootView, ivRomDeviceImg, pelbeFenProgress,
          romItemView, tvAddRom, tvCancelRom, tvDeleteRom, tvDownloadRom, tvDownloadSpeed,
          tvPauseRom, tvRomName, tvRomSizeVersion, tvTag);
    }
    // Reached only by a break, with id holding the first id not found; if tv_tag were absent, the
    // message would end with its full name in the package:type/entry form that getResourceName
    // returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
