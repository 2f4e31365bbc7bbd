/*
 * Lists collection entries followed by one footer row whose visible views reflect a loading state
 * set from outside. Tapping a row opens a forum post or a Pai detail screen, depending on the
 * entry's source. The footer's retry text posts message 1 to the owner's Handler. Entries are
 * added through insertItems. deleteItem asks the server to delete an entry through
 * PostApi.deleteCollection, shows a progress dialog meanwhile, and removes the row only when the
 * reply's ret is 0.
 */
package com.pelmevex.app174478.activity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.api.PostApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.collection.CollectionEntity;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * View creation happens in two steps: onCreateContentView inflates the layout for the type, then
 * onCompatCreateViewHolder wraps it in the matching holder.
 */
public class CollectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> { @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType); }

    Handler handler;
    List<CollectionEntity.DataEntity> items;
    /**
     * Holds the footer state code set by setFooterState. The starting value 1 matches no case in
     * onBindViewHolder, so the footer keeps its inflated visibility until a state is set.
     */
    private int page = 1;
    Context context;
    private LayoutInflater inflater;
    PostApi<SimpleReplyEntity> requester;
    ProgressDialog progressDialog;

    public CollectionListAdapter(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
        items = new ArrayList<CollectionEntity.DataEntity>();
        requester = new PostApi<>();
        // One dialog is created per adapter and reused for every delete request.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // One slot past the entries is the footer, so an empty list still shows it.
        return items.size() + 1;
    }

    public void clearItems() {
        // This does not notify the RecyclerView, so the emptied list shows only after a later call
        // that notifies, such as setFooterState.
        items.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Worked case: with 5 entries, positions 0 to 4 are type 0 (entries) and position 5 is
        // type 1 (the footer).
        return position < items.size() ? 0 : 1;
    }

    /**
     * Every state change redraws the whole list, so the footer picks up the new code.
     */
    public void setFooterState(int page) {
        this.page = page;
        notifyDataSetChanged();
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_collectionactivity_adapter, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_footer, parent, false);
                break;
            // getItemViewType returns only 0 or 1, so the default branches here and in
            // onCompatCreateViewHolder are not reached from this adapter.
            default:
                view = inflater.inflate(R.layout.item_collectionactivity_adapter, parent, false);
                break;
        }
        return view;
    }

    public RecyclerView.ViewHolder onCompatCreateViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new ViewHolder(view);
                break;
            case 1:
                holder = new FooterViewHolder(view);
                break;
            default:
                holder = new ViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holder1;
            // getItemViewType makes this always true for a ViewHolder, but it still guards the
            // items.get below.
            if (position < items.size()) {
                final CollectionEntity.DataEntity item = items.get(position);
                holder.tvReadNum.setText(item.getHits());
                holder.tvTitle.setText(ContentSpanUtil.formatTitle(context, true, holder.tvTitle, item.getSubject(), item.getTags()));
                // The listener captures the entry itself rather than the position, so a tap opens
                // the entry that was bound even if positions have since shifted.
                holder.all_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Source 0 opens PostActivity with the tid under "tid"; source 1 opens
                        // PaiDetailActivity with it under "id"; other sources do nothing. Both
                        // pass the tid as a string.
                        switch (item.getSource()) {
                            //论坛
                            case 0:
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("tid", item.getTid() + "");
                                Intent intent1 = new Intent(context, PostActivity.class);
                                intent1.putExtras(bundle1);
                                context.startActivity(intent1);
                                break;
                            //拍客
                            case 1:
                                Bundle bundle = new Bundle();
                                bundle.putString("id", item.getTid() + "");
                                Intent intent = new Intent(context, PaiDetailActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                holder.tvUsername.setText(item.getAuthor());
            }
        } else if (holder1 instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder1;
            // 10 shows the load-more text, 11 the spinner, 12 the no-more text and 13 the retry
            // text, each hiding the other three. Any other code leaves visibility as it was last
            // set. tvFooterLoadAll and llFooter are never changed here.
            switch (page) {
                case 10:
                    footerViewHolder.tvFooterLoadmore.setVisibility(View.VISIBLE);
                    footerViewHolder.proFooter.setVisibility(View.GONE);
                    footerViewHolder.tvFooterAgain.setVisibility(View.GONE);
                    footerViewHolder.tvFooterNomore.setVisibility(View.GONE);
                    break;

                case 11:
                    footerViewHolder.proFooter.setVisibility(View.VISIBLE);
                    footerViewHolder.tvFooterAgain.setVisibility(View.GONE);
                    footerViewHolder.tvFooterNomore.setVisibility(View.GONE);
                    footerViewHolder.tvFooterLoadmore.setVisibility(View.GONE);
                    break;

                case 12:
                    footerViewHolder.proFooter.setVisibility(View.GONE);
                    footerViewHolder.tvFooterAgain.setVisibility(View.GONE);
                    footerViewHolder.tvFooterNomore.setVisibility(View.VISIBLE);
                    footerViewHolder.tvFooterLoadmore.setVisibility(View.GONE);
                    break;

                case 13:
                    footerViewHolder.proFooter.setVisibility(View.GONE);
                    footerViewHolder.tvFooterAgain.setVisibility(View.VISIBLE);
                    footerViewHolder.tvFooterNomore.setVisibility(View.GONE);
                    footerViewHolder.tvFooterLoadmore.setVisibility(View.GONE);
                    break;
            }

            // A tap on the retry text only sends empty message 1 to the owner's handler.
            footerViewHolder.tvFooterAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * position is one-based, since the list is inserted at index position - 1: 1 puts it at the
     * front and items.size() + 1 appends it. An empty list changes nothing and skips the refresh.
     */
    public void insertItems(List<CollectionEntity.DataEntity> list, int position) {
        if (list.size() > 0) {
            items.addAll(position - 1, list);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // A full refresh is used instead of a single-item removal notice, so every visible row
        // rebinds.
        items.remove(position);
        notifyDataSetChanged();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pro_footer)
        ProgressBar proFooter;
        @BindView(R.id.tv_footer_nomore)
        TextView tvFooterNomore;
        @BindView(R.id.tv_footer_again)
        TextView tvFooterAgain;
        @BindView(R.id.tv_footer_loadmore)
        TextView tvFooterLoadmore;
        @BindView(R.id.tv_footer_load_all)
        TextView tvFooterLoadAll;
        @BindView(R.id.ll_footer)
        LinearLayout llFooter;

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.all_container)
        AutoLinearLayout all_container;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_read_num)
        TextView tvReadNum;
        @BindView(R.id.divider)
        View divider;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void deleteItem(final int position) {
        // The tid and source of the entry at position identify it to the server. On success,
        // handleReply removes that same position from the list.
        requester.deleteCollection(items.get(position).getTid(), items.get(position).getSource(), new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleReply(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The dialog appears before the request is sent and stays until handleReply or
                // onError dismisses it.
                progressDialog.setMessage("正在删除");
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                // A failed request leaves the entry in place and only closes the dialog.
                progressDialog.dismiss();
            }

            public void handleReply(SimpleReplyEntity response) {
                super.onResponse(response);
                // Only ret 0 counts as deleted: a toast is shown, then the row is removed. Any
                // other ret keeps the row and only dismisses the dialog.
                if (response.getRet() == 0) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    removeItem(position);
                }
                progressDialog.dismiss();
            }
        });
    }
}
