package com.pelmevex.app174478.activity.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.helper.DragCallback;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The make-friends photo grid of the profile editor. The list is the caller's own; an entry whose
 * url is "ADD" is the add tile, which shows the add image and never moves. Photos are reordered by
 * dragging (DragCallback), which moves them in the caller's list.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragCallback.DragListener {

    /**
     * Same marker as EditPersonInfoActivity.CONST_ADD.
     */
    private static final String ADD = "ADD";

    private int layoutId;
    private List<PhotoInfoEntity> photos;

    public PhotoAdapter(int layoutId, List<PhotoInfoEntity> photos) {
        this.layoutId = layoutId;
        this.photos = photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        PhotoInfoEntity photo = photos.get(position);
        if (ADD.equals(photo.getUrl())) {
            photoHolder.photo.setImageURI(Uri.parse("res://" + holder.itemView.getContext().getPackageName() + "/2130903284"));
            return;
        }
        // Photos picked but not uploaded yet only have a local path.
        String url = TextUtils.isEmpty(photo.getUrl()) ? photo.getLoaclUrl() : photo.getUrl();
        if (TextUtils.isEmpty(url)) {
            photoHolder.photo.setImageURI((Uri) null);
        } else if (url.startsWith("/")) {
            photoHolder.photo.setImageURI(Uri.fromFile(new File(url)));
        } else {
            photoHolder.photo.setImageURI(Uri.parse(url));
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    private boolean isAddTile(int position) {
        return position < 0 || position >= photos.size() || ADD.equals(photos.get(position).getUrl());
    }

    @Override
    public void onMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition) {
        // Photos only swap places with other photos, never with the add tile.
        if (fromPosition == toPosition || isAddTile(fromPosition) || isAddTile(toPosition)) {
            return;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int adapterPosition) {
        // Swiping does not remove photos; the row is drawn back in place.
        notifyItemChanged(adapterPosition);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
        }
    }
}
