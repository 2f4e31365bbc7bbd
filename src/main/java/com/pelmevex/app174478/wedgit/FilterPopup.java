package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.FilterGroupAdapter;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.entity.forum.SortData;
import com.pelmevex.app174478.event.forum.ForumListParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the forum list's classification filters: one group of options per sort kind (one
 * option picked per group) and a confirm button. Confirming posts a "fliter_confirm"
 * ForumListParams for the current tab, carrying the sort id as filterType and the picked options
 * (kind id to option text, as JSON) as filterValue.
 */
public class FilterPopup extends PopupWindow {

    private Context context;
    private RecyclerView recyclerView;
    private List<SortData> groups = new ArrayList<>();
    private int currentTab;

    public FilterPopup(Context context) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.popwindow_filter, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        root.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postConfirm();
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * The page the filter applies to (the view pager position).
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * Replaces the filter groups with the forum's sort data (same JSON shape as SortData).
     */
    public void setSortList(List<ForumListActivityEntity.DataEntity.SortEntity> sortList) {
        List<SortData> parsed = null;
        try {
            parsed = JSON.parseArray(JSON.toJSONString(sortList), SortData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        groups = new ArrayList<>();
        if (parsed != null) {
            for (SortData group : parsed) {
                // A group without options cannot be shown.
                if (group != null && group.getSelect() != null && group.getSelect().size() > 0) {
                    groups.add(group);
                }
            }
        }
        recyclerView.setAdapter(new FilterGroupAdapter(context, groups));
    }

    private void postConfirm() {
        int sortId = 0;
        JSONObject picked = new JSONObject();
        for (SortData group : groups) {
            sortId = group.getSortid();
            for (SortData.DataEntity option : group.getSelect()) {
                if (option.isSelect()) {
                    picked.put("" + group.getKindid(), option.getContent());
                }
            }
        }
        ForumListParams params = new ForumListParams();
        params.setTag("fliter_confirm");
        params.setSelectedIndex(currentTab);
        params.setFilterType(sortId);
        params.setFilterValue(picked.toJSONString());
        MyApplication.getBus().post(params);
    }

    public void show(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
