/*
 * Turns a list of hot forum plates into grid cells. Each cell is an empty FrameLayout that spans
 * the column width and carries its plate only as its view tag; getView adds no child views.
 * clearData and addData replace or extend the list, and each one refreshes the grid.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.pelmevex.app174478.entity.forum.ResultForumHotPlatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (up to eight cells) of the hot forum plates grid built by PlatePagerAdapter.
 */
public class PlateGridAdapter extends BaseAdapter {

    private Context context;
    private List<ResultForumHotPlatEntity.ForumAllPlatEntity.ForumHotPlatEntity> plates = new ArrayList<>();

    public PlateGridAdapter(Context context) {
        this.context = context;
    }

    public void clearData() {
        plates.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing, but the grid is still refreshed.
     */
    public void addData(List<ResultForumHotPlatEntity.ForumAllPlatEntity.ForumHotPlatEntity> data) {
        if (data != null) {
            plates.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plates.size();
    }

    @Override
    public Object getItem(int position) {
        return plates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            // A cell is built only when the grid has none to reuse; AbsListView.LayoutParams is
            // the type a grid's children need.
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The tag is set on every call, so a reused cell always carries the plate of its current
        // position.
        cell.setTag(plates.get(position));
        return cell;
    }
}
