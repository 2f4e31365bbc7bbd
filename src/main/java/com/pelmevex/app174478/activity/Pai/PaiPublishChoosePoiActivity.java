/*
 * Lets the user pick the place for a new Pai post and returns it as the activity result. initData
 * wires the list and the buttons, then starts one location request. That request's callback stores
 * the coordinates as strings and fills places, the list the adapter shows. Every choice path ends
 * in sendPlace with the current latitude and longitude, and these stay empty until a fix arrives.
 */
package com.pelmevex.app174478.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.BaiduEntity;
import com.pelmevex.app174478.util.BaiduLocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place shown with a new Pai post. The phone is located once; the list offers the located
 * address and the places around it, and a name typed by hand stands for the located position too.
 * The answer goes back (RESULT_OK) as "poi_name", "latitude" and "lontitude" (sic). "显示位置" with
 * empty coordinates means no place; without a fix a typed name goes back without coordinates.
 */
public class PaiPublishChoosePoiActivity extends BaseActivity {

    /**
     * The publish screen treats this name as "no place".
     */
    private static final String NO_PLACE = "显示位置";
    /**
     * The adapter wraps this same list, so rows change by editing the list and then calling
     * notifyDataSetChanged.
     */
    private final List<String> places = new ArrayList<>();
    private ArrayAdapter<String> placeAdapter;
    private LocationClient locationClient;
    /**
     * Empty until a GPS or network fix arrives; kept as text because the result extras are
     * strings.
     */
    private String latitude = "";
    private String longitude = "";

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_choose_poi);
        setSlidrCanBack();
        final EditText placeInput = (EditText) findViewById(R.id.et_place);
        final TextView locatingText = (TextView) findViewById(R.id.tv_locating);
        ListView listView = (ListView) findViewById(R.id.listView);
        placeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places);
        listView.setAdapter(placeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are added only after a fix, so a clicked row always goes back with the
                // located coordinates.
                sendPlace(places.get(position), latitude, longitude);
            }
        });
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back this way sets no result, so the caller receives RESULT_CANCELED with
                // no data.
                onBackPressed();
            }
        });
        findViewById(R.id.tv_no_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPlace(NO_PLACE, "", "");
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and "  Park  " goes back
                // as "Park".
                String name = placeInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    sendPlace(NO_PLACE, "", "");
                } else {
                    sendPlace(name, latitude, longitude);
                }
            }
        });
        locationClient = new LocationClient(getApplicationContext());
        new BaiduLocationHelper().startLocation(locationClient, new BaiduLocationHelper.LocationCallback() {
            @Override
            public void response(BaiduEntity located) {
                // Stopped on the first answer, whether it succeeded or not, so the list is filled
                // at most once.
                locationClient.stop();
                // Only a GPS or network fix counts. Any other code leaves the coordinates empty
                // and replaces the hint with a failure message, so a typed name still goes back
                // without coordinates.
                if (located.getErrorCode() != BDLocation.TypeGpsLocation
                        && located.getErrorCode() != BDLocation.TypeNetWorkLocation) {
                    locatingText.setText("定位失败，可输入位置名称");
                    return;
                }
                locatingText.setVisibility(View.GONE);
                // String concatenation turns a latitude of, say, 31.23 into "31.23".
                latitude = "" + located.getLatitude();
                longitude = "" + located.getLongitude();
                places.clear();
                // The first row is the located address, or 当前位置 when the address is empty; nearby
                // POI names follow in the order the SDK returns them.
                places.add(TextUtils.isEmpty(located.getAddress()) ? "当前位置" : located.getAddress());
                if (located.getPoiList() != null) {
                    for (Poi poi : located.getPoiList()) {
                        places.add(poi.getName());
                    }
                }
                placeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initData never got as far as creating the client; stopping here also covers
        // leaving the screen before any fix arrives.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    private void sendPlace(String name, String lat, String lng) {
        Intent result = new Intent();
        result.putExtra("poi_name", name);
        result.putExtra("latitude", lat);
        result.putExtra("lontitude", lng);
        setResult(RESULT_OK, result);
        finish();
    }
}
