package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
 * ForumListParams for the current tab, carrying the sort id as pageNo and the picked options
 * (kind id to option text, as JSON) as keyword.
 */
public class FilterPopup extends PopupWindow {

    private Context context;
    private RecyclerView recyclerView;
    private List<SortData> groups = new ArrayList<>();
    private int currentTab;

    public FilterPopup(Context context) {
        super(context);
        this.context = context;
        int padding = dp(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPadding(padding, padding, padding, 0);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView confirm = new TextView(context);
        confirm.setText(R.string.sure);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirm.setBackgroundColor(context.getResources().getColor(R.color.color_main));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        confirmParams.setMargins(padding, padding, padding, padding);
        root.addView(confirm, confirmParams);
        confirm.setOnClickListener(new View.OnClickListener() {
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

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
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
        params.setTitle("fliter_confirm");
        params.setSelectedIndex(currentTab);
        params.setPageNo(sortId);
        params.setKeyword(picked.toJSONString());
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
