/*
 * Fills a grid-style list with square Fresco image views, one per emoji item, each showing the
 * item's drawable resource. Views are recycled through a holder stored as the view's tag.
 */
package com.pelmevex.app174478.c.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pelmevex.app174478.emotion.model.EmojiItem;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
  private final Context context;
  private List<? extends EmojiItem> items;
  private int itemWidth;

  public ImageListAdapter(Context context, List<? extends EmojiItem> items, int itemWidth) {
    this.context = context;
    // A null list becomes an empty one, so getCount returns 0 instead of failing.
    this.items = items == null ? new ArrayList<>(0) : items;
    this.itemWidth = itemWidth;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every row reports id 0, so ids do not tell items apart.
    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    if (view == null) {
      holder = new ViewHolder();
      SimpleDraweeView imageView = new SimpleDraweeView(context);
      // Each cell is a square one eleventh of itemWidth wide; for example, 1100 px gives 100 px
      // cells, and integer division drops any remainder.
      imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth / 11, itemWidth / 11));
      imageView.setPadding(10, 10, 10, 10);
      holder.image = imageView;
      imageView.setTag(holder);
      view = imageView;
    } else {
      holder = (ViewHolder) view.getTag();
    }
    Uri uri = Uri.parse("res:///" + items.get(i).getResId());
    holder.image.setImageURI(uri);
    GenericDraweeHierarchy hierarchy = holder.image.getHierarchy();
    // The last item is scaled differently from the others
    if (i == items.size() - 1) {
      // CENTER_INSIDE only shrinks an image and never enlarges it, unlike the FIT_CENTER used for
      // the other cells.
      hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
    } else {
      hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }
    return view;
  }

  private static class ViewHolder {
    SimpleDraweeView image;
  }
}
