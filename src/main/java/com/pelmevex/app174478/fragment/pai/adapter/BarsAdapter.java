package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;

import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.adapter.PaiRecommendHotAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar list ("新帖广场" / "今日热门") inside the header of PaiRecommendAdapter. Each entry
 * shows its cover and name, opens the Pai detail and can be liked; the drawing is
 * PaiRecommendHotAdapter's.
 */
public class BarsAdapter extends PaiRecommendHotAdapter {

    public BarsAdapter(Context context, List<PaiRecommendEntity.DataEntity.BarEntity> bars) {
        super(context);
        setData(bars);
    }

    /**
     * Replaces the shown entries with a copy of the given list. A null list empties the row.
     */
    public void setData(List<PaiRecommendEntity.DataEntity.BarEntity> bars) {
        if (bars == null) {
            bars = new ArrayList<>();
        }
        setBars(new ArrayList<>(bars));
    }
}
