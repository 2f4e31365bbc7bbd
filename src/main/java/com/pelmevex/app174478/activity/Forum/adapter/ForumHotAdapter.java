/*
 * Lists the hot threads with a numbered rank and their counts, followed by a footer row whose
 * state the host sets. The thread list belongs to the caller and is shared with addData and
 * clearData. Every change is followed by a notify call so the rows and the footer stay in step. A
 * tapped row starts PostActivity with the thread id as a string extra.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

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
import com.pelmevex.app174478.entity.forum.Forum_48HotActivityEntity;

import java.util.List;

/**
 * The hottest threads of the last 48 hours, followed by one footer row. A row opens its thread;
 * the footer's retry sends message 1 to the handler.
 */
public class ForumHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Shared with the caller; adapter row i is threads.get(i).
     */
    private List<Forum_48HotActivityEntity.DataEntity> threads;
    /**
     * Footer state: 1 loading, 2 no more, 3 tap to retry. Any other value hides the footer.
     */
    private int footerState = -1;

    /**
     * Keeps the caller's list; addData and clearData change that same list.
     */
    public ForumHotAdapter(Context context, List<Forum_48HotActivityEntity.DataEntity> threads, Handler handler) {
        this.context = context;
        this.threads = threads;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer (type 1) and every earlier one is a thread (type
        // 0). With 3 threads the count is 4 and position 3 is the footer.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ThreadViewHolder(inflater.inflate(R.layout.item_forum_hot, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThreadViewHolder) {
            ThreadViewHolder threadHolder = (ThreadViewHolder) holder;
            final Forum_48HotActivityEntity.DataEntity thread = threads.get(position);
            // Rank is the 1-based position, so it follows the order of the list.
            threadHolder.rankText.setText(String.valueOf(position + 1));
            threadHolder.titleText.setText(thread.getSubject() == null ? "" : thread.getSubject());
            threadHolder.authorText.setText(thread.getAuthor() == null ? "" : thread.getAuthor());
            threadHolder.forumText.setText(thread.getFname() == null ? "" : thread.getFname());
            // A null reply count is shown as 0; hits are printed as returned.
            threadHolder.countText.setText(thread.getHits() + "阅读  " + (thread.getReplies() == null ? "0" : thread.getReplies()) + "回复");
            threadHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostActivity.class);
                    // The id is sent as a string extra under "tid".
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
        // One more than the threads for the footer, so an empty list still shows the footer.
        return threads.size() + 1;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // Only the footer row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Appends the threads; position is the adapter position of the first new row (the current
     * item count minus the footer is where they go).
     */
    public void addData(List<Forum_48HotActivityEntity.DataEntity> list, int position) {
        // A null or empty list changes nothing and sends no notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The old size is where the footer sat, so the new rows go in just before it. With 10
        // threads and 5 new ones, rows 10 to 14 are inserted and the footer moves to 15.
        int start = threads.size();
        threads.addAll(list);
        notifyItemRangeInserted(start, list.size());
        // Rebinds the footer at its new last position.
        notifyItemChanged(getItemCount() - 1);
    }

    public void clearData() {
        // Leaves only the footer row.
        threads.clear();
        notifyDataSetChanged();
    }

    class ThreadViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        TextView titleText;
        TextView authorText;
        TextView forumText;
        TextView countText;

        ThreadViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            authorText = (TextView) itemView.findViewById(R.id.tv_author);
            forumText = (TextView) itemView.findViewById(R.id.tv_forum_name);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
