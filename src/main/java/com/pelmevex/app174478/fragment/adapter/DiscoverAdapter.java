/*
 * Builds the discover page as a RecyclerView of sections, each shown as a banner pager or a nested
 * RecyclerView. addData appends sections and clear removes them. Each bind pushes the section's
 * entries into the holder's nested adapter or into a new BannerPagerAdapter. The
 * SwipeRefreshLayout given to setSwipeRefreshLayout is shared by the touch listener of every
 * banner.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.discover.DiscoverDetailEntity;
import com.pelmevex.app174478.entity.discover.DiscoverItemEntity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.CyclePaiViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Discover tab sections, one row per DiscoverItemEntity; the view type is the section type. Type 0
 * is a four-column grid of entries (the fragment pads it to a multiple of four), type 1 a banner
 * pager (id viewpager, a CyclePaiViewPager) of the entries' covers, any other type a one-column
 * list of entries. Entries are drawn by DiscoverAdapter2.
 */
public class DiscoverAdapter extends RecyclerView.Adapter {

    private static final int TYPE_GRID = 0;
    private static final int TYPE_BANNER = 1;
    /**
     * Covers every section type other than 0 and 1.
     */
    private static final int TYPE_LIST = 2;

    private Context context;
    private List<DiscoverItemEntity> sections = new ArrayList<>();
    /**
     * May stay null, and banner touches are then only passed through.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public DiscoverAdapter(Context context) {
        this.context = context;
    }

    /**
     * While a finger drags a banner, pull-to-refresh of this layout is turned off.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * addData only appends, so a full reload needs this first.
     */
    public void clear() {
        sections.clear();
        notifyDataSetChanged();
    }

    public void addData(List<DiscoverItemEntity> data) {
        if (data != null) {
            sections.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a section of type 5 becomes TYPE_LIST.
        int type = sections.get(position).getType();
        if (type == 0) {
            return TYPE_GRID;
        }
        if (type == 1) {
            return TYPE_BANNER;
        }
        return TYPE_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_BANNER) {
            CyclePaiViewPager pager = (CyclePaiViewPager) inflater.inflate(R.layout.item_discover_banner, parent, false);
            // The banner is the screen width divided by 2.5, for example 432 pixels on a
            // 1080-pixel-wide screen.
            pager.getLayoutParams().height = (int) (ResourceUtil.getScreenWidth(context) / 2.5f);
            return new BannerViewHolder(pager);
        }
        RecyclerView entries = (RecyclerView) inflater.inflate(R.layout.item_discover_entries, parent, false);
        // With nested scrolling off, the inner list does not scroll on its own and the outer list
        // scrolls past it.
        entries.setNestedScrollingEnabled(false);
        if (viewType == TYPE_GRID) {
            // Grid and list sections inflate the same RecyclerView and differ only in the layout
            // manager. That manager is set once per holder, which is why grid and list are
            // separate view types.
            entries.setLayoutManager(new GridLayoutManager(context, 4));
        } else {
            entries.setLayoutManager(new LinearLayoutManager(context));
        }
        // Each holder owns one DiscoverAdapter2 and reuses it across binds.
        return new EntriesViewHolder(entries, new DiscoverAdapter2(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<DiscoverDetailEntity> entries = sections.get(position).getVal();
        // A null entry list becomes empty, so a banner gets zero pages and an entry section shows
        // nothing.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        if (holder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder) holder, entries);
        } else {
            EntriesViewHolder h = (EntriesViewHolder) holder;
            // The holder's adapter is cleared before refilling because a recycled holder still
            // carries the previous section's entries.
            h.adapter.clearItems();
            h.adapter.addItems(entries);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    private void bindBanner(BannerViewHolder h, List<DiscoverDetailEntity> entries) {
        // Auto scroll is stopped first and started again by startCycle only once the new adapter,
        // count, pager type and touch listener are in place.
        h.pager.stopAutoScroll();
        h.pager.setAdapter(new BannerPagerAdapter(entries));
        h.pager.setItemCount(entries.size());
        // Pager type 1 is set only when there is more than one cover; one cover or none gets type
        // 0.
        h.pager.setPagerType(entries.size() > 1 ? 1 : 0);
        h.pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (swipeRefreshLayout != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // Dragging turns refresh off, so a swipe on the banner is not taken as
                            // a pull. ACTION_UP and ACTION_CANCEL turn it back on, which also
                            // covers gestures cut short.
                            swipeRefreshLayout.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            swipeRefreshLayout.setEnabled(true);
                            break;
                    }
                }
                // Returning false leaves the event to the pager, so swipes and taps still reach
                // it.
                return false;
            }
        });
        h.pager.startCycle();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        CyclePaiViewPager pager;

        BannerViewHolder(CyclePaiViewPager pager) {
            super(pager);
            this.pager = pager;
        }
    }

    static class EntriesViewHolder extends RecyclerView.ViewHolder {
        DiscoverAdapter2 adapter;

        EntriesViewHolder(RecyclerView entries, DiscoverAdapter2 adapter) {
            super(entries);
            this.adapter = adapter;
            entries.setAdapter(adapter);
        }
    }

    /**
     * One cover per page. A tap jumps like a discover entry (placeholder entries do nothing).
     */
    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Keeps the section's list as passed, without a copy.
         */
        private List<DiscoverDetailEntity> entries;

        BannerPagerAdapter(List<DiscoverDetailEntity> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is the cover view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final DiscoverDetailEntity entry = entries.get(position);
            SimpleDraweeView cover = (SimpleDraweeView) LayoutInflater.from(context)
                    .inflate(R.layout.item_discover_banner_img, container, false);
            // Concatenating with "" turns a null cover into the text "null" before parsing.
            cover.setImageURI(Uri.parse("" + entry.getCover()));
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either value being -1 is enough to skip the jump.
                    if (entry.getBelong_id() == -1 || entry.getBelong_type() == -1) {
                        return;
                    }
                    // Empty names and URLs are replaced by "" before the jump, and the belong id
                    // is passed as text, e.g. 12 as "12".
                    String title = StringUtils.isEmpty(entry.getName()) ? "" : entry.getName();
                    String url = StringUtils.isEmpty(entry.getUrl()) ? "" : entry.getUrl();
                    ResourceUtil.jumpByBelongType(context, entry.getBelong_type(), "" + entry.getBelong_id(),
                            title, url, entry.getIs_need_login());
                }
            });
            // The view is added to the container here, and destroyItem removes the same view when
            // its page is dropped.
            container.addView(cover);
            return cover;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
