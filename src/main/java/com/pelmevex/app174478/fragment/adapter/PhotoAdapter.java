/*
 * Shows a member's photo album in a RecyclerView, one cell per photo entry. Binding loads the
 * photo's URL and then sets the overlays from the entry's mask status and the cell's position.
 * Under status 1, every cell after the first gets a gray cover and a lock. Under status 2, every
 * cell after the first gets a lock, and its photo is reloaded through a blurring postprocessor.
 * Taps are handed to an optional listener with the cell's position.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.blur.BlurPostprocessor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * 交友相册适配器
 */

public class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Kept as the caller's list, not a copy; getItemCount and bindItem read it directly.
     */
    private List<PhotoInfoEntity> photos;
    private Context context;

    public PhotoAdapter(Context context, List<PhotoInfoEntity> photos) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_other_jiaoyou, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PhotoViewHolder instances.
        bindItem((PhotoViewHolder) holder, position);
    }

    public void bindItem(PhotoViewHolder holder, final int position) {
        PhotoInfoEntity photoInfoEntity = photos.get(position);
        // Only a non-empty URL is loaded into the cell.
        if (!StringUtils.isEmpty(photoInfoEntity.getUrl())) {
            holder.photo.setImageURI(Uri.parse(photoInfoEntity.getUrl()));
        }
        // The first cell is always left uncovered. For example, status 1 at position 2 shows both
        // the gray cover and the lock.
        if (photoInfoEntity.getMaskStatus() == 1) {
            if (position == 0) {
                holder.gray.setVisibility(View.GONE);
                holder.lock.setVisibility(View.GONE);
            } else {
                holder.gray.setVisibility(View.VISIBLE);
                holder.lock.setVisibility(View.VISIBLE);
            }
        } else if (photoInfoEntity.getMaskStatus() == 2) {
            holder.gray.setVisibility(View.GONE);
            if (position == 0) {
                holder.lock.setVisibility(View.GONE);
            } else {
                holder.lock.setVisibility(View.VISIBLE);
                // Any exception while building the blurred request is swallowed, leaving the image
                // loaded above in place.
                try {
                    // show the locked photo blurred
                    BlurPostprocessor blurPostprocessor = new BlurPostprocessor(context);
                    // The request reuses the same URL but adds the blur postprocessor, so the
                    // displayed image is the blurred copy.
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(photoInfoEntity.getUrl()))
                            .setPostprocessor(blurPostprocessor)
                            .build();
                    // Passing the old controller lets Fresco reuse the view's existing controller
                    // instead of allocating a new one.
                    PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(holder.photo.getController())
                            .build();
                    holder.photo.setController(controller);
                } catch (Exception e) {
                }
            }
        } else {
            // Any status other than 1 or 2 clears both overlays.
            holder.gray.setVisibility(View.GONE);
            holder.lock.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and captures that bind's position; with no item
        // listener set, a tap does nothing.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView photo;
        private ImageView lock, gray;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
            lock = (ImageView) itemView.findViewById(R.id.iv_lock);
            gray = (ImageView) itemView.findViewById(R.id.iv_gray);
        }
    }

    /**
     * Optional; it may be set or replaced at any time because it is read only when a tap happens.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
