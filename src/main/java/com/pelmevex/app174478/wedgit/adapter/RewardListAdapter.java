package com.pelmevex.app174478.wedgit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private Handler handler;
    private List<RewardListEntity.DataEntity.RewardItemEntity> items = new ArrayList<>();
    private int footerState = FOOTER_NO_MORE;

    public RewardListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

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
        notifyItemChanged(getItemCount() - 1);
    }

    public int getFooterState() {
        return footerState;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            ProgressBar progressBar = new ProgressBar(context);
            layout.addView(progressBar, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView text = new TextView(context);
            text.setTextColor(Color.parseColor("#999999"));
            text.setText(R.string.loading_failed);
            layout.addView(text);
            return new FooterHolder(layout, progressBar, text);
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(15), dp(10), dp(15), dp(10));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SimpleDraweeView avatar = new SimpleDraweeView(context);
        row.addView(avatar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = dp(10);
        row.addView(name, nameParams);
        TextView amount = new TextView(context);
        amount.setTextColor(Color.parseColor("#999999"));
        amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(amount);
        return new ItemHolder(row, avatar, name, amount);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            footer.progressBar.setVisibility(footerState == FOOTER_MORE ? View.VISIBLE : View.GONE);
            footer.text.setVisibility(footerState == FOOTER_FAILED ? View.VISIBLE : View.GONE);
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        JSONObject json = null;
        try {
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
        item.avatar.setImageURI(Uri.parse(avatar == null ? "" : avatar));
        String name = json.getString("nickname");
        if (TextUtils.isEmpty(name)) {
            name = json.getString("username");
        }
        item.name.setText(name == null ? "" : name);
        String gold = json.getString("gold");
        item.amount.setText(gold == null ? "" : gold);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView amount;

        ItemHolder(View itemView, SimpleDraweeView avatar, TextView name, TextView amount) {
            super(itemView);
            this.avatar = avatar;
            this.name = name;
            this.amount = amount;
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView text;

        FooterHolder(View itemView, ProgressBar progressBar, TextView text) {
            super(itemView);
            this.progressBar = progressBar;
            this.text = text;
        }
    }
}
