/*
 * Shows one page of emoji icons in a seven-column grid and reports each tap through the
 * application event bus. The list is built as in the emoji page fragment: the whole DisplayRules
 * list for the type, or a slice of twenty plus a delete icon when
 * MainTabActivity.EMOJI_TAB_CONTENT is 1 or less. A tap posts a ForumPostFormModel that carries
 * the grid, the same list the adapter shows and the tapped position. Subscribers can use these to
 * look up the chosen item or to spot the delete icon.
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
import com.pelmevex.app174478.event.forum.ForumPostFormModel;
import com.qianfan.DisplayRules;

import java.util.ArrayList;
import java.util.List;

public class EmojiPickFragment extends Fragment {
    private List<EmojiItem> emojis;
    private GridView gridView;
    private ImageListAdapter adapter;

    public EmojiPickFragment() {
    }

    @SuppressLint("ValidFragment")
    public EmojiPickFragment(final int index, final int type) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("type", type);
        setArguments(args);
        loadEmojis(index, type);
    }

    /**
     * With 30 items, page index 1 copies positions 20 to 29 and then adds the delete item, so in
     * this branch the delete item is always last. The whole-list branch has no delete item.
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
        // Restores index and type from the arguments when the system has recreated the fragment
        // through the no-argument constructor.
        if (emojis == null) {
            loadEmojis(getArguments().getInt("index"), getArguments().getInt("type"));
        }
        adapter = new ImageListAdapter(getActivity(), emojis, getScreenWidth());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position travels in maxCount. The list sent is the adapter's own, so
                // that position indexes it directly. Path type_emoji tells subscribers what kind
                // of event this is.
                ForumPostFormModel model = new ForumPostFormModel();
                model.setPath("type_emoji");
                model.setView(parent);
                model.setItems(emojis);
                model.setMaxCount(position);
                MyApplication.getBus().post(model);
            }
        });
        gridView.setSelector(ContextCompat.getDrawable(MyApplication.getInstance(), R.color.transparent));
        return gridView;
    }

    /**
     * Reads the display width in pixels through the hosting activity, so it works only while the
     * fragment is attached.
     */
    public int getScreenWidth() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
