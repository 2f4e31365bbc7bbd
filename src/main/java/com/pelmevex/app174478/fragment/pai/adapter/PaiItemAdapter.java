package com.pelmevex.app174478.fragment.pai.adapter;

/**
 * Callbacks of the Pai item lists.
 */
public class PaiItemAdapter {

    private PaiItemAdapter() {
    }

    /**
     * Opens an item: side_id is the Pai id, position the tapped row; the same callback as
     * PaiRecommendAdapter's.
     */
    public interface ItemActionListener extends PaiRecommendAdapter.ItemActionListener {
    }
}
