/*
 * Holds the image chosen for one image-type classify field and draws it as one tile, or as the add
 * tile while nothing is picked. The publish screen owns the picker result and pushes it in with
 * setImages. The add tile launches the picker tagged with kindId, so that screen can tell which
 * field the image belongs to.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image of one image-type classify field: the picked image, or the add tile while none is
 * picked. The add tile opens the gallery picker for one image (request 521); the picker returns
 * the field's kind id as BACK_OPTIONID and the publish screen then calls setImages.
 */
public class ClassifyImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ForumPublishActivity.REQUEST_CODE_CLASSIFY_PHOTO
     */
    private static final int REQUEST_CODE_CLASSIFY_PHOTO = 521;

    private Activity activity;
    /**
     * Sent to the picker as OPTION_ID; it identifies this field when the result comes back.
     */
    private int kindId;
    /**
     * The adapter's own list, filled only by setImages and emptied by the delete icon.
     */
    private List<String> images = new ArrayList<>();

    public ClassifyImageAdapter(Activity activity, int kindId) {
        this.activity = activity;
        this.kindId = kindId;
    }

    /**
     * Shows a copy of paths; the caller clears its list right after.
     */
    public void setImages(List<String> paths) {
        images.clear();
        // Null clears the field and leaves only the add tile.
        if (paths != null) {
            images.addAll(paths);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_forum_add_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // With no images the count is 1 and position 0 lands here. With images the count equals
        // their number, so this branch is not reached and no add tile is drawn.
        if (position >= images.size()) {
            imageHolder.image.setImageURI(Uri.parse("res://" + activity.getPackageName() + "/2130903284"));
            imageHolder.deleteIcon.setVisibility(View.GONE);
            imageHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared selection is emptied first so the picker starts with nothing
                    // chosen; PHOTO_NUM caps it at one image and the take-photo option is hidden.
                    MyApplication.getmSeletedImg().clear();
                    Intent intent = new Intent(activity, PhotoActivity.class);
                    intent.putExtra("PHOTO_NUM", 1);
                    intent.putExtra("OPTION_ID", kindId);
                    intent.putExtra("show_take_photo", false);
                    activity.startActivityForResult(intent, REQUEST_CODE_CLASSIFY_PHOTO);
                }
            });
            return;
        }
        String path = images.get(position);
        // A path with a scheme is used as a URI as it stands; a bare path such as /sdcard/a.jpg
        // becomes a file URI.
        imageHolder.image.setImageURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        // A recycled holder may still carry the add tile's click listener, so it is cleared here.
        imageHolder.image.setOnClickListener(null);
        imageHolder.deleteIcon.setVisibility(View.VISIBLE);
        imageHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < images.size()) {
                    images.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The picked image, or the add tile when there is none.
     */
    @Override
    public int getItemCount() {
        return images.isEmpty() ? 1 : images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        SimpleDraweeView deleteIcon;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
            deleteIcon = (SimpleDraweeView) itemView.findViewById(R.id.icon_pic_del);
        }
    }
}
