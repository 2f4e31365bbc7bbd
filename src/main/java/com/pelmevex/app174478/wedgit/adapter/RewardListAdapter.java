/*
 * Rows accumulate across pages: addData appends, and only clear empties the list. The footer
 * always sits at the position after the last item, so getItemCount is items.size()+1 and never 0.
 * Each item row turns its entity into a fastjson JSONObject and reads fields by key, so a missing
 * key shows as empty text rather than failing.
 */
package com.pelmevex.app174478.wedgit.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.reward.RewardListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward records of a post: the cash rewards, then the gold rewards, then a footer row. Footer
 * states: 10 more pages may follow (spinner), 12 no more pages (hidden), 13 loading failed.
 * <p>
 * Each row shows the rewarder's avatar and name and the amount, read by JSON key from the entry
 * (avatar, nickname or username, gold).
 */
public class RewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int FOOTER_MORE = 10;
    public static final int FOOTER_NO_MORE = 12;
    public static final int FOOTER_FAILED = 13;

    /**
     * Item rows and the footer row use separate view types, so each gets the layout that matches
     * its holder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private Handler handler;
    /**
     * Cash entries and gold entries share one list, in the order addData appended them.
     */
    private List<RewardListEntity.DataEntity.RewardItemEntity> items = new ArrayList<>();
    /**
     * The footer starts hidden until the caller reports that more pages may follow.
     */
    private int footerState = FOOTER_NO_MORE;

    public RewardListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Keeps footerState, so the footer looks the same after a clear.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends cash entries before gold entries; null data or a null list adds nothing, yet the
     * list is still refreshed.
     */
    public void addData(RewardListEntity.DataEntity data) {
        if (data != null) {
            if (data.getCash() != null) {
                items.addAll(data.getCash());
            }
            if (data.getGold() != null) {
                items.addAll(data.getGold());
            }
        }
        notifyDataSetChanged();
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // The last position is always the footer, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public int getFooterState() {
        return footerState;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the items is the footer; with 3 items, position 3 is the footer.
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_reward_list_footer, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_reward_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            // FOOTER_MORE shows only the spinner and FOOTER_FAILED only the failure text;
            // FOOTER_NO_MORE or any other value hides both.
            footer.progressBar.setVisibility(footerState == FOOTER_MORE ? View.VISIBLE : View.GONE);
            footer.text.setVisibility(footerState == FOOTER_FAILED ? View.VISIBLE : View.GONE);
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        JSONObject json = null;
        try {
            // JSON.toJSON maps the entity's properties to keys; if the result is not a JSONObject
            // or the call throws, an empty object is used and every field shows empty.
            Object converted = JSON.toJSON(items.get(position));
            if (converted instanceof JSONObject) {
                json = (JSONObject) converted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            json = new JSONObject();
        }
        String avatar = json.getString("avatar");
        // A missing avatar key gives Uri.parse(""), so the avatar is set from an empty URI instead
        // of null.
        item.avatar.setImageURI(Uri.parse(avatar == null ? "" : avatar));
        String name = json.getString("nickname");
        // Falls back to username when nickname is missing or empty.
        if (TextUtils.isEmpty(name)) {
            name = json.getString("username");
        }
        item.name.setText(name == null ? "" : name);
        // getString also returns a numeric gold value as text, for example 20 becomes "20".
        String gold = json.getString("gold");
        item.amount.setText(gold == null ? "" : gold);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView amount;

        ItemHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            amount = (TextView) itemView.findViewById(R.id.tv_gold);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView text;

        FooterHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            text = (TextView) itemView.findViewById(R.id.tv_footer_failed);
        }
    }
}
