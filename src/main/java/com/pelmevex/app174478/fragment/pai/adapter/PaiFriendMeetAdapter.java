/*
 * Backs a list view with one card per meet entry, using the holder pattern. getView inflates a
 * card only when no recycled view is passed in, caches the card's child views in a holder stored
 * as the view's tag, and then rebinds every field from the entry at that position. Recycled views
 * keep their old visibility, so each optional field is explicitly set to shown or hidden on every
 * bind. The constructor stores the caller's list by reference, so the caller's later changes
 * appear after a data-set notification.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.pai.PaiFriendMeetEntity.PaiFriendMeetData.PaiFriendMeetList;
import com.pelmevex.app174478.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PaiFriendMeetAdapter extends BaseAdapter {

    private Context context;
    private List<PaiFriendMeetList> meets;
    private LayoutInflater inflater;

    /**
     * The list must not be null, because getCount and getView read it without a check.
     */
    public PaiFriendMeetAdapter(Context context, List<PaiFriendMeetList> meets) {
        this.context = context;
        this.meets = meets;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return meets.size();
    }

    @Override
    public Object getItem(int position) {
        return meets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // A null convertView means there is nothing to recycle; otherwise the tag set below
        // returns the holder that was built for that same card.
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = inflater.inflate(R.layout.item_pai_card, parent, false);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.smv_image);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.height = (TextView) convertView.findViewById(R.id.tv_height);
            holder.constellation = (TextView) convertView.findViewById(R.id.tv_constellation);
            holder.heartNum = (TextView) convertView.findViewById(R.id.tv_heart_num);
            holder.topLine = convertView.findViewById(R.id.line1);
            holder.bottomLine = convertView.findViewById(R.id.line2);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        PaiFriendMeetList model = meets.get(position);
        holder.avatar.setImageURI(ImageUtils.formatUrl(model.getUser_avatar()) + "");
        // Appending "" makes a null value show as the text "null" rather than throw.
        holder.distance.setText(model.getDistance() + "");
        holder.name.setText(model.getUser_name() + "");
        holder.age.setText(model.getAge() + "");
        // Calling equals on the literal "0岁" lets a null age go safely to the visible branch. An
        // age equal to that label hides both the age and the separator line next to it.
        if ("0岁".equals(model.getAge())) {
            holder.age.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.age.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.VISIBLE);
            holder.age.setText(model.getAge());
        }
        // TextUtils.isEmpty treats null and empty alike, so either one hides the height and its
        // separator line.
        if (!TextUtils.isEmpty(model.getHeight())) {
            holder.height.setText(model.getHeight() + "");
            holder.height.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.height.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        holder.constellation.setText(model.getConstellation() + "");
        holder.heartNum.setText(model.getLike_times_total());
        return convertView;
    }

    private class CardViewHolder {
        SimpleDraweeView avatar;
        TextView distance;
        TextView name;
        TextView age;
        TextView height;
        TextView constellation;
        TextView heartNum;
        View topLine;
        View bottomLine;
    }
}
