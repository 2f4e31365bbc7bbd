/*
 * Lists gift records followed by one extra footer row that shows the paging state of a load-more
 * list. The owner feeds data through replaceGifts and appendGifts and moves the footer between
 * states with setFooterState, which redraws only the last row. When the footer is in its retry
 * state, tapping it posts message 1103 to the handler passed in, and the reload itself is left to
 * the owner. Tapping a gift row opens its url in the web view screen when the record has one.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.entity.wallet.MyGiftDetailEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailAdapter extends RecyclerView.Adapter {

    private static final String TAG = ShippingAddressAdapter.class.getSimpleName();
    Context context;
    List<MyGiftDetailEntity.MyGiftDeatilData> gifts;
    /**
     * Handler supplied by the owner; the adapter only posts the retry message to it and never
     * handles messages itself.
     */
    Handler handler;
    private LayoutInflater inflater;
    // footer states: 1103 loading, 1104 load more, 1105 no more, 1106 retry
    private int footerState = 1103;

    public GiftDetailAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        gifts = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, present even with no gifts: 3 gifts give a count of 4, and
        // an empty list still gives 1.
        return gifts.size() + 1;
    }

    // 1204: gift item, 1203: footer (last position)
    @Override
    public int getItemViewType(int position) {
        // Every position before the last is a gift; with 3 gifts, positions 0 to 2 return 1204 and
        // position 3 returns 1203.
        if (position < getItemCount() - 1) {
            return 1204;
        }

        return 1203;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1203:
                View footerView = inflater.inflate(R.layout.item_footer, parent, false);
                holder = new GiftFooterViewHolder(footerView);
                break;
            case 1204:
                View commonView = inflater.inflate(R.layout.item_my_gift_detail, parent, false);
                holder = new GiftViewHolder(commonView);
                break;
            default:
                // getItemViewType only returns 1203 or 1204, so this branch is not reached by this
                // adapter's own types.
                holder = null;
                LogUtil.log(TAG, "onCreateViewHolder,no such type");
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftViewHolder) {
            final GiftViewHolder giftHolder = (GiftViewHolder) holder;
            // Gift holders only come from positions below gifts.size(), so this index is always in
            // range.
            final MyGiftDetailEntity.MyGiftDeatilData data = gifts.get(position);
            // Rows without a cover drop the image entirely; visibility is set both ways because a
            // recycled holder keeps the previous row's state.
            if (TextUtils.isEmpty(data.getCover())) {
                giftHolder.coverImage.setVisibility(View.GONE);
            } else {
                giftHolder.coverImage.setVisibility(View.VISIBLE);
                giftHolder.coverImage.setImageURI(data.getCover());
            }
            giftHolder.titleText.setText(data.getTitle());
            giftHolder.fromText.setText(data.getFrom());
            giftHolder.dateText.setText(data.getDate());
            // The arrow only hints that the row leads somewhere; the click listener below is
            // attached either way.
            if (TextUtils.isEmpty(data.getUrl())) {
                giftHolder.forwardIcon.setVisibility(View.GONE);
            } else {
                giftHolder.forwardIcon.setVisibility(View.VISIBLE);
            }
            giftHolder.rootView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUrl(data.getUrl());
                        }
                    }
            );
        } else if (holder instanceof GiftFooterViewHolder) {
            bindFooter(holder);
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        // Each state sets all four footer views explicitly, so a recycled footer never keeps a
        // view from its previous state; an unknown state value leaves the views as they were.
        final GiftFooterViewHolder footerHolder = (GiftFooterViewHolder) holder;
        switch (footerState) {
            case 1103:
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1104:
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadMoreText.setVisibility(View.VISIBLE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1105:
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.VISIBLE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1106:
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.VISIBLE);
                footerHolder.retryText.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The adapter does not change footerState here, so the footer
                                // keeps showing retry until the owner calls setFooterState.
                                handler.sendEmptyMessage(1103);
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    public void setFooterState(int state) {
        this.footerState = state;
        // The footer is always the last position, equal to gifts.size(), so only that row is
        // rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public void replaceGifts(List<MyGiftDetailEntity.MyGiftDeatilData> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public void appendGifts(List<MyGiftDetailEntity.MyGiftDeatilData> gifts) {
        this.gifts.addAll(gifts);
        // Appending still rebinds every row, not just the newly added range.
        notifyDataSetChanged();
    }

    private void openUrl(String url) {
        // An empty url opens nothing, so rows without a link stay inert even though they carry a
        // click listener.
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebviewActivity.class);
            // The link is passed to the web view screen under the extra key "url".
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    class GiftFooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;
        TextView loadMoreText;
        LinearLayout footerLayout;

        public GiftFooterViewHolder(View rootView) {
            super(rootView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro_footer);
            noMoreText = (TextView) rootView.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) rootView.findViewById(R.id.tv_footer_again);
            loadMoreText = (TextView) rootView.findViewById(R.id.tv_footer_loadmore);
            footerLayout = (LinearLayout) rootView.findViewById(R.id.ll_footer);
        }
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        SimpleDraweeView coverImage;
        TextView titleText;
        TextView fromText;
        TextView dateText;
        ImageView forwardIcon;

        GiftViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            coverImage = (SimpleDraweeView) rootView.findViewById(R.id.smv_image);
            titleText = (TextView) rootView.findViewById(R.id.tv_name);
            fromText = (TextView) rootView.findViewById(R.id.tv_from);
            dateText = (TextView) rootView.findViewById(R.id.tv_date);
            forwardIcon = (ImageView) rootView.findViewById(R.id.iv_forward);
        }
    }
}
