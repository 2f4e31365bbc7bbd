/*
 * Shows a paged list of balance records in a RecyclerView with one footer row after the last
 * record. The item count is the record count plus one, and the last position is typed as the
 * footer; the create and bind methods build and fill either a record row or the footer from that
 * type. The host appends pages with addData or replaces them with setData. It reports loading
 * progress through setFooterState, which stores the state and rebinds only the footer so it shows
 * the matching widget. In the failed state, tapping the retry text sends message 1103 to the
 * Handler given at construction.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.wallet.MyAssetBalanceDetailActivity;
import com.pelmevex.app174478.entity.my.MyAssetBalanceEntity;
import com.pelmevex.app174478.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细
 */

public class AssetBalanceAdapter extends RecyclerView.Adapter {

    private static final String TAG = AssetBalanceAdapter.class.getSimpleName();
    /**
     * Owned by the adapter: setData and addData copy the given elements into it rather than
     * keeping the caller's list.
     */
    List<MyAssetBalanceEntity.MyAssetBalanceData> data;
    Context context;
    /**
     * Receives the retry message sent from the footer in the failed state.
     */
    Handler handler;

    // footer states: 1103 loading, 1104 click to load, 1105 no more data, 1106 failed
    private int footerState = 1103;

    /**
     * Starts with no records, so the list first holds only the footer row, in the loading state.
     */
    public AssetBalanceAdapter(Context context, Handler handler) {
        this.context = context;
        data = new ArrayList<>();
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so even an empty list has one row; with 3 records the
        // count is 4.
        return data.size() + 1;
    }

    // view types: 1204 list item, 1203 footer
    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 records the count is 4, so positions 0 to 2
        // give 1204 and position 3 gives 1203.
        return position < getItemCount() - 1 ? 1204 : 1203;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1204:
                holder = new AssetBalanceViewHolder(inflater.inflate(R.layout.item_asset_balance, parent, false));
                break;
            case 1203:
                holder = new AssetFooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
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
        // Dispatches on the holder class. Record rows occupy positions 0 to size-1, so position
        // indexes data directly.
        if (holder instanceof AssetBalanceAdapter.AssetBalanceViewHolder) {
            final MyAssetBalanceEntity.MyAssetBalanceData item = data.get(position);
            ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).title.setText(item.getTitle());
            ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).price.setText(item.getAmount());
            ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).date.setText(item.getDate());
            ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).balance.setText(item.getBalance());
            // Tips are hidden when empty or null, so a recycled row never shows the previous
            // record's tip.
            if (!TextUtils.isEmpty(item.getTips())) {
                ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).tips.setVisibility(View.VISIBLE);
                ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).tips.setText(item.getTips());
            } else {
                ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).tips.setVisibility(View.GONE);
            }
            ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).balance.setText(item.getBalance());

            ((AssetBalanceAdapter.AssetBalanceViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only records with a positive order id open the detail screen; tapping any
                    // other row does nothing. The extra carries the record's id, not its order id.
                    if (item.getOrder_id() > 0) {
                        Intent intent = new Intent(context, MyAssetBalanceDetailActivity.class);
                        intent.putExtra("asset_detail_id", item.getId());
                        context.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof AssetFooterViewHolder) {
            updateFooterView(holder);
        }
    }

    /**
     * Caches the record row's text views so binding does not search the layout again.
     */
    class AssetBalanceViewHolder extends RecyclerView.ViewHolder {

        TextView tips;
        TextView title;
        TextView price;
        TextView date;
        TextView balance;
        /**
         * Holds the same view as the inherited itemView; the click listener is attached through
         * it.
         */
        View itemView;

        AssetBalanceViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.price = (TextView) itemView.findViewById(R.id.tv_price);
            this.date = (TextView) itemView.findViewById(R.id.tv_date);
            this.balance = (TextView) itemView.findViewById(R.id.tv_balance);
            this.tips = (TextView) itemView.findViewById(R.id.tv_tips);
            this.itemView = itemView;
        }
    }

    class AssetFooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progress;
        TextView loadMoreText;
        TextView retryText;
        TextView noMoreText;
        LinearLayout footerLayout;


        public AssetFooterViewHolder(View itemView) {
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
        final AssetBalanceAdapter.AssetFooterViewHolder footerHolder = (AssetBalanceAdapter.AssetFooterViewHolder) holder;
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
     * Appends after the existing records; the full refresh also rebinds the footer, which moves
     * down by the number of added rows.
     */
    public void addData(List<MyAssetBalanceEntity.MyAssetBalanceData> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so a null or empty argument still leaves only the footer row.
     */
    public void setData(List<MyAssetBalanceEntity.MyAssetBalanceData> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
