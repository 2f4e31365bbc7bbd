/*
 * Drop-down page picker shown under an anchor view. showAtView loads the page count and the
 * current page into the inner adapter, sizes the popup to the screen width and to at most nine
 * 45dp rows, shows it and starts a slide-in. Each row stands for a 1-based page, and tapping one
 * reports that number to the listener and dismisses. dismiss is overridden to play a 300 ms
 * slide-out before the real dismiss runs. The listener gets onShow just before the popup shows and
 * onDismiss once the window closes.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

public class ForumPageSelectPopup extends PopupWindow {
    private Context context;
    /**
     * Row height in pixels, 45dp converted for this screen, multiplied by the number of visible
     * rows to size the popup.
     */
    private int itemHeight;
    private PageAdapter adapter;
    private ForumPageSelectPopup.ForumPageSelectListener listener;

    RecyclerView recyclerView;

    public ForumPageSelectPopup(Context context) {
        super(context);
        this.context = context;
        itemHeight = ResourceUtil.dp2px(this.context, 45.0F);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_forum_select_page, null, false);
        setContentView(view);

        // 0 turns off the window animation, so the only motion comes from the view animations
        // started in showAtView and dismiss.
        setAnimationStyle(0);


        // A background drawable is set because PopupWindow before API 23 ignores outside touches
        // without one. Together with setOutsideTouchable and setFocusable, this lets outside taps
        // and the back key close the popup.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs when the window is actually removed, which for the overridden dismiss() is
                // 300 ms after the call.
                if (listener != null) listener.onDismiss();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new ForumPageSelectPopup.PageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void dismiss() {
        // Moves the content from its place up by its own height, for example 405dp up for nine
        // 45dp rows.
        getContentView().startAnimation(slideOut(context, -getHeight()));
        // Waits 300 ms, the slide-out duration, before removing the window so the animation can
        // finish. The qualified super is needed because inside the anonymous Runnable a plain
        // super would refer to Object.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ForumPageSelectPopup.super.dismiss();
            }
        }, 300);
    }

    /**
     * page is the total page count. The adapter is updated before the height is computed, because
     * the height comes from getPageCount.
     */
    public void showAtView(int page, int currentPage, View anchor) {
        adapter.setPageCount(page);
        adapter.setCurrentPage(currentPage);
        // Caps the height at nine rows. With 45dp rows, 20 pages give 405dp and the list scrolls,
        // 4 pages give 180dp, and 0 pages give a height of 0.
        setHeight(adapter.getPageCount() > 9 ? itemHeight * 9 : adapter.getPageCount() * itemHeight);
        setWidth(ResourceUtil.getScreenWidth(context));
        // Rebinds every row, since both the row count and the selected page may have changed.
        adapter.notifyDataSetChanged();
        if (listener != null) listener.onShow();
        // Shows the popup below the anchor first, then slides it in from -height, so the list
        // seems to drop out of the anchor's bottom edge.
        showAsDropDown(anchor);
        getContentView().startAnimation(slideIn(context, -getHeight()));
    }

    public void setListener(ForumPageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Inner non-static class, so it can reach the popup's context, listener and dismiss(). It
     * shows pageCount rows and highlights the current page.
     */
    class PageAdapter extends RecyclerView.Adapter {

        /**
         * Both start at 1, so an adapter that was never set shows one row, marked selected.
         */
        private int pageCount = 1;
        private int currentPage = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_forum_page_dialog, parent, false);
            return new PageAdapter.PageViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PageAdapter.PageViewHolder viewHolder = (PageAdapter.PageViewHolder) holder;
            // Positions are 0-based, so row 0 is labelled page 1.
            viewHolder.pageText.setText("第" + (position + 1) + "页");
            // Every row property is set in both branches, because recycled holders keep the icon,
            // colour and listener of the row they showed before.
            if (currentPage == position + 1) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.pageText.setTextColor(ContextCompat.getColor(context, R.color.color_vice));
                viewHolder.pageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called without a null check, so setListener has to run
                        // before any row is tapped. The page is reported before the slide-out
                        // starts.
                        listener.onPageSelected(position + 1);
                        dismiss();
                    }
                });
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
                viewHolder.pageText.setTextColor(Color.parseColor("#666666"));
                viewHolder.pageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPageSelected(position + 1);
                        dismiss();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        class PageViewHolder extends RecyclerView.ViewHolder {
            TextView pageText;
            ImageView selectedIcon;
            RelativeLayout pageItem;

            public PageViewHolder(View itemView) {
                super(itemView);
                pageText = (TextView) itemView.findViewById(R.id.tv_page);
                selectedIcon = (ImageView) itemView.findViewById(R.id.imv_select);
                pageItem = (RelativeLayout) itemView.findViewById(R.id.rl_page);
            }
        }
    }

    /**
     * Moves the content from offset y (negative means above) back to its resting place over 300
     * ms. fillAfter keeps it at the end position.
     */
    private Animation slideIn(Context context, int y) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        TranslateAnimation translateAnimation
                = new TranslateAnimation(0, 0, y, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * Moves the content from its place to offset y over 300 ms. fillAfter holds it off-screen
     * until the delayed real dismiss removes the window.
     */
    private Animation slideOut(Context context, int y) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        TranslateAnimation translateAnimation
                = new TranslateAnimation(0, 0, 0, y);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * 300 ms alpha ramp from transparent to opaque that stays at full opacity afterwards.
     */
    public Animation fadeIn(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * 300 ms alpha ramp from opaque to transparent that stays hidden afterwards.
     */
    public Animation fadeOut(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }



    /**
     * onShow fires before the popup appears, onPageSelected gets the 1-based page before the
     * slide-out, and onDismiss fires after the window is gone.
     */
    public interface ForumPageSelectListener {
        void onPageSelected(int pageNum);

        void onShow();

        void onDismiss();
    }
}
