/*
 * Picks a province, a city and an area in three steps on one list, then returns their names to the
 * caller. The step is read from which names are set: with no province name the list shows
 * provinces, with a province but no city name it shows cities, and with both it shows areas. Each
 * pick stores the id and name and loads the next level through ShopApi into the same adapter. The
 * third pick finishes with result code 103 and the three names as extras. isLoading blocks taps
 * during a load, and back climbs one level or closes.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.AddressProvinceAdapter;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.wallet.AddressAreaEntity;
import com.pelmevex.app174478.entity.wallet.AddressAreaEntity.AddressAreaData;
import com.squareup.okhttp.Request;

import java.util.List;

public class AddressProvinceActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Shows whichever level is current; setProvinces replaces its content for cities and areas as
     * well.
     */
    private AddressProvinceAdapter adapter;

    private ShopApi<AddressAreaEntity> provinceRequester, cityRequester, areaRequester;
    /**
     * True from the start of a load until its response or error is handled; taps are ignored
     * meanwhile, so a second pick cannot start before the list changes.
     */
    private boolean isLoading;

    /**
     * Ids of the chosen province and city, sent with the next-level request and reset to 0 when
     * back clears a level; the loaders also compare them to spot stale replies.
     */
    private int provinceId, cityId;
    private String provinceName, cityName, areaName;
    /**
     * provinceList is kept for the whole activity. cityList holds the current province's cities
     * and is cleared when back returns to provinces, so picking a new province loads fresh cities.
     */
    private List<AddressAreaData> provinceList, cityList;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_address_province);
        setSlidrCanBack();
        findViews();
        toolbar.setContentInsetsAbsolute(0, 0);
        initRecyclerView();
        loadProvinces();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void initRecyclerView() {
        adapter = new AddressProvinceAdapter(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setListener(new AddressProvinceAdapter.ProvinceSelectListener() {
            @Override
            public void onSelected(AddressAreaData data) {
                if(isLoading)
                    return;
                // For example, a first tap on a province sets provinceName and loads its cities, a
                // tap on a city sets cityName and loads areas, and the next tap on an area returns
                // all three names.
                if(TextUtils.isEmpty(provinceName)){
                    provinceId = data.getId();
                    provinceName = data.getName();
                    loadCities();
                }else if(TextUtils.isEmpty(cityName)){
                    cityId = data.getId();
                    cityName = data.getName();
                    loadAreas();
                }else{
                    areaName = data.getName();
                    // The names are put on the launching intent and passed back with result code
                    // 103, the value AddShippingAddressActivity looks for in onActivityResult.
                    Intent intent = getIntent();
                    intent.putExtra("address_province_name", provinceName);
                    intent.putExtra("address_city_name", cityName);
                    intent.putExtra("address_area_name", areaName);
                    setResult(103, intent);
                    finish();
                }
            }
        });
    }

    private void loadProvinces(){
        isLoading = true;
        // Coming back from the city level reuses the first province list without a request, and
        // isLoading drops straight back to false.
        if(provinceList != null && provinceList.size() > 0){//加载优化
            adapter.setProvinces(provinceList);
            isLoading = false;
        }else{
            if(loadingView != null)
                loadingView.showLoading(true);
            if(provinceRequester == null)
                provinceRequester = new ShopApi<>();
            provinceRequester.loadProvinces(new DefaultResultCallback<AddressAreaEntity>(){
                @Override
                public void onResponse(AddressAreaEntity result) {
                    handleResponse(result);
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    if(loadingView != null){
                        loadingView.showFailed(false);
                        // The failed view's click retries the same loader, and isLoading is
                        // cleared so taps work again.
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadProvinces();
                            }
                        });
                    }
                    isLoading = false;
                }

                public void handleResponse(AddressAreaEntity result){
                    super.onResponse(result);
                    switch (result.getRet()) {
                        case 0:
                            if(loadingView != null)
                                loadingView.dismissLoadingView();
                            // An empty success keeps the previous list on screen and caches
                            // nothing.
                            if (result.getData() != null && result.getData().size() > 0){
                                provinceList = result.getData();
                                adapter.setProvinces(result.getData());
                            }
                            break;
                        default:
                            if(loadingView != null){
                                loadingView.showFailed(false);
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadProvinces();
                                    }
                                });
                            }
                            Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    isLoading = false;
                }
            });
        }
    }

    private void loadCities(){
        isLoading = true;
        // Serves the cached cities when back returns from the area level; after back to provinces
        // the list was cleared, so a request is made.
        if(cityList != null && cityList.size() > 0){//加载优化
            adapter.setProvinces(cityList);
            isLoading = false;
        }else{
            if(loadingView != null)
                loadingView.showLoading(true);
            if(cityRequester == null)
                cityRequester = new ShopApi<>();
            // The province id at request time is kept, so a reply that arrives after back has
            // changed provinceId can be recognized and dropped.
            final int requestProvinceId = provinceId;
            cityRequester.loadCities(provinceId, new DefaultResultCallback<AddressAreaEntity>(){
                @Override
                public void onResponse(AddressAreaEntity result) {
                    handleResponse(result);
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    // For a stale error the user has already left this level, so no retry view is
                    // shown and isLoading keeps whatever the newer load set.
                    if(requestProvinceId != provinceId){
                        dropStaleResponse();
                        return;
                    }
                    if(loadingView != null){
                        loadingView.showFailed(false);
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadCities();
                            }
                        });
                    }
                    isLoading = false;
                }

                public void handleResponse(AddressAreaEntity result){
                    super.onResponse(result);
                    if(requestProvinceId != provinceId){
                        dropStaleResponse();
                        return;
                    }
                    switch (result.getRet()) {
                        case 0:
                            if(loadingView != null)
                                loadingView.dismissLoadingView();
                            if (result.getData() != null && result.getData().size() > 0){
                                cityList = result.getData();
                                adapter.setProvinces(result.getData());
                            }
                            break;
                        default:
                            if(loadingView != null){
                                loadingView.showFailed(false);
                                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadCities();
                                    }
                                });
                            }
                            Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    isLoading = false;
                }
            });
        }
    }

    /**
     * Unlike the other two levels this has no cache, so each visit to the area level requests the
     * areas for cityId again.
     */
    private void loadAreas(){
        isLoading = true;
        if(loadingView != null)
            loadingView.showLoading(true);
        if(areaRequester == null)
            areaRequester = new ShopApi<>();
        final int requestCityId = cityId;
        areaRequester.loadAreas(cityId, new DefaultResultCallback<AddressAreaEntity>(){
            @Override
            public void onResponse(AddressAreaEntity result) {
                handleResponse(result);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if(requestCityId != cityId){
                    dropStaleResponse();
                    return;
                }
                if(loadingView != null){
                    loadingView.showFailed(false);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadAreas();
                        }
                    });
                }
                isLoading = false;
            }

            public void handleResponse(AddressAreaEntity result){
                super.onResponse(result);
                // Same stale check, on cityId: for example, a reply for city 5 that arrives after
                // back reset cityId to 0 is discarded.
                if(requestCityId != cityId){
                    dropStaleResponse();
                    return;
                }
                switch (result.getRet()) {
                    case 0:
                        if(loadingView != null)
                            loadingView.dismissLoadingView();
                        if (result.getData() != null && result.getData().size() > 0)
                            adapter.setProvinces(result.getData());
                        break;
                    default:
                        if(loadingView != null){
                            loadingView.showFailed(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadAreas();
                                }
                            });
                        }
                        Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
                isLoading = false;
            }
        });
    }

    /**
     * Hides the spinner left by a stale request only when no newer load is running; a running load
     * keeps its own spinner.
     */
    private void dropStaleResponse(){
        if(!isLoading && loadingView != null)
            loadingView.dismissLoadingView();
    }

    /**
     * Sends this click through the same level-by-level back logic.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * Steps up one level. At areas it clears the city and shows the cities again, from the cache
     * when it has entries; at cities it clears the province and the city cache and shows
     * provinces; at provinces it closes without a result.
     */
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(cityName)){
            cityName = "";
            cityId = 0;
            loadCities();
        }else if(!TextUtils.isEmpty(provinceName)){
            provinceName = "";
            provinceId = 0;
            if(cityList != null)
                cityList.clear();
            loadProvinces();
        }else{
            finish();
        }
    }
}
