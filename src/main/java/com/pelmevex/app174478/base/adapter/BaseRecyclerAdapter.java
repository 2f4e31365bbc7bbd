/*
 * Keeps a list of items for a RecyclerView and appends at most one extra row after them: a
 * progress row that asks for the next page, or else a footer view that the caller supplies.
 * getItemCount and getItemViewType both use isLoadMoreShown, so the kind of extra row depends on
 * pageSize, nextLoadEnable, the listener and the list size at that moment. Binding the progress
 * row sets loadingMore and fires onLoadMore once. The caller then hands back the page through
 * addData or setLoadMoreEnabled(AndNotify), which clear loadingMore so a later page can be
 * requested. Holders for data items get a click listener that reports only positions inside mData.
 */
package com.pelmevex.app174478.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，数据项之后可以跟一个“加载更多”视图或一个底部视图。
 * <p>
 * 子类通过 {@link #convert(BaseViewHolder, Object)} 绑定数据项；多种布局时重写
 * {@link #getDefItemViewType(int)} 与 {@link #onCreateDefViewHolder(ViewGroup, int)}。
 * 打开加载更多（{@link #enableLoadMore(int, boolean)}）后，列表滚到最后并且数据不少于一页时
 * 显示加载视图（一个进度圈）并回调 {@link OnLoadMoreListener#onLoadMore()}，直到调用方用
 * {@link #addData(List, boolean)} 等交回结果。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * 加载更多视图的类型
     */
    public static final int LOADING_VIEW = 0x00000222;
    /**
     * 底部视图的类型
     */
    public static final int FOOTER_VIEW = 0x00000333;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Filled lazily from the first parent seen in onCreateViewHolder, so it is null until the
     * first holder is created.
     */
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * This is 0 when the one-argument constructor is used. The default onCreateDefViewHolder
     * inflates this id, so a subclass built with 0 creates its own holders.
     */
    protected int mLayoutResId;
    /**
     * Never null, because both constructors and setNewData replace null with an empty list. The
     * given list is kept as the backing list, so changes made from outside appear after
     * notifyDataChanged.
     */
    protected List<T> mData;

    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    private View footerView;
    private View loadingView;
    /**
     * Stays -1 until enableLoadMore sets it. Any value of 0 or less keeps the progress row hidden
     * and makes setNewData leave nextLoadEnable false.
     */
    private int pageSize = -1;
    /**
     * 是否还有下一页
     */
    private boolean nextLoadEnable = false;
    /**
     * 正在等待调用方交回下一页
     */
    private boolean loadingMore = false;

    public BaseRecyclerAdapter(List<T> data) {
        this(0, data);
    }

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    /**
     * 绑定一个数据项
     */
    protected abstract void convert(BaseViewHolder holder, T item);

    // ---------------------------------------------------------------- 数据

    public List<T> getData() {
        return mData;
    }

    /**
     * 替换全部数据，并重置加载更多状态
     */
    public void setNewData(List<T> data) {
        // Replacing the data ends any pending request. More pages are assumed exactly when a page
        // size is set: with pageSize 20, nextLoadEnable becomes true even if enableLoadMore was
        // called with false.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.loadingMore = false;
        this.nextLoadEnable = pageSize > 0;
        notifyDataSetChanged();
    }

    /**
     * 加载更多的结果：追加数据
     *
     * @param isNextLoad 之后是否还有下一页
     */
    public void addData(List<T> data, boolean isNextLoad) {
        // A null page adds nothing but still ends the pending request and refreshes, so a failed
        // load can still report whether more pages exist.
        if (data != null) {
            mData.addAll(data);
        }
        setLoadMoreEnabledAndNotify(isNextLoad);
    }

    public void clearData() {
        mData.clear();
        // nextLoadEnable is left as it is. With an empty list the progress row stays hidden
        // anyway, since 0 is below any positive pageSize.
        loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * 数据列表被外部修改后刷新
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- 加载更多

    /**
     * 打开或关闭加载更多
     *
     * @param pageSize 一页的条数，数据少于一页时不加载更多
     */
    public void enableLoadMore(int pageSize, boolean enable) {
        // Nothing is refreshed here, so the extra row changes only after the next notify or data
        // call.
        this.pageSize = pageSize;
        this.nextLoadEnable = enable;
        this.loadingMore = false;
    }

    /**
     * 结束本次加载并设置是否还有下一页，然后刷新
     */
    public void setLoadMoreEnabledAndNotify(boolean isNextLoad) {
        setLoadMoreEnabled(isNextLoad);
        notifyDataSetChanged();
    }

    /**
     * 结束本次加载并设置是否还有下一页（不刷新）
     */
    public void setLoadMoreEnabled(boolean isNextLoad) {
        // Only the flags change. Rows already on screen keep their types until the caller
        // notifies.
        this.nextLoadEnable = isNextLoad;
        this.loadingMore = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * 设置数据之后的底部视图（加载更多关闭时显示）
     */
    public void addFooterView(View view) {
        // This single view instance is moved into whichever holder is created for it. It is shown
        // only while the progress row is not.
        this.footerView = view;
        notifyDataSetChanged();
    }

    private boolean isLoadMoreShown() {
        // A page shorter than pageSize is taken to mean there are no more pages. With pageSize 10,
        // 9 items never show the row; 10 items show it once nextLoadEnable is true and a listener
        // is set.
        return nextLoadEnable && onLoadMoreListener != null && pageSize > 0 && mData.size() >= pageSize;
    }

    private int getExtraCount() {
        // At most one extra row is added, and the progress row takes precedence over the footer.
        if (isLoadMoreShown()) {
            return 1;
        }
        return footerView != null ? 1 : 0;
    }

    // ---------------------------------------------------------------- 点击

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mData.size() + getExtraCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data are the one extra row. Its type is decided here by the same test
        // that getExtraCount uses, so the count and the type agree.
        if (position >= mData.size()) {
            return isLoadMoreShown() ? LOADING_VIEW : FOOTER_VIEW;
        }
        return getDefItemViewType(position);
    }

    /**
     * 数据项的视图类型，默认 0
     */
    protected int getDefItemViewType(int position) {
        // Subclass types must differ from LOADING_VIEW and FOOTER_VIEW, because onCreateViewHolder
        // checks those two first.
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        if (viewType == LOADING_VIEW) {
            // Built once and reused. detach removes it from an earlier holder's parent, so it
            // never has two parents.
            if (loadingView == null) {
                FrameLayout layout = new FrameLayout(mContext);
                layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ProgressBar progressBar = new ProgressBar(mContext);
                layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                loadingView = layout;
            }
            return new BaseViewHolder(detach(loadingView));
        }
        if (viewType == FOOTER_VIEW) {
            return new BaseViewHolder(detach(footerView));
        }
        final BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at creation, because holders are
                // recycled. The range check drops -1 (no position) and the extra row.
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position >= 0 && position < mData.size()) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    /**
     * 创建数据项的 ViewHolder，默认使用构造时给的布局
     */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    /**
     * Android rejects adding a view that already has a parent, so the shared loading or footer
     * view is taken out of its old parent before it becomes a new holder's itemView.
     */
    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            // Binding the progress row signals that the end of the list was reached. loadingMore
            // stops repeat calls when the row is bound again before the caller answers.
            if (!loadingMore && onLoadMoreListener != null) {
                loadingMore = true;
                onLoadMoreListener.onLoadMore();
            }
            return;
        }
        if (viewType == FOOTER_VIEW) {
            return;
        }
        // Only data rows get here, so the position is within mData.
        convert(holder, mData.get(position));
    }
}
