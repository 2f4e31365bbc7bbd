/*
 * Shows a list of thread entries with one extra footer row always at the end, whose look comes
 * from footerState. The caller appends pages with addData, empties the list with clearData and
 * changes the footer with setFooterState, which redraws only the footer row. A thread row fills
 * four texts and starts PostActivity with the thread's id as the string extra "tid". The footer
 * row gets the state and the handler through FooterViewHolder.bind.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.base.adapter.FooterViewHolder;
import com.pelmevex.app174478.entity.my.ResultMyForumEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The threads the user has posted or replied to, followed by one footer row. A row opens its
 * thread.
 */
public class ForumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private List<ResultMyForumEntity.MyForumEntity> threads;
    /**
     * Footer state: 1 loading, 2 no more, 3 tap to retry. Any other value, the initial -1 included,
     * hides the footer.
     */
    private int footerState = -1;

    /**
     * The retry text sends message 1 to handler.
     */
    public ForumListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        this.threads = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, because getItemCount adds one to the thread
        // count. For example, with 3 threads the count is 4 and only position 3 gets type 1. An
        // empty list still has the footer, at position 0.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a thread row; any other type gets the footer layout.
        if (viewType == 0) {
            return new ThreadViewHolder(inflater.inflate(R.layout.item_my_forum, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThreadViewHolder) {
            ThreadViewHolder threadHolder = (ThreadViewHolder) holder;
            // Here position is below threads.size(), since the only larger position is the footer,
            // which is bound by the other branch.
            final ResultMyForumEntity.MyForumEntity thread = threads.get(position);
            threadHolder.titleText.setText("" + thread.getSubject());
            threadHolder.forumText.setText(thread.getFname() == null ? "" : thread.getFname());
            threadHolder.timeText.setText(thread.getPostdate() == null ? "" : thread.getPostdate());
            // Hits and replies share one text. For example, 12 hits and null replies give "12阅读
            // 0回复".
            threadHolder.countText.setText(thread.getHits() + "阅读  " + (thread.getReplies() == null ? "0" : thread.getReplies()) + "回复");
            threadHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostActivity.class);
                    // The id is passed as a string, not a number.
                    intent.putExtra("tid", "" + thread.getTid());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind(footerState, handler);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return threads.size() + 1;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // getItemCount() - 1 is the footer's position, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * Appends after the threads already shown.
     */
    public void addData(List<ResultMyForumEntity.MyForumEntity> list) {
        if (list != null) {
            threads.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        // Only the footer row remains afterwards; footerState is kept as it was.
        threads.clear();
        notifyDataSetChanged();
    }

    class ThreadViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView forumText;
        TextView timeText;
        TextView countText;

        ThreadViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            forumText = (TextView) itemView.findViewById(R.id.tv_forum_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
