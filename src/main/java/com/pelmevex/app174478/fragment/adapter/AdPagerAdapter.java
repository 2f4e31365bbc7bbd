/*
 * Feeds a ViewPager with one page per recommended ad. setAds copies a new list into the adapter's
 * own list and notifies, and getCount follows that list's size. instantiateItem inflates a page
 * with the ad image, a random placeholder, an ad mark and a tap handler that reports the tap
 * before jumping to the ad's target. The page view itself is the key object, so isViewFromObject
 * compares by identity and destroyItem just removes it.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.pai.PaiFriendRecommendAdEntity;
import com.pelmevex.app174478.util.AdStatisticsUtils;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.util.ResourceUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广告位适配器
 */

public class AdPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter and refilled only by copying in setAds, so later changes to the
     * caller's list do not reach the pager.
     */
    private List<PaiFriendRecommendAdEntity.DataBean> ads;
    private Random random;
    private Context context;

    public AdPagerAdapter(Context context) {
        this.context = context;
        random = new Random();
        inflater = LayoutInflater.from(context);
        ads = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.item_pai_recommend_ad_img, container, false);
        SimpleDraweeView adImage = (SimpleDraweeView) v.findViewById(R.id.ad_image);
        ImageView adMark = (ImageView) v.findViewById(R.id.imv_ad);
        final PaiFriendRecommendAdEntity.DataBean ad = ads.get(position);

        if (random == null) {
            random = new Random();
        }
        GenericDraweeHierarchy hierarchy = adImage.getHierarchy();
        // random drawable shown while loading and on failure
        Drawable placeholderDrawable = AppConstants.tagDrawables[random.nextInt(7)];
        // nextInt(7) yields an index from 0 to 6, so tagDrawables needs at least seven entries.
        // The same drawable serves as the placeholder and the failure image, so a failed load
        // keeps the picture shown while loading.
        hierarchy.setPlaceholderImage(placeholderDrawable);
        hierarchy.setFailureImage(placeholderDrawable);
        // Concatenating with an empty string turns the value into a String for Uri.parse, whatever
        // type getImg returns.
        adImage.setImageURI(Uri.parse("" + ad.getImg()));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad and position are captured for each page, so each listener reports and
                // jumps for its own ad; the statistics call runs before navigation.
                AdStatisticsUtils.reportStatistics(ad.getId(), 2, position, 28);
                ResourceUtil.jump(context,ad.getTo_type(),""+ad.getTo_id(),"",ad.getUrl());
            }
        });
        if(ad.getIs_ad() == 1){
            adMark.setVisibility(View.VISIBLE);
        }else {
            adMark.setVisibility(View.GONE);
        }
        // The returned view is the key that isViewFromObject and destroyItem receive later.
        container.addView(v,0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setAds(List<PaiFriendRecommendAdEntity.DataBean> ads){
        this.ads.clear();
        this.ads.addAll(ads);
        notifyDataSetChanged();
    }
}
