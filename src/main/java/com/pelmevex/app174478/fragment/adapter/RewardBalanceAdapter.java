/*
 * Shows a paged list of reward records in a RecyclerView, followed by one footer row that reflects
 * loading progress. The item count is the record count plus one, and the last position is typed as
 * the footer. The create and bind methods build and fill either a reward row with avatar, name,
 * time, description, amount and VIP mark, or the footer. Tapping a reward row opens a post, a
 * detail screen or a web page, chosen from the record's source type. The host appends or replaces
 * records with addData and setData and drives the footer through setFooterState. In the failed
 * state, the footer's retry text sends message 1103 to the Handler given at construction.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.entity.my.MyRewardBalanceEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细
 */

public class RewardBalanceAdapter extends RecyclerView.Adapter {

    private static final String TAG = RewardBalanceAdapter.class.getSimpleName();
    /**
     * Owned by the adapter: setData and addData copy the given elements into it.
     */
    List<MyRewardBalanceEntity.MyRewardBalanceData> data;
    Context context;
    /**
     * Receives the retry message sent from the footer in the failed state.
     */
    Handler handler;
    private int type;

    // footer states: 1103 loading, 1104 click to load, 1105 no more data, 1106 failed
    private int footerState = 1103;

    /**
     * Starts with no records, so the list first holds only the footer row, in the loading state.
     */
    public RewardBalanceAdapter(Context context, Handler handler, int type) {
        this.context = context;
        data = new ArrayList<>();
        this.handler = handler;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so even an empty list has one row; with 5 records the
        // count is 6.
        return data.size() + 1;
    }

    // view types: 1204 list item, 1203 footer
    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 5 records the count is 6, so positions 0 to 4
        // give 1204 and position 5 gives 1203.
        return position < getItemCount() - 1 ? 1204 : 1203;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1204:
                holder = new RewardBalanceViewHolder(inflater.inflate(R.layout.item_reward_balance, parent, false));
                break;
            case 1203:
                holder = new RewardFooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
                break;
            // Not reached from getItemViewType, which only yields the two types above; any other
            // type is logged and gets no holder.
            default:
                LogUtil.e(TAG, "onCreateViewHolder,no such type");
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Record rows occupy positions 0 to size-1, so position indexes data directly.
        if (holder instanceof RewardBalanceAdapter.RewardBalanceViewHolder) {
            final MyRewardBalanceEntity.MyRewardBalanceData item = data.get(position);
            ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).avatar.setImageURI(item.getAvatar());
            ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).name.setText(item.getUsername());
            ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).time.setText(item.getDate());
            ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).content.setText(item.getDesc());
            ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).money.setText(item.getAmount());
            // The VIP icon shows only when vip is exactly 1; it is hidden otherwise, so a recycled
            // row never keeps a stale icon.
            if (item.getVip() == 1) {
                ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).vipIcon.setVisibility(View.VISIBLE);
            } else {
                ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).vipIcon.setVisibility(View.GONE);
            }


            ((RewardBalanceAdapter.RewardBalanceViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Source type 1 opens PostActivity with "tid", and type 2 opens
                    // PaiDetailActivity with "id"; both pass the source id converted to a String.
                    // Type 3 opens WebviewActivity with the record's link as "url".
                    switch (item.getSourcetype()) {
                        case 1:
                            Intent intent1 = new Intent(context, PostActivity.class);
                            intent1.putExtra("tid", String.valueOf(item.getSourceid()));
                            context.startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(context, PaiDetailActivity.class);
                            intent2.putExtra("id",  String.valueOf(item.getSourceid()));
                            context.startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(context, WebviewActivity.class);
                            intent3.putExtra("url", item.getSourcelink());
                            context.startActivity(intent3);
                            break;
                        default:
                            // Any other source type only shows a short toast with the unknown type
                            // value appended, and no screen opens.
                            Toast.makeText(context,"跳转类型错误"+item.getSourcetype(),Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        } else if (holder instanceof RewardFooterViewHolder) {
            updateFooterView(holder);
        }
    }

    /**
     * Caches the reward row's widgets; itemView holds the same view as the inherited one and
     * carries the click listener.
     */
    class RewardBalanceViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        SimpleDraweeView avatar;
        ImageView vipIcon;
        TextView time;
        TextView name;
        TextView content;
        TextView money;

        RewardBalanceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_header);
            this.vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            this.name = (TextView) itemView.findViewById(R.id.tv_name);
            this.time = (TextView) itemView.findViewById(R.id.tv_time);
            this.content = (TextView) itemView.findViewById(R.id.tv_content);
            this.money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }

    /**
     * Caches the footer's four state widgets and its layout.
     */
    class RewardFooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progress;
        TextView loadMoreText;
        TextView retryText;
        TextView noMoreText;
        LinearLayout footerLayout;


        public RewardFooterViewHolder(View itemView) {
            super(itemView);
            this.progress = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            this.noMoreText = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
            this.retryText = (TextView) itemView.findViewById(R.id.tv_footer_again);
            this.loadMoreText = (TextView) itemView.findViewById(R.id.tv_footer_loadmore);
            this.footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }

    /**
     * Each known state shows exactly one of the progress bar, load-more, no-more and retry widgets
     * and hides the other three. An unknown state leaves the widgets as they were. The cast holds
     * because only footer holders reach this method.
     */
    private void updateFooterView(RecyclerView.ViewHolder holder) {
        final RewardBalanceAdapter.RewardFooterViewHolder footerHolder = (RewardBalanceAdapter.RewardFooterViewHolder) holder;
        switch (footerState) {
            case 1103:
                footerHolder.progress.setVisibility(View.VISIBLE);
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1104:
                footerHolder.progress.setVisibility(View.GONE);
                footerHolder.loadMoreText.setVisibility(View.VISIBLE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1105:
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.progress.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.VISIBLE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1106:
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.progress.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.VISIBLE);
                // The listener is attached only in the failed state; it stays on the view
                // afterwards, but other states hide the retry text.
                footerHolder.retryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(1103);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The new state is read at the next bind; notifying only the last position rebinds just the
     * footer.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Appends after the existing records; the full refresh also rebinds the footer at its new last
     * position.
     */
    public void addData(List<MyRewardBalanceEntity.MyRewardBalanceData> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so an empty argument leaves only the footer row.
     */
    public void setData(List<MyRewardBalanceEntity.MyRewardBalanceData> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
