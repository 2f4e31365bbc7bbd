/*
 * Supplies ViewPager pages for the top ads, one inflated image page per entry in ads. Each page
 * shows the ad's tag image over a randomly picked placeholder, marks entries flagged as ads with
 * an extra icon, and on tap opens the ad and reports a statistics event. setAds replaces the whole
 * list, and because getItemPosition always answers POSITION_NONE, the pager drops and rebuilds
 * every page after each notify.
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
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.util.AdStatisticsUtils;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.util.ResourceUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaiRecommendAdAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PaiRecommendEntity.DataEntity.TopAdEntity> ads;
    private Random random;

    public PaiRecommendAdAdapter(Context ctx){
        context = ctx;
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
        // The object returned by instantiateItem is the page View itself, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item_pai_recommend_ad_img, container, false);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ad_image);
        ImageView imageView = (ImageView) view.findViewById(R.id.imv_ad);
        final PaiRecommendEntity.DataEntity.TopAdEntity ad = ads.get(position);
        if(random == null){
            random = new Random();
        }
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        // nextInt(7) yields 0 to 6, so tagDrawables must hold at least seven entries; the same
        // drawable serves as both the placeholder and the failure image.
        Drawable drawable = AppConstants.tagDrawables[random.nextInt(7)];
        hierarchy.setPlaceholderImage(drawable);
        hierarchy.setFailureImage(drawable);
        // Concatenating with an empty string turns a null tag_img into the text null rather than
        // passing null to parse.
        simpleDraweeView.setImageURI(Uri.parse("" + ad.getTag_img()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtil.openAd(context, ad.getAd_type(), ad.getBbs_tid() + "", "", ad.getUrl());
                AdStatisticsUtils.reportStatistics(ad.getTag_id(), 2, position, 24);
            }
        });
        // is_ad 1 shows the marker icon; any other value hides it.
        if(ad.getIs_ad() == 1){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setAds(List<PaiRecommendEntity.DataEntity.TopAdEntity> ads){
        this.ads.clear();
        // The entries are copied into this adapter's own list; a null argument makes addAll throw.
        this.ads.addAll(ads);
        notifyDataSetChanged();
    }

}
