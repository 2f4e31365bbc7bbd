/*
 * Shows a list of saved cities in a RecyclerView, optionally preceded by one header row for the
 * current city, and lets each city row slide open to reveal a delete button. Taps on a city row
 * and on its delete button are reported to the hosting activity through OnCityActionListener as
 * indexes into the city list, while a tap on the header opens WeatherDetailActivity directly. The
 * adapter keeps a reference to one open SlidingDeleteView at a time: each row registers the
 * adapter as its sliding listener, and a touch on another row or a tap on any title closes the
 * open row first.
 */
package com.pelmevex.app174478.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.weather.WeatherDetailActivity;
import com.pelmevex.app174478.event.TokenModel;
import com.pelmevex.app174478.entity.weather.CityInfoEntity;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.SlidingDeleteView;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter implements SlidingDeleteView.OnSlidingButtonListener{

    private OnCityActionListener listener;
    private List<CityInfoEntity> cities;
    private Context context;
    /**
     * The row whose delete menu is currently slid open, or null when none is; it is set by
     * onMenuIsOpen and cleared only by closeOpenItem.
     */
    private SlidingDeleteView openSlidingView = null;
    /**
     * A value of -1 means there is no header row; any other value, including the default 0, puts
     * the current-city header at adapter position 0 and shifts every city row down by one.
     */
    private int headerState;
    private String cityName;
    private Activity activity;

    /**
     * The context must be an Activity that implements OnCityActionListener, because both casts
     * happen here and throw ClassCastException otherwise.
     */
    public CityListAdapter(Context context) {
        this.context = context;
        this.cities = new ArrayList<>();
        activity=(Activity)context;
        listener= (OnCityActionListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the current-city header and every other type is a city row, matching
        // getItemViewType.
        return viewType == 0 ? new CurrentCityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_current_city, parent, false)) : new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CityViewHolder) {
            final CityInfoEntity city;
            // Converts the adapter position to a list index: with a header, adapter position 3
            // maps to cities.get(2).
            if(headerState==-1){
                city=cities.get(position);
            }else{
                city=cities.get(position-1);
            }
            final CityViewHolder viewHolder = (CityViewHolder) holder;
            // Forces the title to exactly the screen width, whatever width the item layout gives
            // it.
            viewHolder.titleView.getLayoutParams().width = ResourceUtil.getScreenWidth(context);
            viewHolder.titleView.setText(city.getCity_name());
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 如果打开，点击关闭slidingView
                        if (hasOpenItem()) {
                            closeOpenItem();
                        } else {
                            // The position is read at click time rather than taken from the bound
                            // position, so rows shifted by removeCity still report the right
                            // index; NO_POSITION means the row is being removed, and the tap is
                            // ignored.
                            int adapterPos = viewHolder.getAdapterPosition();
                            if (adapterPos == RecyclerView.NO_POSITION) {
                                return;
                            }
                            int pos;
                            if(headerState==-1){
                               pos=adapterPos;
                            }else{
                                pos=adapterPos-1;
                            }
                            listener.onItemClick(v,pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = viewHolder.getAdapterPosition();
                    if (adapterPos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int pos;
                    if(headerState==-1){
                        pos = adapterPos;
                    }else{
                        pos = adapterPos - 1;
                    }
                    // Reports the list index, which is the same kind of index removeCity takes, so
                    // a delete handler can pass it straight through.
                    listener.onDeleteBtnCilck(v, pos);
                }
            });
        } else if (holder instanceof CurrentCityViewHolder) {
            CurrentCityViewHolder viewHolder = (CurrentCityViewHolder) holder;
            viewHolder.titleView.setText(cityName);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击定位城市跳转到天气详情
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    intent.putExtra("city_name",cityName);
                    context.startActivity(intent);
                    // Finishes the host activity right after starting the detail screen, then
                    // clears the stored selected city and posts the header's city name on the app
                    // bus as a TokenModel.
                    activity.finish();
                    AppSettings.getInstance().setSelectedCity("");
                    MyApplication.getBus().post(new TokenModel(cityName));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header unless headerState is -1; for example, 5 cities with a
        // header give 6 rows.
        return headerState==-1?cities.size():cities.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a header present is type 0; every city row is type 1.
        if (headerState!=-1 && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    // 删除item
    public void removeCity(int position) {
        cities.remove(position);
        // position is a list index, and the notified adapter position adds 1 when the header is
        // shown, so removing cities[0] with a header notifies position 1.
        notifyItemRemoved(headerState != -1 ? position+1:position);
    }

    public void setCities(List<CityInfoEntity> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    /**
     * Neither this method nor setCityName notifies the adapter, so the change shows only after a
     * later refresh such as setCities.
     */
    public void setHeaderState(int headerState) {
        this.headerState = headerState;
    }

    public void setCityName(String cityName){
        this.cityName=cityName;
    }


    @Override
    public void onMenuIsOpen(View captureView) {
        // Called by a SlidingDeleteView when its menu opens; the view is remembered so that the
        // next title tap, or a touch on another row, can close it.
        openSlidingView = (SlidingDeleteView) captureView;
    }

    @Override
    public void onDownOrMove(SlidingDeleteView slidingView) {
        // Touching the row that is already open leaves it alone; touching any other row closes the
        // open one.
        if (hasOpenItem()) {
            if (openSlidingView != slidingView) {
                closeOpenItem();
            }
        }
    }

    // 关闭item
    public void closeOpenItem() {
        // Requires an open row, because openSlidingView is used without a null check; both callers
        // here test hasOpenItem first.
        openSlidingView.closeMenu();
        openSlidingView = null;
    }

    // 是否有item是打开的
    public boolean hasOpenItem() {
        return openSlidingView != null;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        private SlidingDeleteView slidingView;
        private TextView titleView, deleteView;
        private LinearLayout itemLayout;


        public CityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            slidingView = (SlidingDeleteView) itemView.findViewById(R.id.sdv_layout);
            // Every city row reports its open and touch events to this adapter, which is what
            // keeps openSlidingView current.
            slidingView.setSlidingButtonListener(CityListAdapter.this);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

    }

    class CurrentCityViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CurrentCityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Implemented by the hosting activity; the positions passed here are indexes into the city
     * list with any header offset already removed.
     */
    public interface OnCityActionListener {

        void onItemClick(View v, int position);

        void onDeleteBtnCilck(View v, int position);
    }
}
