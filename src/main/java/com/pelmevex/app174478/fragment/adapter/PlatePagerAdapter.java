/*
 * Pages hot forum plates through a ViewPager, eight per page, with each page a grid view filled by
 * its own PlateGridAdapter. addPlates appends to plates, then initPages cuts the list into
 * per-page slices stored in pageItems and inflates page views before the pager is told to rebuild.
 * clearPlates empties plates, slices and page views together. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager recreate all of its pages.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.ResultForumHotPlatEntity;
import com.pelmevex.app174478.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 热门板块分页展示的Adapter
 */
public class PlatePagerAdapter extends PagerAdapter {

    private Context context;

    private List<ResultForumHotPlatEntity.ForumAllPlatEntity.ForumHotPlatEntity> plates;

    /**
     * 展示的每页数据
     */
    private Map<Integer, List<ResultForumHotPlatEntity.ForumAllPlatEntity.ForumHotPlatEntity>> pageItems = new ConcurrentHashMap<>();

    /**
     * Inflated page views indexed by page, detached and re-added each time the pager instantiates
     * a page.
     */
    private List<View> pageViews = new ArrayList<>();

    private LayoutInflater inflater;

    public PlatePagerAdapter(Context context) {
        this.context = context;
        plates = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        initPages();
    }

    @Override
    public int getCount() {
        int size = plates.size();
        // Ceiling division by 8: 16 plates give 2 pages, 17 give 3, and an empty list gives 0.
        return size % 8 == 0 ? size / 8 : size / 8 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Page views are reused, so one that is still attached to a previous parent is detached
        // first, since adding a view that already has a parent throws IllegalStateException.
        View gridLayout = pageViews.get(position);
        ViewGroup gridParent = (ViewGroup) gridLayout.getParent();
        if (gridParent != null) {
            gridParent.removeView(gridLayout);
        }
        GridView gridview = (GridView) gridLayout.findViewById(R.id.gridview);
        // Each instantiation builds a fresh grid adapter holding only this page's slice.
        PlateGridAdapter plateGridAdapter = new PlateGridAdapter(context);
        gridview.setAdapter(plateGridAdapter);
        plateGridAdapter.clearData();
        List<ResultForumHotPlatEntity.ForumAllPlatEntity.ForumHotPlatEntity> pageItem = pageItems.get(position);
        plateGridAdapter.addData(pageItem);

        container.addView(gridLayout);
        return gridLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes only views that are still attached, using the page view the pager handed back,
        // since pageViews is empty after clearPlates.
        if (((View) object).getParent() != null) {
            container.removeView((View) object);
            LogUtil.log("destroyItem", "viewpager destroy item");
        }
    }

    private void initPages() {

        // Every page index gets a new slice. With 17 plates, page 0 is [0,8), page 1 is [8,16) and
        // page 2 is [16,17), which holds a single plate. Rebuilding every entry matters because
        // subList slices are views of plates and cannot be used after plates changes size.
        for (int position = 0; position < getCount(); position++) {
            List<ResultForumHotPlatEntity.ForumAllPlatEntity.ForumHotPlatEntity> subList = null;
            if (position + 1 != getCount()) {
                subList = plates.subList(position * 8, (position + 1) * 8);
            } else {
                subList = plates.subList(position * 8, plates.size());
            }

            pageItems.put(position, subList); //将要分页显示的数据放入临时的集合中
            LogUtil.log("ForumHotPlatAdapter", "subListSize===>" + subList.size());

            View gridLayout = inflater.inflate(R.layout.item_plate_gridview, null);
            pageViews.add(gridLayout);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return PlatePagerAdapter.POSITION_NONE;
    }

    private void onReset() {

    }

    /**
     * Appends the new plates, rebuilds the slices and refreshes the pager. The constructor's
     * initPages call sees an empty list and creates no pages.
     */
    public void addPlates(List<ResultForumHotPlatEntity.ForumAllPlatEntity.ForumHotPlatEntity> plates) {
        this.plates.addAll(plates);
        initPages();
        notifyDataSetChanged();
    }

    public void clearPlates() {
        onReset();
        this.pageItems.clear();
        this.plates.clear();
        this.pageViews.clear();
        notifyDataSetChanged();
    }
}
