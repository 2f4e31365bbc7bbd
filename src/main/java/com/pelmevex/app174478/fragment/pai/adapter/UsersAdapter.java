/*
 * Holds a private copy of the given users and binds each to one avatar-and-name cell, whose tap
 * handler is a PersonHomeClickListener built from the user's id. The constructor and later updates
 * both go through setData, which swaps in a fresh copy and notifies. The item count equals the
 * list size exactly, with no header or footer.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.pai.listener.PersonHomeClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of the 24-hour active users inside the header of PaiRecommendAdapter. Each cell
 * shows the avatar and name and opens the user's home page.
 */
public class UsersAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount never sees null, even before setData.
     */
    private List<PaiRecommendEntity.DataEntity.UsersEntity> users = new ArrayList<>();

    public UsersAdapter(Context context, List<PaiRecommendEntity.DataEntity.UsersEntity> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setData(users);
    }

    /**
     * Replaces the shown users with a copy of the given list. A null list empties the row.
     */
    public void setData(List<PaiRecommendEntity.DataEntity.UsersEntity> data) {
        // A new list is built instead of clearing the old one, so later changes to the caller's
        // list do not reach this row. A null argument leaves it empty.
        List<PaiRecommendEntity.DataEntity.UsersEntity> copy = new ArrayList<>();
        if (data != null) {
            copy.addAll(data);
        }
        users = copy;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_liker, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder h = (UserViewHolder) holder;
        PaiRecommendEntity.DataEntity.UsersEntity user = users.get(position);
        // "" + a null icon gives the text "null", which parses to a Uri that loads no image.
        h.avatar.setImageURI(Uri.parse("" + user.getUser_icon()));
        h.nameText.setText("" + user.getUser_name());
        // A fresh listener is set on each bind, so a recycled cell always opens the user it now
        // shows.
        h.itemView.setOnClickListener(new PersonHomeClickListener(context, user.getUser_id()));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;

        UserViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.img_head);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            // item_liker has a popularity count that this row does not use. It is hidden when
            // present and skipped when the layout lacks it.
            View popularity = view.findViewById(R.id.tv_popularity_num);
            if (popularity != null) {
                popularity.setVisibility(View.GONE);
            }
        }
    }
}
