package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.weather.SearchCityActivity;
import com.pelmevex.app174478.activity.weather.WeatherDetailActivity;
import com.pelmevex.app174478.entity.home.HomeEntity;
import com.pelmevex.app174478.entity.weather.HomeWeatherEntity;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.CyclePaiViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page list: a banner row (view type 998, when the home data has banners) that the handler turns
 * with message 1001, an optional weather row (when the home data has weather_open 1) that opens the
 * weather screens, one row per home entry (a thread or Pai post that opens on a tap), then one footer row. Footer state 1 shows loading, 2 no more, 3 a retry link that
 * asks the LoadMoreListener for the page again. The handler is the fragment's message handler.
 */
public class HomeAdapter extends RecyclerView.Adapter {

    private static final int TYPE_WEATHER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    public static final int TYPE_BANNER = 998;

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private HomeEntity.HomeDataEntity homeData;
    private HomeWeatherEntity weatherData;
    private List<HomeEntity.HomeDataEntity.HomeListEntity> entries = new ArrayList<>();
    private LoadMoreListener loadMoreListener;
    private int footerState = 1;

    public HomeAdapter(Context context, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * The first page: replaces the entries and decides whether the weather row shows.
     */
    public void setHomeData(HomeEntity.HomeDataEntity data) {
        this.homeData = data;
        entries.clear();
        if (data != null && data.getList() != null) {
            entries.addAll(data.getList());
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a later page.
     */
    public void addData(List<HomeEntity.HomeDataEntity.HomeListEntity> list) {
        if (list != null && !list.isEmpty()) {
            entries.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the weather shown in the weather row; the caller notifies.
     */
    public void setWeatherData(HomeWeatherEntity weather) {
        this.weatherData = weather;
    }

    public void clearData() {
        homeData = null;
        entries.clear();
        notifyDataSetChanged();
    }

    /**
     * 1 loading, 2 no more, 3 failed with retry.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    private boolean hasWeatherRow() {
        return homeData != null && homeData.getWeather_open() == 1;
    }

    private boolean hasBannerRow() {
        return homeData != null && homeData.getBanner() != null && !homeData.getBanner().isEmpty();
    }

    private int headerCount() {
        return (hasBannerRow() ? 1 : 0) + (hasWeatherRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (position == 0 && hasBannerRow()) {
            return TYPE_BANNER;
        }
        if (position < headerCount()) {
            return TYPE_WEATHER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + entries.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
        }
        if (viewType == TYPE_BANNER) {
            CyclePaiViewPager pager = (CyclePaiViewPager) inflater.inflate(R.layout.item_discover_banner, parent, false);
            pager.getLayoutParams().height = (int) (ResourceUtil.getScreenWidth(context) / 2.5f);
            return new BannerViewHolder(pager);
        }
        if (viewType == TYPE_WEATHER) {
            return new WeatherViewHolder(inflater.inflate(R.layout.item_home_weather, parent, false));
        }
        return new PostViewHolder(inflater.inflate(R.layout.item_home_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder h = (FooterViewHolder) holder;
            h.progressBar.setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
            h.noMoreText.setVisibility(footerState == 2 ? View.VISIBLE : View.GONE);
            h.retryText.setVisibility(footerState == 3 ? View.VISIBLE : View.GONE);
            h.retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        setFooterState(1);
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        } else if (holder instanceof BannerViewHolder) {
            bindBanner(((BannerViewHolder) holder).pager);
        } else if (holder instanceof WeatherViewHolder) {
            WeatherViewHolder h = (WeatherViewHolder) holder;
            // Until a location or weather answer arrives the row stays empty.
            h.weatherText.setText(weatherData != null && weatherData.getWeather() != null
                    ? weatherData.getWeather() : "");
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWeather();
                }
            });
        } else {
            HomeEntity.HomeDataEntity.HomeListEntity entry = entries.get(position - headerCount());
            ((PostViewHolder) holder).bind(entry.getType(), entry.getId(), entry.getTitle(), entry.getContent(),
                    entry.getAuthor(), entry.getImage());
        }
    }

    /**
     * The banners as the app's other ad pagers show them (a tap opens the target and reports log/advert);
     * the fragment's handler turns to the next one 5 s after each is shown.
     */
    private void bindBanner(final CyclePaiViewPager pager) {
        AdPagerAdapter pagerAdapter = new AdPagerAdapter(context);
        pagerAdapter.setAds(homeData.getBanner());
        pager.setAdapter(pagerAdapter);
        pager.setItemCount(homeData.getBanner().size());
        pager.setPagerType(homeData.getBanner().size() > 1 ? 1 : 0);
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turnBannerLater(pager);
            }
        });
        turnBannerLater(pager);
    }

    private void turnBannerLater(CyclePaiViewPager pager) {
        handler.removeMessages(1001);
        if (pager.getItemCount() > 1) {
            handler.sendMessageDelayed(handler.obtainMessage(1001, pager), 5000);
        }
    }

    /**
     * The weather row opens the weather of the chosen city, else of the located one; with no weather
     * to show (location or request failed), the city search.
     */
    private void openWeather() {
        String city = AppSettings.getInstance().getSelectedCity();
        if (StringUtils.isEmpty(city)) {
            city = MyApplication.getInstance().getCurrentCityName();
        }
        Intent intent;
        if (weatherData != null && weatherData.getWeather_type() == 1 && !StringUtils.isEmpty(city)) {
            intent = new Intent(context, WeatherDetailActivity.class);
            intent.putExtra("city_name", city);
        } else {
            intent = new Intent(context, SearchCityActivity.class);
        }
        context.startActivity(intent);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        CyclePaiViewPager pager;

        BannerViewHolder(CyclePaiViewPager pager) {
            super(pager);
            this.pager = pager;
        }
    }

    static class WeatherViewHolder extends RecyclerView.ViewHolder {
        TextView weatherText;

        WeatherViewHolder(View view) {
            super(view);
            weatherText = (TextView) view.findViewById(R.id.tv_weather);
        }
    }

    /**
     * A thread or Pai post of the home feeds (item_home_feed): title, text, first image and author. A
     * tap opens it by its type (ResourceUtil.jump: 1 a thread, 5 a Pai post).
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;
        SimpleDraweeView imageView;
        TextView authorText;

        public PostViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
            authorText = (TextView) view.findViewById(R.id.tv_author);
        }

        public void bind(final int type, final String id, final String title, String content, String author, String image) {
            titleText.setText(title);
            titleText.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            contentText.setText(content);
            contentText.setVisibility(StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            authorText.setText(author);
            if (StringUtils.isEmpty(image)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(Uri.parse(image));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceUtil.jump(v.getContext(), type, id, title, "");
                }
            });
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;

        FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pro_footer);
            noMoreText = (TextView) view.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) view.findViewById(R.id.tv_footer_again);
        }
    }
}
