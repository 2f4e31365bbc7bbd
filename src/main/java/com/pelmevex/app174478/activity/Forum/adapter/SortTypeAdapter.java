/*
 * Binds one name per row from a list owned by the caller and leaves all reaction to taps to the
 * listener. The adapter keeps no selection of its own, so the caller decides what a tap means and
 * what to show next.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.SortTypeEntity;

import java.util.List;

/**
 * The classify sorts a forum offers for a new thread, one name per row. A tap is reported to the
 * OnItemClickListener with the row view and its position in the caller's list.
 */
public class SortTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * This is the caller's list, so changes to it appear only after the caller notifies the
     * adapter.
     */
    private List<SortTypeEntity> sortTypes;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's list; the caller fills it and calls notifyDataSetChanged.
     */
    public SortTypeAdapter(Context context, List<SortTypeEntity> sortTypes) {
        this.inflater = LayoutInflater.from(context);
        this.sortTypes = sortTypes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortViewHolder(inflater.inflate(R.layout.item_sort_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the click listener below can hand this row's view to the listener.
        final SortViewHolder sortHolder = (SortViewHolder) holder;
        SortTypeEntity sortType = sortTypes.get(position);
        // A null sort name is shown as empty text.
        sortHolder.nameText.setText(sortType.getName() == null ? "" : sortType.getName());
        // The position is captured at bind time and is correct only while the caller's list keeps
        // its order between redraws.
        sortHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnItemClickListener is called, or after it is set to null, are
                // ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(sortHolder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sortTypes.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class SortViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        SortViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
