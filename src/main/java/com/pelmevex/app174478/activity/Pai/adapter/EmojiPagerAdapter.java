package com.pelmevex.app174478.activity.Pai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.fragment.pai.PaiPublishEmojiFragment;
import com.qianfan.DisplayRules;

/**
 * Emoji panel pages of the Pai editor. With more than one emoji tab
 * (MainTabActivity.EMOJI_TAB_CONTENT) each page holds a whole emoji type; otherwise the emojis of
 * the default type are paged 20 at a time, each page ending with the delete key. Taps on a page
 * insert into the editor through PaiPublishEmojiFragment.
 */
public class EmojiPagerAdapter extends FragmentPagerAdapter {

    /**
     * Emoji type shown when there is a single tab.
     */
    private static final int DEFAULT_TYPE = 1;
    private static final int PAGE_SIZE = 20;

    public EmojiPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (MainTabActivity.EMOJI_TAB_CONTENT > 1) {
            return new PaiPublishEmojiFragment(position, position + 1);
        }
        return new PaiPublishEmojiFragment(position, DEFAULT_TYPE);
    }

    @Override
    public int getCount() {
        if (MainTabActivity.EMOJI_TAB_CONTENT > 1) {
            return MainTabActivity.EMOJI_TAB_CONTENT;
        }
        int total = DisplayRules.getAllByType(DEFAULT_TYPE).size();
        // At least one page, which then holds only the delete key.
        return Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
    }
}
