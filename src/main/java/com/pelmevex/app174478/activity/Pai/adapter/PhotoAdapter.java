package com.pelmevex.app174478.activity.Pai.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * The image grid of a new Pai post. The list is the caller's own: picked image paths followed by
 * the "add" entry (the add tile), which is left out once 9 images are picked. Each image has a
 * delete icon; deleting the last image tells the OnPhotosClearedListener.
 */
public class PhotoAdapter extends BaseAdapter {

    private static final String ADD = "add";
    private static final int MAX_PHOTOS = 9;

    private Context context;
    private LayoutInflater inflater;
    private List<String> photos;
    private OnPhotosClearedListener onPhotosClearedListener;

    public PhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds the caller's list from selected: the images, then the add tile if fewer than 9.
     */
    public void setPhotos(List<String> selected) {
        photos.clear();
        if (selected != null) {
            photos.addAll(selected);
        }
        if (photos.size() < MAX_PHOTOS) {
            photos.add(ADD);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list.
     */
    public void clearItems() {
        photos.clear();
        notifyDataSetChanged();
    }

    public void setOnPhotosClearedListener(OnPhotosClearedListener listener) {
        this.onPhotosClearedListener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_forum_add_recyclerview, parent, false);
        }
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.item_image);
        SimpleDraweeView deleteIcon = (SimpleDraweeView) view.findViewById(R.id.icon_pic_del);
        String path = photos.get(position);
        if (ADD.equals(path)) {
            image.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130903284"));
            deleteIcon.setVisibility(View.GONE);
            return view;
        }
        image.setImageURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        deleteIcon.setVisibility(View.VISIBLE);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePhoto(position);
            }
        });
        return view;
    }

    /**
     * Drops the image from the grid and from the picked images, and puts the add tile back.
     */
    private void removePhoto(int position) {
        if (position < 0 || position >= photos.size()) {
            return;
        }
        String removed = photos.remove(position);
        MyApplication.getmSeletedImg().remove(removed);
        if (!photos.contains(ADD)) {
            photos.add(ADD);
        }
        notifyDataSetChanged();
        if (photos.size() == 1 && onPhotosClearedListener != null) {
            onPhotosClearedListener.onPhotosCleared();
        }
    }

    public interface OnPhotosClearedListener {
        void onPhotosCleared();
    }
}
