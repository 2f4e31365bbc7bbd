/*
 * Shows the photo paths for a post plus one trailing slot, so the item count is always one more
 * than the list size. While the count is at most nine, the trailing slot is the add tile, which
 * opens the picker with PostActivity.REQUEST_CODE_PHOTO. Above that, the first nine rows show
 * photos and the rest are hidden, the trailing slot included. Tapping a photo opens the viewer
 * with request 720. The delete badge and a long press both call removePhoto at once.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.activity.photo.SeeSelectedPhotoActivity;
import com.pelmevex.app174478.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PostAlbumAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list. Only setPhotos, clearPhotos and removePhoto change it.
     */
    List<String> photoPaths = new ArrayList<>();
    Context context;
    Activity activity;

    public PostAlbumAdapter(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_publish_recyclerview, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // A count of at most nine means at most eight photos plus the add tile. For example, 8
        // photos give a count of 9, and position 8 is the add tile.
        if (getItemCount() <= 9) {
            holder.image.setVisibility(View.VISIBLE);
            // The trailing position, equal to photoPaths.size(), has no path and becomes the add
            // tile.
            if ((position + 1) == getItemCount()) {
                holder.icon_pic_del.setVisibility(View.GONE);
                holder.image.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130903284"));
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivityForResult(new Intent(context, PhotoActivity.class), PostActivity.REQUEST_CODE_PHOTO);
                    }
                });
                // Drops any long-press listener left from a reused photo row.
                holder.image.setOnLongClickListener(null);
                LogUtil.debug("ycc", "position:" + position + "add");
            } else {
                holder.image.setImageURI(Uri.parse("file://" + photoPaths.get(position)));
                holder.image.setOnClickListener(new PostClickListener(position));
                holder.image.setOnLongClickListener(new PostLongClickListener(position));
                LogUtil.debug("ycc", "position:" + position + photoPaths.get(position));

                // position is fixed at bind time. removePhoto refreshes the whole list, so rows
                // are rebound with their new positions.
                holder.icon_pic_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removePhoto(position);
                    }
                });

                holder.icon_pic_del.setVisibility(View.VISIBLE);
            }
        } else if (position < 9) {
            holder.image.setVisibility(View.VISIBLE);
            holder.icon_pic_del.setVisibility(View.VISIBLE);

            holder.image.setImageURI(Uri.parse("file://" + photoPaths.get(position)));
            holder.image.setOnClickListener(new PostClickListener(position));
            holder.image.setOnLongClickListener(new PostLongClickListener(position));

            holder.icon_pic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePhoto(position);
                }
            });
        } else {
            holder.image.setVisibility(View.GONE);
            holder.icon_pic_del.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the trailing slot, so an empty list still gives one item, the add
        // tile.
        return photoPaths.size() + 1;
    }

    public void setPhotos(List<String> photos){
        photoPaths.clear();
        // Clearing first leaves the list holding exactly the elements of photos, in order.
        photoPaths.addAll(0,photos);
        notifyDataSetChanged();
    }

    public void clearPhotos(){
        photoPaths.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes by index from photoPaths, but passes the path itself to the shared selected-image
     * list, so that list need not share this adapter's order.
     */
    private void removePhoto(int position) {
        String photo = photoPaths.get(position);
        photoPaths.remove(position);

        notifyDataSetChanged();

        MyApplication.getInstance();
        MyApplication.getmSeletedImg().remove(photo);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image)
        SimpleDraweeView image;
        @BindView(R.id.icon_pic_del)
        SimpleDraweeView icon_pic_del;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Opens SeeSelectedPhotoActivity at the row position captured at bind time.
     */
    class PostClickListener implements View.OnClickListener {

        private int position;

        public PostClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, SeeSelectedPhotoActivity.class);
            intent.putExtra("position", position);
            // The viewer is started with request 720, distinct from the add tile's request code.
            activity.startActivityForResult(intent, 720);
        }
    }

    class PostLongClickListener implements View.OnLongClickListener {

        private int position;

        public PostLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            removePhoto(position);
            // Returning true consumes the long press after the photo is removed.
            return true;
        }
    }

}
