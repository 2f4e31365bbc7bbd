/*
 * Shows one emoji page as a seven-column grid and edits the host activity's et_pai_detail_replay
 * field when a cell is tapped. The two-argument constructor stores the page index and emoji type
 * in the arguments and builds the list at once. When the system recreates the fragment through the
 * empty constructor, onCreateView rebuilds the list from those arguments before it creates the
 * adapter. Tap handling reads the same emojiList that backs the adapter.
 */
package com.pelmevex.app174478.fragment.pai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.c.adapter.ImageListAdapter;
import com.pelmevex.app174478.c.emoji.EmojiUtils;
import com.pelmevex.app174478.emotion.model.EmojiItem;
import com.qianfan.DisplayRules;

import java.util.ArrayList;
import java.util.List;

/**
 * One emoji page for the detail reply box, shown as a 7-column grid. Tapping a cell inserts that
 * emoji into et_pai_detail_replay, and the delete key deletes.
 */
public class PaiDetailEmojiFragment extends Fragment{
    /**
     * Created anew in each onCreateView over emojiList and given the screen width in pixels from
     * getScreenWidth.
     */
    private ImageListAdapter emojiAdapter;
    private GridView gridView;
    /**
     * Null until initEmojiList runs. onCreateView treats null as the sign that the fragment was
     * recreated and the list must be rebuilt from the arguments.
     */
    private List<EmojiItem> emojiList;

    /**
     * Used when the system recreates the fragment. onCreateView then fills emojiList from the
     * arguments that the two-argument constructor kept.
     */
    public PaiDetailEmojiFragment() {
    }

    @SuppressLint("ValidFragment")
    public PaiDetailEmojiFragment(int parentPosition,int emojiVersions) {
        Bundle args = new Bundle();
        args.putInt("parentPosition", parentPosition);
        args.putInt("emojiVersions", emojiVersions);
        setArguments(args);
        initEmojiList(parentPosition,emojiVersions);
    }

    // 分页时取第pageIndex页的20个表情，末尾加删除键
    private void initEmojiList(int pageIndex, int emojiVersions) {
        emojiList = new ArrayList<>();
        // When EMOJI_TAB_CONTENT is above 1, the whole list for the type goes on one page with no
        // delete key. Otherwise the page gets a 20-item slice followed by the delete key.
        if (MainTabActivity.EMOJI_TAB_CONTENT > 1) {
            emojiList = DisplayRules.getAllByType(emojiVersions);
        } else {
            List values = DisplayRules.getAllByType(emojiVersions);
            // Example: pageIndex 2 with 50 emojis copies indexes 40 to 49, giving 10 emojis plus
            // the delete key. A pageIndex past the end copies nothing and leaves only the delete
            // key.
            int end = Math.min((pageIndex + 1) * 20, values.size());
            for (int i = pageIndex * 20; i < end; i++) {
                ((List) this.emojiList).add(values.get(i));
            }
            // The click handler recognises this cell by its text "delete:", so both places must
            // use the same text.
            emojiList.add(new EmojiItem(R.mipmap.del_on, 1, "delete:"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // GridView 设置
        gridView=new GridView(getActivity());
        gridView.setNumColumns(7);
        // Null only after the empty constructor, so the page index and type are read back from the
        // stored arguments.
        if (emojiList == null) {
            initEmojiList(getArguments().getInt("parentPosition"), getArguments().getInt("emojiVersions"));
        }
        emojiAdapter = new ImageListAdapter(getActivity(),emojiList,getScreenWidth());
        gridView.setAdapter(emojiAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is looked up in the host activity on every tap, so this fragment needs
                // an activity whose layout contains et_pai_detail_replay.
                EditText et =  (EditText) getActivity().findViewById(R.id.et_pai_detail_replay);
                // The delete key, which only the paged list has, removes the last emoji instead of
                // inserting one.
                if (!"delete:".equals(emojiList.get(position).getText())) {
                    EmojiUtils.insertEmoji(et, (EmojiItem) parent.getAdapter().getItem(position));
                } else {
                    EmojiUtils.deleteLast(et);
                }
            }
        });

        // 背景透明
        gridView.setSelector(android.support.v4.content.ContextCompat.getDrawable(
                MyApplication.getInstance(), R.color.transparent));

        return gridView;
    }
    /**
     * Returns the default display's full width in pixels, read through the host activity's
     * WindowManager. The fragment must be attached when this is called.
     */
    public int getScreenWidth(){
        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}
