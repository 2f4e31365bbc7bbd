/*
 * Feeds a ListView with album rows followed by one footer row whose look comes from footerState.
 * setData loads the first page and addData appends later ones. getNextStartId gives the id for the
 * next request, and setFooterState moves the footer through its states. A retry tap goes to the
 * listener given to setFooterClickListener. A photo tap hands the whole loaded album list, the
 * user id and a running photo index to the viewer.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveActivity;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.entity.pai.UserAlbumEntity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of a user's photo album: one row per album entry with up to three of its
 * photos, then one footer row. Footer state 1 shows loading, 2 no more, 3 a retry link, 4 nothing.
 * Tapping a photo opens PhotoSeeAndSaveActivity in album mode at that photo.
 */
public class AlbumAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * The photo slots of a row. Their count sets both how many photos a row shows and the divisor
     * for each photo's size.
     */
    private static final int[] PHOTO_IDS = {R.id.sdv_photo_1, R.id.sdv_photo_2, R.id.sdv_photo_3};

    private Context context;
    private LayoutInflater inflater;
    private int userId;
    private List<UserAlbumEntity.DataEntity> albums = new ArrayList<>();
    private ForumDynamicAdapter.FooterClickListener footerClickListener;
    /**
     * Starts at 1, so the footer shows loading before any page arrives.
     */
    private int footerState = 1;

    public AlbumAdapter(Context context, int userId) {
        this.context = context;
        this.userId = userId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces everything loaded so far. Null empties the list, and the view refreshes either way.
     */
    public void setData(List<UserAlbumEntity.DataEntity> data) {
        albums.clear();
        if (data != null) {
            albums.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing entries. Null adds nothing but still refreshes.
     */
    public void addData(List<UserAlbumEntity.DataEntity> data) {
        if (data != null) {
            albums.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 1 loading, 2 no more, 3 failed with retry, 4 nothing shown.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyDataSetChanged();
    }

    public void setFooterClickListener(ForumDynamicAdapter.FooterClickListener listener) {
        this.footerClickListener = listener;
    }

    /**
     * The id of the last album entry loaded, sent as last_id for the next page (0 before any).
     */
    public int getNextStartId() {
        if (albums.isEmpty()) {
            return 0;
        }
        // Example: with entries of ids 40, 35 and 31 loaded in that order, this returns 31.
        return albums.get(albums.size() - 1).getId();
    }

    @Override
    public int getCount() {
        // One extra position for the footer.
        return albums.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The footer position has no entry and yields null.
        return position < albums.size() ? albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle album rows and the footer apart, so getView
        // never gets a footer view as convertView for an album row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position albums.size() is the footer. With 5 entries, positions 0 to 4 are rows and 5 is
        // the footer.
        return position < albums.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_footer, parent, false);
            }
            bindFooter(convertView);
            return convertView;
        }
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.item_album, parent, false);
            // Square photos, a third of the screen's width each.
            int size = ResourceUtil.getScreenWidth(context) / PHOTO_IDS.length;
            for (int id : PHOTO_IDS) {
                row.findViewById(id).getLayoutParams().height = size;
            }
        }
        bindAlbum(row, position);
        return row;
    }

    private void bindAlbum(View row, int position) {
        List<AttachesEntity> attaches = albums.get(position).getAttaches();
        // Counts the photos of all earlier entries, so the tapped photo's index is its place among
        // every photo of the loaded list. Example: if entries 0 and 1 hold 4 and 2 photos, the
        // second photo of entry 2 gets 4 + 2 + 1 = 7.
        int photoOffset = 0;
        for (int i = 0; i < position; i++) {
            List<AttachesEntity> earlier = albums.get(i).getAttaches();
            photoOffset += earlier != null ? earlier.size() : 0;
        }
        for (int i = 0; i < PHOTO_IDS.length; i++) {
            SimpleDraweeView photo = (SimpleDraweeView) row.findViewById(PHOTO_IDS[i]);
            if (attaches != null && i < attaches.size()) {
                photo.setVisibility(View.VISIBLE);
                // Concatenating with "" turns a null URL into the text "null" rather than passing
                // null to Uri.parse.
                photo.setImageURI(Uri.parse("" + attaches.get(i).getUrl()));
                final int photoPosition = photoOffset + i;
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotoSeeAndSaveActivity.class);
                        // The list is copied at tap time, so the viewer gets every entry loaded so
                        // far, including pages added after this row was bound.
                        intent.putExtra(PhotoSeeAndSaveActivity.ALBUM_LIST, (Serializable) new ArrayList<>(albums));
                        intent.putExtra(PhotoSeeAndSaveActivity.UID, userId);
                        intent.putExtra(PhotoSeeAndSaveActivity.POSITION, photoPosition);
                        context.startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE keeps the empty slot's space in the row. Clearing the listener stops a
                // recycled slot from opening an earlier photo.
                photo.setVisibility(View.INVISIBLE);
                photo.setOnClickListener(null);
            }
        }
    }

    private void bindFooter(View footer) {
        ProgressBar progressBar = (ProgressBar) footer.findViewById(R.id.pro_footer);
        TextView noMoreText = (TextView) footer.findViewById(R.id.tv_footer_nomore);
        TextView retryText = (TextView) footer.findViewById(R.id.tv_footer_again);
        // State 4, or any value other than 1 to 3, hides all three views.
        progressBar.setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
        noMoreText.setVisibility(footerState == 2 ? View.VISIBLE : View.GONE);
        retryText.setVisibility(footerState == 3 ? View.VISIBLE : View.GONE);
        // The listener is called only when one is set. The footer state is left for the caller to
        // change.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerClickListener != null) {
                    footerClickListener.onRetry();
                }
            }
        });
    }
}
