/*
 * Lists local photo paths picked for publishing, where the string "add" in photoPaths marks the
 * add tile. photoPaths and attaches are the caller's lists and are kept in step by index: each
 * removal deletes the same index from both, and from the app-wide selected-image list. Tapping the
 * add tile opens the picker and tapping a photo opens the viewer, both with request 520. The
 * delete badge removes a photo after 490 ms and a long press after 1000 ms, each behind an
 * explosion; both then restore the add tile and refresh.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.explosion.ExplosionField;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.activity.photo.SeeSelectedPhotoActivity;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ForumPublishPhotoAdapter extends RecyclerView.Adapter {
    private List<String> photoPaths;
    /**
     * Parallel to photoPaths: index i in both lists is removed together.
     */
    private List<AttachesEntity> attaches;
    private Context context;
    private Activity activity;
    private ExplosionField explosionField;

    public ForumPublishPhotoAdapter(Activity activity, List<String> photoPaths, List<AttachesEntity> attaches) {
        this.photoPaths = photoPaths;
        this.attaches = attaches;
        this.context = activity;
        this.activity = activity;
        explosionField = new ExplosionField(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_publish_recyclerview, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.image.setVisibility(View.VISIBLE);
        // The literal "add" entry marks the add tile.
        if(photoPaths.get(position).equals("add")) {
            holder.image.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130903284"));
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker is started with no extras.
                    activity.startActivityForResult(new Intent(context, PhotoActivity.class), 520);
                }
            });
            // Clears any long-press listener left by a recycled photo row, so a long press on the
            // add tile removes nothing.
            holder.image.setOnLongClickListener(null);
            holder.icon_pic_del.setVisibility(View.GONE);
            LogUtil.debug("ycc", "position:" + position+"add");
        }else {
            holder.icon_pic_del.setVisibility(View.VISIBLE);
            holder.image.setImageURI(Uri.parse("file://" + photoPaths.get(position)));
            // Listeners capture position at bind time. notifyDataSetChanged after each removal
            // rebinds every row and refreshes them.
            holder.image.setOnClickListener(new PublishClickListener(position));
            holder.image.setOnLongClickListener(new PublishLongClickListener(position));
            LogUtil.debug("ycc","position:"+position+photoPaths.get(position));
        }
        // The path is captured as a value so the delayed runnable looks it up again. If the path
        // is already gone, for example after a long press during the wait, indexOf gives -1 and
        // nothing happens.
        final String deletePath = photoPaths.get(position);
        holder.icon_pic_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.info("deleteClick","position: " + position);
                v.setVisibility(View.INVISIBLE);
                explosionField.explode(holder.image);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int index = photoPaths.indexOf(deletePath);
                        if (index < 0) return;
                        photoPaths.remove(index);
                        attaches.remove(index);
                        addAddPlaceholder();
                        ForumPublishPhotoAdapter.this.notifyDataSetChanged();
                        // Removes by the same index from the shared selected-image list, which
                        // therefore has to be in the same order as photoPaths.
                        MyApplication.getmSeletedImg().remove(index);
                    }
                }, 490);
            }
        });

    }

    /**
     * 添加add占位
     */
    public void addAddPlaceholder() {
        boolean isExit = false;
        // Appends "add" at the end only when no entry already equals it.
        for(int i=0;i<photoPaths.size();i++) if(photoPaths.get(i).equals("add")) isExit =true;
        if(!isExit) photoPaths.add("add");
    }

    @Override
    public int getItemCount() {
        // The add entry counts as an item.
        return photoPaths.size();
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
     * Opens the viewer at the position captured at bind time, using request 520, the same code the
     * add tile uses.
     */
    class PublishClickListener implements View.OnClickListener {

        private int position;
        public PublishClickListener(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            Intent intent=new Intent(context,SeeSelectedPhotoActivity.class);
            intent.putExtra("position",position);
            activity.startActivityForResult(intent,520);
        }
    }

    class PublishLongClickListener implements View.OnLongClickListener {

        private int position;
        public PublishLongClickListener(int position) {
            this.position=position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Removes the item 1000 ms after the explosion starts. This path also calls
            // addAddPlaceholder.
            final String path = photoPaths.get(position);
            explosionField.explode(v);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The path is looked up again because the list may have changed during the
                    // wait. -1 means the path was already removed.
                    int index = photoPaths.indexOf(path);
                    if (index < 0) return;
                    photoPaths.remove(index);
                    attaches.remove(index);
                    addAddPlaceholder();
                    ForumPublishPhotoAdapter.this.notifyDataSetChanged();
                    MyApplication.getmSeletedImg().remove(index);
                }
            }, 1000);
            // Returning true consumes the long press, so no normal click follows
            // when the finger is released.
            return true;
        }
    }

}
