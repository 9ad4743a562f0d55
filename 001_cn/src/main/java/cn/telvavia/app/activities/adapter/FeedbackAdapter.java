/*
 * Shows the picked feedback image URLs as tiles, followed by one camera tile, with at most four
 * tiles in total. getItemCount and getItemViewType together decide the layout: every position
 * below mList.size() is an image, and the position equal to the size is the camera tile. Once four
 * images exist, the camera tile is no longer shown. Images come in through addNewItem, and each
 * one is removed through a confirmation dialog on its delete icon. Taps on the camera tile go to
 * the host through OnItemClickListener, so the host can add a new image.
 */
package cn.telvavia.app.activities.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvavia.app.R;
import cn.telvavia.app.databinding.RecyclerItemFeedbackBinding;
import cn.telvavia.app.dialog.BaseDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Both view types use the same layout; each holder's refreshUI switches which child views are
 * visible.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FeedbackAdapter.class.getSimpleName();
    public static final int ITEM_TYPE_CAMERA = 0;
    public static final int ITEM_TYPE_IMAGE = 1;
    /**
     * Caps the camera tile and the images together, so at most three images can share the screen
     * with the camera tile.
     */
    private static final int MAX_COUNT = 4;
    private Context mContext;
    /**
     * Adapter position i maps to mList index i for image tiles; items past the fourth stay in the
     * list but are never shown.
     */
    private List<String> mList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public FeedbackAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends without checking MAX_COUNT and redraws everything, which also moves the camera tile
     * one slot along.
     */
    public void addNewItem(String imgaeUrl) {
        mList.add(imgaeUrl);
        notifyDataSetChanged();
    }

    /**
     * Returns mList itself, so anything the caller changes also changes what the adapter shows.
     */
    public List<String> getList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single layout is inflated for both types; only the holder class differs by viewType.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_feedback, null);
        if (viewType == ITEM_TYPE_IMAGE) {
            return new ImageViewHolder(itemView);
        } else {
            return new CameraViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ITEM_TYPE_CAMERA) {
            CameraViewHolder cameraHolder = (CameraViewHolder) holder;
            cameraHolder.refreshUI();

            // For the camera tile, position always equals mList.size(), so the listener receives
            // the index the next image will take.
            cameraHolder.binding.getRoot().setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onCameraTypeClicked(position);
                }
            });
        } else if (type == ITEM_TYPE_IMAGE) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.refreshUI(mList.get(position));
            imageViewHolder.binding.ivFeedbackImageDelete.setOnClickListener(view -> {
                // The image is deleted only from onConfirm; cancelling the dialog leaves mList
                // untouched.
                BaseDialog baseDialog = new BaseDialog(mContext);
                baseDialog.setTitle(mContext.getResources().getString(R.string.sure_delete));
                baseDialog.setOnCallback(new BaseDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        Log.e(TAG, "FeedbackAdapter, --------delete  click,  position = " + position + ", url = " + mList.get(position));
                        // Removal shifts every later image down one index, and the full refresh
                        // re-binds each tile with its new position.
                        mList.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                baseDialog.show();
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the camera tile, then caps the total: 2 images give 3 tiles, 3 give 4,
        // and 4 or more give 4 tiles, all of them images.
        return Math.min(mList.size() + 1, MAX_COUNT);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 images, position 3 is the camera tile; with 4 images no position reaches 4, so no
        // camera tile is bound.
        if (position == mList.size()) {
            return ITEM_TYPE_CAMERA;
        }
        return ITEM_TYPE_IMAGE;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        RecyclerItemFeedbackBinding binding;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = RecyclerItemFeedbackBinding.bind(itemView);
        }

        /**
         * Shows the image and its delete icon and hides the camera icon, then has Glide load the
         * URL with a 40-pixel rounded-corner transform.
         */
        public void refreshUI(String url) {
            binding.ivFeedbackImage.setVisibility(View.VISIBLE);
            binding.ivFeedbackCamera.setVisibility(View.GONE);
            binding.ivFeedbackImageDelete.setVisibility(View.VISIBLE);
            int radius = (int) mContext.getResources().getDimension(R.dimen.margin_vertical);
            Log.e(TAG, ", radius = ============ " + radius);
            RequestOptions options = RequestOptions.bitmapTransform(
                    new RoundedCorners(40)
            );
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(binding.ivFeedbackImage);
        }
    }

    class CameraViewHolder extends RecyclerView.ViewHolder {
        RecyclerItemFeedbackBinding binding;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = RecyclerItemFeedbackBinding.bind(itemView);
        }

        /**
         * The reverse of the image tile: only the camera icon is visible.
         */
        public void refreshUI() {
            binding.ivFeedbackImage.setVisibility(View.GONE);
            binding.ivFeedbackCamera.setVisibility(View.VISIBLE);
            binding.ivFeedbackImageDelete.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onCameraTypeClicked(int position);
    }

    /**
     * The listener is optional; camera clicks are ignored while it is null.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
