/*
 * Shows city search results in a RecyclerView, followed by one extra footer row whose look depends
 * on a footer state. setCities, clearCities and resetWithFooterState replace or empty the list,
 * and setFooterState redraws only the footer. Each of these notifies the RecyclerView so that rows
 * rebind. Tapping a city stores a CityInfoEntity for its id when DraftService finds none for that
 * id. It then opens WeatherDetailActivity with the city name, finishes the hosting activity, saves
 * the name in AppSettings and posts a TokenModel with that name on the application bus.
 */
package com.pelmevex.app174478.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.weather.WeatherDetailActivity;
import com.pelmevex.app174478.entity.weather.CityInfoEntity;
import com.pelmevex.app174478.event.TokenModel;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CityInfoEntity> cities;
    private LayoutInflater inflater;
    private Context context;

    /**
     * View type codes returned by getItemViewType. TYPE_FOOT is given only to the last position.
     */
    private final int TYPE_POST = 0;//城市列表类型
    private final int TYPE_FOOT = 1;//底部类型

    /**
     * Read on every footer bind and meant to hold one of the three FOOTER_STATE constants below.
     * It starts at READY, so a spinner shows before any results are set.
     */
    private int footerState = FOOTER_STATE_READY;
    private final static int FOOTER_STATE_READY = 1;
    private static final int FOOTER_STATE_NO_MORE = 2;
    private static final int FOOTER_STATE_HIDE = 0;

    private final static int[] colorRes = {
            R.color.color_1, R.color.color_2, R.color.color_3, R.color.color_4,
            R.color.color_5, R.color.color_6, R.color.color_7,
            R.color.color_8};
    private Activity activity;

    /**
     * The context must be an Activity: it is cast here and finished later after a city tap, so any
     * other Context throws ClassCastException.
     */
    public CitySearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        cities = new ArrayList<>();
        activity = (Activity) context;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 cities getItemCount is 4, so position 3
        // is TYPE_FOOT and positions 0 to 2 are cities.
        return position + 1 == getItemCount() ? TYPE_FOOT : TYPE_POST;
    }

    @Override
    public int getItemCount() {
        // One more than the city count for the footer row, so an empty list still shows exactly
        // one row.
        return cities.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        if (viewType == TYPE_POST) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            itemView = inflater.inflate(R.layout.item_search_city, parent, false);
            holder = new CityViewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.item_city_footer, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than its position, and resets the footer
        // background to white on every bind.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).footerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // READY shows only the progress bar, NO_MORE only the no-city text and HIDE neither.
            // Any other value leaves both views as they were last bound.
            switch (footerState) {
                case FOOTER_STATE_READY:
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).noCityView.setVisibility(View.GONE);
                    break;
                case FOOTER_STATE_NO_MORE:
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).noCityView.setVisibility(View.VISIBLE);
                    break;
                case FOOTER_STATE_HIDE:
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).noCityView.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof CityViewHolder) {
            try {
                // The position is used directly as the list index, which works because the footer
                // comes after all cities.
                final CityInfoEntity city = cities.get(position);
                ((CityViewHolder) holder).cityNameView.setText("" + city.getCity_name());
                ((CityViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A local copy is saved only when none exists for this id, so repeated
                            // taps on the same city do not store duplicates.
                            List<CityInfoEntity> cityInfoEntityList = DraftService.findCitiesById(city.getCity_id());
                            if (cityInfoEntityList == null || cityInfoEntityList.size() == 0) {
                                CityInfoEntity model = new CityInfoEntity();
                                model.setCity_id(city.getCity_id());
                                model.setCity_name(city.getCity_name());
                                model.setProvince(city.getProvince());
                                model.save();
                            }

                            // The detail screen is started before the search activity finishes.
                            // The chosen name is then stored and posted so that bus subscribers
                            // receive it.
                            Intent intent = new Intent(context, WeatherDetailActivity.class);
                            intent.putExtra("city_name", city.getCity_name());
                            context.startActivity(intent);
                            activity.finish();
                            AppSettings.getInstance().setCityName(city.getCity_name());
                            MyApplication.getBus().post(new TokenModel(city.getCity_name()));
                        } catch (Exception e) {
                            // Any failure during the tap is printed and not rethrown, so the steps
                            // after the failing one are skipped.
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // A failed bind is printed and swallowed, which can leave the row showing older
                // text and no new listener.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * it is set again. The footer state is left unchanged.
     */
    public void setCities(List<CityInfoEntity> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and hides the footer, so no row shows any content.
     */
    public void clearCities() {
        this.cities.clear();
        footerState = FOOTER_STATE_HIDE;
        notifyDataSetChanged();
    }


    /**
     * Rebinds only the footer, at index getItemCount() - 1, which equals the current city count.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Sets the footer state and empties the list in one full refresh. Passing 1
     * (FOOTER_STATE_READY), for example, leaves a single row showing the spinner.
     */
    public void resetWithFooterState(int footerState) {
        this.footerState = footerState;
        this.cities.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the text view for one city name, looked up once per inflated row.
     */
    static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView cityNameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Keeps the footer's spinner, background layout and no-result text so that a bind can toggle
     * them without repeating the lookups.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LinearLayout footerLayout;
        TextView noCityView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            noCityView = (TextView) itemView.findViewById(R.id.tv_footer_nocity);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }
}
