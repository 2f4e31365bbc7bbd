/*
 * Renders one filter group's options as labels styled by each option's select flag and forwards
 * taps to an OnFilterSelectListener. The adapter keeps the list that was passed in, not a copy, so
 * flags changed by the listener show up on the next refresh.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.SortData;

import java.util.List;

public class FilterSelectAdapter extends RecyclerView.Adapter{

    private Context context;

    private List<SortData.DataEntity> entities;

    private OnFilterSelectListener listener;

    public FilterSelectAdapter(Context context, List<SortData.DataEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterSelectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FilterSelectViewHolder viewHolder = (FilterSelectViewHolder) holder;
        SortData.DataEntity entity = entities.get(position);
        // Selected and unselected options differ in both text color and background drawable.
        if(entity.isSelect()){
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_main));
            viewHolder.nameView.setBackgroundResource(R.drawable.single_select_selected);
        }else{
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.label_unselected));
            viewHolder.nameView.setBackgroundResource(R.drawable.single_select_unselected);
        }
        viewHolder.nameView.setText(entity.getContent());
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position this view was bound at; setOnSelectListener must be called
                // before any tap arrives.
                listener.onSelect(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    private class FilterSelectViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        public FilterSelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.ltv_theme);
        }
    }

    public void setOnSelectListener(OnFilterSelectListener listener){
        this.listener=listener;
    }


    public interface OnFilterSelectListener{

        void onSelect(View v,int position);
    }
}
