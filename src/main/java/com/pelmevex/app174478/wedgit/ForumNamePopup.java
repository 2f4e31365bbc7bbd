/*
 * Drop-down popup showing the forum's theme types in a four-column grid. The constructor inflates
 * a RecyclerView as the whole content, wires it to one ThemeFilterAdapter, and sets the window to
 * full width and content height. setTypes hands a new list to that adapter. show and close guard
 * against showing the popup twice or dismissing it while hidden.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.ThemeFilterAdapter;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;

import java.util.List;

/**
 * Drop-down under the forum name listing the forum's theme types as chips. Picking one posts the
 * type change on the bus (done by ThemeFilterAdapter); the page then closes the popup.
 */
public class ForumNamePopup extends PopupWindow {

    private ThemeFilterAdapter adapter;

    public ForumNamePopup(Context context) {
        super(context);
        // The layout's root view is itself the RecyclerView and becomes the popup's whole content.
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.popwindow_forum_name, null);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ThemeFilterAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, here a transparent color, works together with focusable and
        // outsideTouchable to let outside touches and back presses dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setTypes(List<ThemeTypeEntity.TypesBean> types) {
        adapter.setThemes(types);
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
