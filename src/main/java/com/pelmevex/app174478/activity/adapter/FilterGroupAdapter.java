/*
 * Shows filter groups, each with a name and a nested four-column grid of options rendered by
 * FilterSelectAdapter, and makes sure each group shows a selected option. When an option is
 * picked, the group's handler updates the shared option list, restyles the tapped view and posts a
 * ForumListParams event tagged "fliter_select" on the app bus carrying the chosen option.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.SortData;
import com.pelmevex.app174478.event.forum.ForumListParams;

import java.util.List;

public class FilterGroupAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<SortData> groups;

    public FilterGroupAdapter(Context context, List<SortData> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterGroupViewHolder viewHolder = (FilterGroupViewHolder) holder;
        final List<SortData.DataEntity> entities = groups.get(position).getSelect();
        SortData sortData = groups.get(position);
        int sortid = sortData.getSortid();
        int kindid = sortData.getKindid();
        boolean isSelect = false;
        // Copies the group's sortid and kindid onto each option, so the option posted in the event
        // carries its group's ids.
        for (int i = 0; i < entities.size(); i++) {
            SortData.DataEntity dataEntity = entities.get(i);
            dataEntity.setSortid(sortid);
            dataEntity.setKindid(kindid);
            if (dataEntity.isSelect()) {
                isSelect = true;
            }
        }
        // When no option is selected, the first one becomes the default selection.
        if(!isSelect){
            entities.get(0).setSelect(true);
        }
        // A new inner adapter is created on every bind; it holds this same entities list, so it
        // draws the selection changes made below when the grid refreshes.
        final FilterSelectAdapter adapter = new FilterSelectAdapter(context, entities);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        viewHolder.selectList.setLayoutManager(layoutManager);
        viewHolder.selectList.setAdapter(adapter);
        // With no item animator, the full refresh after a selection redraws the grid without
        // change animations.
        viewHolder.selectList.setItemAnimator(null);
        adapter.setOnSelectListener(new FilterSelectAdapter.OnFilterSelectListener() {
            @Override
            public void onSelect(View v, int position) {
                TextView tvSelected = (TextView) v;
                for (int i = 0; i < entities.size(); i++) {
                    SortData.DataEntity dataEntity2 = entities.get(i);
                    // Walks all the options, selecting the tapped one and clearing every other.
                    // For example, with A selected among A, B and C, tapping C clears A and B,
                    // selects C, posts C, and the refresh then redraws the grid.
                    if(i==position){
                        if (dataEntity2.isSelect()) {
                            // Tapping the option that is already selected stops here, so nothing
                            // is posted and the grid is not refreshed.
                            return;
                        } else {
                            // Styles the tapped view at once, before the refresh below rebinds the
                            // whole grid.
                            tvSelected.setTextColor(context.getResources().getColor(R.color.color_vice));
                            tvSelected.setBackgroundResource(R.drawable.single_select_selected);
                            dataEntity2.setSelect(true);
                            Log.e("LUYS", "选择" + dataEntity2.getContent());
                            ForumListParams params = new ForumListParams();
                            params.setTag("fliter_select");
                            params.setEntity(dataEntity2);
                            MyApplication.getBus().post(params);
                        }
                    }else{
                        dataEntity2.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        viewHolder.nameView.setText(groups.get(position).getName());
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    private class FilterGroupViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private RecyclerView selectList;

        public FilterGroupViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_classify_name);
            selectList = (RecyclerView) itemView.findViewById(R.id.rv_select);
        }
    }
}
