/*
 * Base for paged RecyclerView lists: it keeps the entries and a footer state, and the last
 * position is the footer. Subclasses add their own row holders but call super.onBindViewHolder so
 * each row's tag holds its entry. Callers insert pages with addData, empty the list with clear and
 * move the footer with setFooterState. The retry link sets the footer back to loading and sends
 * message 1, leaving the reload to the handler.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per entry (a plain row that carries its entry as tag), then one footer row. Footer
 * state 1 shows loading, 2 no more, 3 a retry link that sends message 1 to the handler, when there
 * is one.
 */
public class FooterListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_FOOTER = 1;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the list passed in rather than a copy, so both references share the same entries.
     */
    private List<T> items;
    private Handler handler;
    /**
     * Starts at 1, showing loading before the first page.
     */
    private int footerState = 1;

    /**
     * Keeps the caller's list (a new one when it is null).
     */
    public FooterListAdapter(Context context, List<T> items, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<T>();
        this.handler = handler;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries, getItemCount is 4 and position 3 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
        }
        // A plain FrameLayout row for subclasses that don't build their own; it spans the list's
        // width and wraps its height.
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder h = (FooterViewHolder) holder;
            h.progressBar.setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
            h.noMoreText.setVisibility(footerState == 2 ? View.VISIBLE : View.GONE);
            h.retryText.setVisibility(footerState == 3 ? View.VISIBLE : View.GONE);
            h.retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        // Loading is set before the message is sent, so the link is hidden again
                        // as the reload starts. Without a handler, a tap does nothing.
                        setFooterState(1);
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        } else {
            // Subclasses read this tag back as their entry, so it must be set before they bind.
            holder.itemView.setTag(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    /**
     * 1 loading, 2 no more, 3 failed with retry.
     */
    public void setFooterState(int state) {
        footerState = state;
        // Only the footer row is redrawn, not the whole list.
        notifyItemChanged(getItemCount() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserts the entries at the given adapter position (the footer position appends).
     */
    public void addData(List<T> data, int position) {
        // Null or empty pages return early, so no empty insert is announced.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The position is clamped into 0..size. With 10 entries, position 10 (the footer) or 99
        // appends, and -3 inserts at the front.
        int start = Math.max(0, Math.min(position, items.size()));
        items.addAll(start, data);
        notifyItemRangeInserted(start, data.size());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;

        FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pro_footer);
            noMoreText = (TextView) view.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) view.findViewById(R.id.tv_footer_again);
        }
    }
}
