/*
 * Shows a private copy of a forum's moderators that setMasters replaces as a whole, followed by a
 * full redraw. Each bind loads the avatar URI into a drawee view and sets the name. It also
 * attaches a click that opens PersonHomeActivity with the moderator's uid.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.entity.forum.ForumResultEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The moderators of a forum in a horizontal row: avatar and name each. Tapping one opens their
 * home page.
 */
public class ModeratorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter, never null and empty until setMasters is called, so the row starts
     * with no items.
     */
    private List<ForumResultEntity.ForumThreadEntity.MasterEntity> masters = new ArrayList<>();

    public ModeratorAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the moderators shown with a copy of list.
     */
    public void setMasters(List<ForumResultEntity.ForumThreadEntity.MasterEntity> list) {
        masters.clear();
        // A null list leaves the adapter empty instead of failing, which clears any moderators
        // shown before.
        if (list != null) {
            masters.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MasterViewHolder(inflater.inflate(R.layout.item_moderator, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MasterViewHolder masterHolder = (MasterViewHolder) holder;
        final ForumResultEntity.ForumThreadEntity.MasterEntity master = masters.get(position);
        // Without an icon the image is cleared, so a recycled holder does not keep another
        // moderator's avatar.
        if (!TextUtils.isEmpty(master.getIcon())) {
            masterHolder.avatarImage.setImageURI(Uri.parse(master.getIcon()));
        } else {
            masterHolder.avatarImage.setImageURI((Uri) null);
        }
        // A null username is shown as empty text.
        masterHolder.nameText.setText(master.getUsername() == null ? "" : master.getUsername());
        masterHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                // The uid is sent as a String extra under "uid", the same key that
                // ForumThreadAdapter uses for authors.
                intent.putExtra("uid", "" + master.getUid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return masters.size();
    }

    static class MasterViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        TextView nameText;

        MasterViewHolder(View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
