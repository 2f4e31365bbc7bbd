package com.pelmevex.app174478.event;

/**
 * Bus event carrying two numbers to a Pai list (an image size, or a row and its like state); the
 * recommend list reads position and layoutPosition when fromRecommend is set.
 */
public class SizeModel {
    private int width;
    private int height;
    private boolean fromRecommend;
    private int position;
    private int layoutPosition;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFromRecommend() {
        return fromRecommend;
    }

    public void setFromRecommend(boolean fromRecommend) {
        this.fromRecommend = fromRecommend;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLayoutPosition() {
        return layoutPosition;
    }

    public void setLayoutPosition(int layoutPosition) {
        this.layoutPosition = layoutPosition;
    }
}
