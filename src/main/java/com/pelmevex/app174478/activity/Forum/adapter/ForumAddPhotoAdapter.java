/*
 * Shows the photos chosen for a forum post as a grid, where an entry whose url is the literal
 * "add" acts as the add tile. Each bind rebuilds the list of real urls. Tapping the add tile or a
 * photo copies those urls into the app-wide selected-image list and then starts the picker
 * (request 522) or the viewer (request 520). The delete badge plays an explosion on the image, and
 * 490 ms later it removes the entry from qiniuKeys and from MyApplication's image list, restores
 * the add tile and refreshes. qiniuKeys is the caller's own list, changed in place, so the caller
 * sees every removal.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.explosion.ExplosionField;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.activity.photo.SeeSelectedPhotoActivity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ForumAddPhotoAdapter extends RecyclerView.Adapter {
    private List<ForumQiNiuKeyEntity> qiniuKeys;
    private Context context;
    private Activity activity;
    private ExplosionField explosionField;
    /**
     * Never read here except to pass it unchanged as the ADD_POSITION extra to both launched
     * activities.
     */
    private int addPosition;

    public ForumAddPhotoAdapter(Activity activity,List<ForumQiNiuKeyEntity> qiniuKeys,int addPosition) {
        this.qiniuKeys = qiniuKeys;
        this.context = activity;
        this.activity=activity;
        // One explosion effect per adapter, shared by every row's delete badge.
        explosionField = new ExplosionField(activity);
        this.addPosition=addPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // With no parent given, the XML layout_ attributes on the item's root view are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_add_recyclerview, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Holders are recycled across rows, so visibility and listeners are set again on every
        // bind.
        holder.image.setVisibility(View.VISIBLE);

        // Holds only real urls, in list order. For example, keys [a, b, add] give [a, b]. The
        // listeners below capture this snapshot as it was at bind time.
        final List<String> urls=new ArrayList<>();
        for (int i=0;i<qiniuKeys.size();i++){
            if (!"add".equals(qiniuKeys.get(i).getUrl())){
                urls.add(qiniuKeys.get(i).getUrl());
            }
        }
        // The add tile shows a fixed resource image, hides the delete badge, and opens the picker
        // when clicked.
        if (qiniuKeys.get(position).getUrl().equals("add")) {
            holder.image.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130903284"));
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The limit is the base setting bbs_upload_num. When the app-wide image
                        // list already holds that many images, only a toast is shown.
                        if (MyApplication.getAllImageList().size()
                                >= MyApplication.getInstance().getBaseSettingEntity().getBbs_upload_num()) {
                            Toast.makeText(context, "单帖最多上传"
                                    + MyApplication.getInstance().getBaseSettingEntity().getBbs_upload_num()
                                    + "张图片", Toast.LENGTH_LONG).show();
                        } else {
                            // Free slots left. For example, a limit of 9 with 4 images already
                            // listed gives 5.
                            int PHOTO_NUM=MyApplication.getInstance().getBaseSettingEntity().getBbs_upload_num()
                                    -MyApplication.getAllImageList().size();
                            // Replaces the shared selected-image list with this adapter's urls
                            // before the launch.
                            MyApplication.getmSeletedImg().clear();
                            MyApplication.getmSeletedImg().addAll(urls);
                            Intent intent = new Intent(context, PhotoActivity.class);
                            intent.putExtra("ADD_POSITION",addPosition);
                            intent.putExtra("FROM_FORUM", true);
                            // Free slots plus the count just seeded. With 5 free slots and 4
                            // seeded urls, 9 is sent.
                            intent.putExtra("PHOTO_NUM",PHOTO_NUM+MyApplication.getmSeletedImg().size());
                            activity.startActivityForResult(intent, 522);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.icon_pic_del.setVisibility(View.GONE);
            LogUtil.debug("ycc", "position:" + position + "add");
        } else {
            holder.icon_pic_del.setVisibility(View.VISIBLE);

            String uri = qiniuKeys.get(position).getUrl();

            Uri mUri = Uri.parse("file://" + uri);
            // drop any cached copy of this local file from the image pipeline
            com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
            imagePipeline.evictFromMemoryCache(mUri);
            imagePipeline.evictFromDiskCache(mUri);
            imagePipeline.evictFromCache(mUri);
            // When the path is empty, neither the image nor the tag is set on this holder.
            if(!StringUtils.isEmpty(uri)){
                holder.image.setImageURI(mUri);
                holder.image.setTag(uri);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MyApplication.getmSeletedImg().clear();
                        MyApplication.getmSeletedImg().addAll(urls);
                        Intent intent=new Intent(context,SeeSelectedPhotoActivity.class);
                        // position is this row's index in qiniuKeys.
                        intent.putExtra("position",position);
                        intent.putExtra("ADD_POSITION",addPosition);
                        activity.startActivityForResult(intent,520);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // The entry is captured as an object rather than an index, so the delayed removal still
        // finds it after other rows shift.
        final ForumQiNiuKeyEntity deleteEntity = qiniuKeys.get(position);
        holder.icon_pic_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.info("deleteClick","position: " + position);
                // The badge is hidden at once while the explosion plays on the image.
                v.setVisibility(View.INVISIBLE);
                explosionField.explode(holder.image);
                // The 490 ms delay lets the explosion run before the row disappears. A Handler
                // built this way posts to the current thread's looper, which is the UI thread
                // inside onClick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the url from the global image list first, since the entry
                        // is gone after the next line.
                        MyApplication.getAllImageList().remove(deleteEntity.getUrl());
                        qiniuKeys.remove(deleteEntity);
                        // Makes sure an add entry exists again, for example when the list was at
                        // the limit and had none.
                        addAddPlaceholder();
                        ForumAddPhotoAdapter.this.notifyDataSetChanged();
                    }
                }, 490);
            }
        });

    }

    /**
     * 添加add占位
     */
    public void addAddPlaceholder() {
        // Scans every entry and appends a new "add" entity at the end only when none exists, so
        // repeated calls add at most one.
        boolean isExit = false;
        for (int i = 0; i < qiniuKeys.size(); i++) if (qiniuKeys.get(i).getUrl().equals("add")) isExit = true;
        if (!isExit) {
            ForumQiNiuKeyEntity entity=new ForumQiNiuKeyEntity();
            entity.setUrl("add");
            qiniuKeys.add(entity);
        }
    }

    @Override
    public int getItemCount() {
        // The add entry counts as an item too.
        return qiniuKeys.size();
    }

    /**
     * Holds the photo view and its delete badge, which ButterKnife binds by id.
     */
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
}
