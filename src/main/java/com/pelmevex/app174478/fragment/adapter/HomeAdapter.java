package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.home.HomeEntity;
import com.pelmevex.app174478.entity.weather.HomeWeatherEntity;
import com.pelmevex.app174478.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page list: an optional weather row (when the home data has weather_open 1), one row per
 * home entry, then one footer row. Footer state 1 shows loading, 2 no more, 3 a retry link that
 * asks the LoadMoreListener for the page again. The handler is the fragment's message handler.
 */
public class HomeAdapter extends RecyclerView.Adapter {

    private static final int TYPE_WEATHER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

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

    private int headerCount() {
        return hasWeatherRow() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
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
        if (viewType == TYPE_WEATHER) {
            TextView weatherText = new TextView(context);
            weatherText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = ResourceUtil.dp2px(context, 12.0F);
            weatherText.setPadding(padding, padding, padding, padding);
            weatherText.setGravity(Gravity.CENTER_VERTICAL);
            return new WeatherViewHolder(weatherText);
        }
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(row);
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
        } else if (holder instanceof WeatherViewHolder) {
            WeatherViewHolder h = (WeatherViewHolder) holder;
            // Until a location or weather answer arrives the row stays empty.
            h.weatherText.setText(weatherData != null && weatherData.getWeather() != null
                    ? weatherData.getWeather() : "");
        } else {
            holder.itemView.setTag(entries.get(position - headerCount()));
        }
    }

    static class WeatherViewHolder extends RecyclerView.ViewHolder {
        TextView weatherText;

        WeatherViewHolder(TextView view) {
            super(view);
            weatherText = view;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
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
