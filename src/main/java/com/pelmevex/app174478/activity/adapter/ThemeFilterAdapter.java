/*
 * Lists forum theme types as tappable labels and announces a choice by posting a ForumBriefModel
 * of type "THEME_CHANGE", carrying the chosen type id, on the app bus. The selected theme is drawn
 * with a bordered background and accent text color, and the others with white text and no
 * background.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.event.forum.ForumBriefModel;
import com.pelmevex.app174478.wedgit.TextSpaceView;

import java.util.ArrayList;
import java.util.List;

public class ThemeFilterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ThemeTypeEntity.TypesBean> themes;

    public ThemeFilterAdapter(Context context) {
        this.context = context;
        this.themes = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        final ThemeTypeEntity.TypesBean type = themes.get(position);
        viewHolder.nameView.setText(type.getTypename());
        viewHolder.nameView.setSpacing(4.0F);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag on every theme before setting the tapped one, which leaves
                // exactly one theme selected.
                for (ThemeTypeEntity.TypesBean other : themes) {
                    other.setSelect(false);
                }
                type.setSelect(true);
                ForumBriefModel forumBriefModel = new ForumBriefModel();
                forumBriefModel.setTypeId(type.getTypeid());
                forumBriefModel.setType("THEME_CHANGE");
                // Nothing is refreshed here, so the new highlight appears only when rows are bound
                // again, for example after setThemes.
                MyApplication.getBus().post(forumBriefModel);
            }
        });
        if (type.isSelect()) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_vice));
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_radius_border);
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            // Resource 0 removes any background a recycled row kept from showing a selected theme.
            viewHolder.itemView.setBackgroundResource(0);
        }
    }

    public void setThemes(List<ThemeTypeEntity.TypesBean> themes) {
        this.themes.clear();
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list are not seen.
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        private TextSpaceView nameView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            nameView = (TextSpaceView) itemView.findViewById(R.id.tv_name);
        }
    }

}
