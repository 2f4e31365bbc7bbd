/*
 * Fills a RecyclerView with a fixed run of placeholder rows. Each row inflates one layout that
 * holds a single text view, which shows "item" followed by the row's zero-based position, so the
 * rows never depend on any data source.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class PaiFriendDynamicAdapter extends RecyclerView.Adapter {

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pai_friend_dynamic, parent, false);
        return new DynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DynamicViewHolder viewHolder = (DynamicViewHolder) holder;
        // Concatenating with "" turns the int position into text, so row 0 reads "item 0".
        viewHolder.itemText.setText("item " + (position + ""));
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 40, so rows 0 to 39 are bound.
        return 40;
    }

    class DynamicViewHolder extends RecyclerView.ViewHolder {

        TextView itemText;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }

}
