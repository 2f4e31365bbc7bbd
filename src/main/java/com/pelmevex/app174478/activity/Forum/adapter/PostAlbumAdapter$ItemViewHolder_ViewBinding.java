/*
 * Finds the image and delete-badge views of a PostAlbumAdapter item holder in the given view and
 * assigns them to the holder. unbind sets both fields to null, then drops the target. A repeated
 * unbind therefore throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PostAlbumAdapter$ItemViewHolder_ViewBinding<T extends PostAlbumAdapter.ItemViewHolder>
        implements Unbinder {
    protected T target;

    public PostAlbumAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is absent or of
        // another type.
        target.image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'image'",
                SimpleDraweeView.class);
        target.icon_pic_del = Utils.findRequiredViewAsType(source, R.id.icon_pic_del, "field 'icon_pic_del'",
                SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image = null;
        target.icon_pic_del = null;

        this.target = null;
    }
}
