/*
 * Static shortcut that passes each load call unchanged to the shared instance of the base-package
 * ImageLoader.
 */
package com.pelmevex.app174478.util;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片显示的静态入口，实现在 {@link com.pelmevex.app174478.base.ImageLoader}。
 */
public class ImageLoader {

    /**
     * 按给定尺寸解码显示图片（本地文件用 file:// 地址）
     */
    public static void load(SimpleDraweeView view, String uri, int width, int height) {
        com.pelmevex.app174478.base.ImageLoader.getInstance().load(view, uri, width, height);
    }
}
