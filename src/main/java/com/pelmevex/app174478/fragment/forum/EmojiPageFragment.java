/*
 * Shows one page of emoji icons in a seven-column grid sized to the screen width. The icons come
 * from DisplayRules for the given type. When MainTabActivity.EMOJI_TAB_CONTENT is above 1 the page
 * holds the whole list; otherwise it holds a slice of twenty followed by a delete icon. The list
 * is built in the two-argument constructor, or in onCreateView after the system recreates the
 * fragment, and is then handed to ImageListAdapter.
 */
package com.pelmevex.app174478.fragment.forum;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.c.adapter.ImageListAdapter;
import com.pelmevex.app174478.emotion.model.EmojiItem;
import com.qianfan.DisplayRules;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageFragment extends Fragment {

    private List<EmojiItem> emojis;
    private GridView gridView;
    private ImageListAdapter adapter;

    public EmojiPageFragment() {
    }

    /**
     * Fills the list before the view is created and keeps its arguments, from which onCreateView
     * fills it when the system recreates the fragment with the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public EmojiPageFragment(int index, final int type) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("type", type);
        setArguments(args);
        loadEmojis(index, type);
    }

    /**
     * Slices page index out of the type's list. With 45 items, index 2 copies positions 40 to 44
     * and then adds the delete item, giving six cells. An index past the end copies nothing and
     * leaves only the delete item. The whole-list branch replaces the new list outright, so it
     * adds no delete item.
     */
    private void loadEmojis(int index, final int type) {
        emojis = new ArrayList<EmojiItem>();
        if (MainTabActivity.EMOJI_TAB_CONTENT > 1) {
            emojis = DisplayRules.getAllByType(type);
        } else {
            List<EmojiItem> items = DisplayRules.getAllByType(type);
            int all = items.size();
            int end = Math.min((index + 1) * 20, all);
            for (int position = index * 20; position < end; position++) {
                emojis.add(items.get(position));
            }
            // 添加删除图标
            emojis.add(new EmojiItem(R.mipmap.del_on, 1, "delete:"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        // Null only when the no-argument constructor ran, as on recreation. The Bundle set by the
        // other constructor then restores index and type.
        if (emojis == null) {
            loadEmojis(getArguments().getInt("index"), getArguments().getInt("type"));
        }
        adapter = new ImageListAdapter(getActivity(), emojis, getScreenWidth());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // A transparent selector stops the grid from drawing a pressed highlight over tapped
        // cells.
        gridView.setSelector(ContextCompat.getDrawable(MyApplication.getInstance(), R.color.transparent));
        return gridView;
    }

    /**
     * Reads the display width in pixels through the hosting activity, so it must run only while
     * the fragment is attached.
     */
    public int getScreenWidth() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
