package com.pelmevex.app174478.activity.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.helper.DragCallback;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;
import com.pelmevex.app174478.publish.draft.PublishDraft;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The make-friends photo grid of the profile editor. The list is the caller's own; an entry whose
 * url is "ADD" is the add tile, which shows the add image and never moves. Photos are reordered by
 * dragging (DragCallback), which moves them in the caller's list, and removed with their delete mark,
 * which posts the PublishDraft count 11 that EditPersonInfoActivity handles.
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        PhotoInfoEntity photo = photos.get(position);
        if (ADD.equals(photo.getUrl())) {
            photoHolder.photo.setImageURI(Uri.parse("res://" + holder.itemView.getContext().getPackageName() + "/2130903284"));
            photoHolder.delete.setVisibility(View.GONE);
            return;
        }
        photoHolder.delete.setVisibility(View.VISIBLE);
        photoHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePhoto(holder.getAdapterPosition());
            }
        });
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

    /**
     * Removes the photo and tells the editor: the title is its server id, "0" for one not uploaded.
     * A full grid has no add tile, so removing from it brings the tile back.
     */
    private void removePhoto(int position) {
        if (isAddTile(position)) {
            return;
        }
        PhotoInfoEntity photo = photos.remove(position);
        if (!ADD.equals(photos.get(photos.size() - 1).getUrl())) {
            PhotoInfoEntity add = new PhotoInfoEntity();
            add.setUrl(ADD);
            photos.add(add);
        }
        notifyDataSetChanged();
        PublishDraft draft = new PublishDraft();
        draft.setCount(11);
        draft.setTitle(String.valueOf(photo.getId()));
        MyApplication.getBus().post(draft);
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
        View delete;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
