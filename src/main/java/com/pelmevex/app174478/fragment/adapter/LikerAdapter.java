/*
 * Fills a ListView with the users who liked the current user, showing each one's avatar, name and
 * like count. getView reuses a recycled row when one is offered, finding its widgets through the
 * holder stored in the row's tag. Otherwise it inflates a new row and caches its widgets first.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.my.MakeFriendsData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 给我点赞列表
 */
public class LikerAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list, not a copy, so changes to it appear after the host asks the list
     * to refresh.
     */
    private List<MakeFriendsData.Liker> likers;
    private Context context;
    private LayoutInflater inflater;

    public LikerAdapter(Context context, List<MakeFriendsData.Liker> likers) {
        this.likers = likers;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return likers.size();
    }

    @Override
    public Object getItem(int position) {
        return likers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id of their own; the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikerViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its widgets are looked up
        // once and kept in the tag.
        if (convertView == null) {
            holder = new LikerViewHolder();
            convertView = inflater.inflate(R.layout.item_liker, null);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.popularity = (TextView) convertView.findViewById(R.id.tv_popularity_num);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no lookup is repeated.
            holder = (LikerViewHolder) convertView.getTag();
        }
        MakeFriendsData.Liker liker = likers.get(position);
        holder.avatar.setImageURI(Uri.parse(liker.getAvatar()));
        holder.name.setText(liker.getUser_name());
        holder.popularity.setText(liker.getLiked_times());
        return convertView;
    }

    /**
     * Holds one row's widgets between recycles.
     */
    static class LikerViewHolder {
        private SimpleDraweeView avatar;
        private TextView name;
        private TextView popularity;
    }

}
