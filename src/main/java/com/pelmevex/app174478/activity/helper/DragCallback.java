/*
 * Drives ItemTouchHelper dragging for a RecyclerView: four directions on a grid, up and down
 * otherwise. Each move and swipe is forwarded to a DragListener as adapter positions, and the
 * touched row is styled. While an item is selected it turns light gray, and during a swipe it
 * fades and follows the finger. clearView then restores opacity and the saved background and fires
 * the optional FinishDragListener. Long-press dragging is off, so a drag starts only through
 * ItemTouchHelper.startDrag.
 */
package com.pelmevex.app174478.activity.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class DragCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
    private DragListener listener;
    private FinishDragListener finishDragListener;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    /**
     * originalBackground and originalColor hold what onSelectedChanged saves and clearView
     * restores; -1 marks the color as not yet saved.
     */
    private Drawable originalBackground = null;
    private int originalColor = -1;

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * 当发生滑动事件时，会回调这个方法，用来决定在什么方向移动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 如果recyclerView的显示方式是GridView，则可以在上下左右四个方向上移动
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8) as drag flags; swipe flags are 0.
            return makeMovementFlags(15, 0);
        }
        // 除网格，其他情况（即线性列表）都只能在上下两个方向移动
        else {
            // 3 is UP|DOWN (1+2) as drag flags; no swipe directions are given here either.
            return makeMovementFlags(3, 0);
        }
    }

    /**
     * 当要拖动视图移动到目标视图上时，会执行此处。这里返回true，表示更新对应的数据集
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPos = viewHolder.getAdapterPosition();// 得到拖动ViewHolder的position
        int toPos = target.getAdapterPosition();// 得到目标ViewHolder的position
        // 回调拖动监听
        listener.onMove(viewHolder, fromPos, toPos);
        // Returning true tells ItemTouchHelper the move happened, so the listener must already
        // have moved the data and notified the adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        int adapterPosition = viewHolder.getAdapterPosition();// 左右滑动时，直接回调方法，不作处理
        // The listener receives only the position; removing the item is up to it.
        listener.onSwiped(adapterPosition);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is ItemTouchHelper.ACTION_STATE_SWIPE. Worked case: width 400 and dX -100 give alpha 1
        // - 100/400 = 0.75, and at dX = ±400 the row is fully transparent. Drags fall through to
        // the default drawing.
        if (actionState == 1) {// 侧滑状态
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();// 让滑动的视图逐渐消失
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);// 让滑动的视图跟随手指离开RecyclerView的位置移动
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * 当手势选择改变时，回调此方法。这里，当不是空闲状态时，记下原背景并把背景设置为灰色。
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != 0) {// 非空闲状态
            // The background is saved once: after the first capture one of the two fields is set,
            // and nothing here or in clearView resets them, so later selections keep that first
            // value. A row with no background records Color.TRANSPARENT instead.
            if (originalBackground == null && originalColor == -1) {
                originalBackground = viewHolder.itemView.getBackground();
                if (originalBackground == null) {
                    originalColor = Color.TRANSPARENT;
                }
            }
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        // The super call runs for the idle state too, after any color change.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 当动画已经结束时，清理和回收viewholder实例。 将viewholder状态设置为还原前的状态。
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the fade applied while swiping.
        viewHolder.itemView.setAlpha(1);// 透明度
        // At most one of the two restores applies, since a color is saved only when no drawable
        // was found.
        if (originalBackground != null) {// 背景色
            viewHolder.itemView.setBackgroundDrawable(originalBackground);
        }
        if (originalColor != -1) {
            viewHolder.itemView.setBackgroundColor(originalColor);
        }
        // The finish listener is optional and fires after every clearView, for drags and swipes
        // alike.
        if (finishDragListener != null) {
            finishDragListener.onFinishDrag();
        }
    }

    /**
     * 设置拖动完成时触发的监听
     *
     * @return dragCallback
     */
    public DragCallback setFinishDragListener(FinishDragListener listener) {
        this.finishDragListener = listener;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public interface FinishDragListener {
        void onFinishDrag();
    }

    public interface DragListener {
        void onMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition);

        void onSwiped(int adapterPosition);
    }
}
