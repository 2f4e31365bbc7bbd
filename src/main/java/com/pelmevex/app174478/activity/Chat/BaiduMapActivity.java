/*
 * Lets the user view a map location and send a chosen point back to the caller as an activity
 * result. initData sets things up in a fixed order: first the layout transition and SDK broadcast
 * receiver, then the map, the list and the first location, then the listeners. A location fix goes
 * through showMyLocation to locateHandler, which places the marker. The fix comes from
 * LocationClient, or from intent extras when the screen is opened from chat. A finished map pan
 * calls requestLocationData, whose reverse-geocode response reaches poiHandler and refills the
 * nearby-place list.
 */
package com.pelmevex.app174478.activity.Chat;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.BaiduMapAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.entity.ResultCallback;
import com.pelmevex.app174478.entity.pai.PaiLocationPoiEntity;
import com.pelmevex.app174478.util.BaiduMapUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends BaseActivity
{
  /**
   * Shared point returned by sendLocation, together with address. It is overwritten by
   * locateHandler, poiHandler, a finished map pan and a list tap, so the last of these wins.
   */
  private double latitude;
  private double longitude;
  private String address;
  private LocationClient locationClient;
  /**
   * Last fix that showMyLocation posted, cleared in onPause; in chat mode initMapAndList builds
   * one from the extras only when it is null.
   */
  private BDLocation myLocation = null;
  /**
   * Reused object that updateSelectedLocation fills from the shared fields after a list tap.
   */
  private BDLocation selectedLocation;
  @BindView(R.id.tool_bar)
  Toolbar tool_bar;
  @BindView(R.id.baidu_mapView)
  MapView mBaiduMapView;
  @BindView(R.id.btn_zoom_in)
  ImageButton btn_zoom_in;
  @BindView(R.id.btn_zoom_out)
  ImageButton btn_zoom_out;
  @BindView(R.id.btn_reset_location)
  ImageButton btn_reset_location;
  @BindView(R.id.recyclerView)
  RecyclerView locationRecyclerView;
  @BindView(R.id.rl_mylocation)
  RelativeLayout rl_mylocation;
  @BindView(R.id.tv_mylocation_name)
  TextView tv_mylocation_name;
  @BindView(R.id.image_selected)
  ImageView image_selected;
  @BindView(R.id.ll_location_detail)
  LinearLayout ll_location_detail;
  private BaiduMapAdapter poiAdapter;
  private BaiduMap baiduMap;
  private ProgressDialog progressDialog;
  @BindView(R.id.btn_location_send)
  Button sendButton;
  private Marker myLocationMarker;
  /**
   * Copy of the places from the latest geocode response, replaced together with the adapter data
   * so that a list position in onLocationClick maps to the same place.
   */
  private List<PaiLocationPoiEntity.ResultEntity.PoisEntity> poiList = new ArrayList();
  private LayoutTransition layoutTransition;
  @BindView(R.id.imb_back)
  RelativeLayout imb_back;
  private BaiduSDKReceiver sdkReceiver;
  private LinearLayoutManager layoutManager;
  private boolean openFromChat = false;
  /**
   * Cleared by the zoom buttons so that the next onMapStatusChangeFinish skips one geocode
   * request; that call then sets it back to true.
   */
  private boolean updateOnStatusChange = true;
  /**
   * Created during construction on the UI thread, so the geocode result that requestLocationData
   * posts as message 3010 is applied to the views there.
   */
  private Handler poiHandler = new Handler(new Handler.Callback()
  {
    @Override
    public boolean handleMessage(Message message)
    {
      switch (message.what)
      {
      case 3010:
      {
        // The list is cleared and made visible before the null check, so a null response leaves it
        // shown but empty.
        poiAdapter.clearData();
        locationRecyclerView.setVisibility(View.VISIBLE);
        PaiLocationPoiEntity entity = (PaiLocationPoiEntity)message.obj;
        if (entity != null && entity.getResult() != null)
        {
          tv_mylocation_name.setText(entity.getResult().getFormatted_address());
          image_selected.setVisibility(View.VISIBLE);
          // The response's point and formatted address become the values sendLocation will return.
          latitude = entity.getResult().getLocation().getLat();
          longitude = entity.getResult().getLocation().getLng();
          address = entity.getResult().getFormatted_address();
          // Only a non-empty pois list refills the adapter and poiList. poiList is replaced whole
          // so its positions match the adapter rows.
          if (entity.getResult().getPois() != null && entity.getResult().getPois().size() != 0)
          {
            poiAdapter.addData(entity.getResult().getPois());
            // Scrolls to the first row so a refreshed list starts at the top.
            if (poiAdapter.getItemCount() != 0)
              locationRecyclerView.smoothScrollToPosition(0);
            poiList.clear();
            poiList.addAll(entity.getResult().getPois());
          }
          break;
        }
        LogUtil.debug("handler", "PaiLocationPoiEntity is null");
        break;
      }
      default:
        break;
      }
      return false;
    }
  });
  /**
   * Handles the message posted by showMyLocation. It reads the fix under "my_location" and the
   * "iscalculate" flag from the bundle built by BaiduMapUtil, draws the marker and stores the
   * point and address.
   */
  private Handler locateHandler = new Handler(new Handler.Callback()
  {
    @Override
    public boolean handleMessage(Message message)
    {
      try
      {
        BDLocation location = (BDLocation)message.getData().getParcelable("my_location");
        int isCalculate = message.getData().getInt("iscalculate");
        if (location != null)
        {
          myLocationMarker = BaiduMapUtil.getInstance().addLocationMarker(location, baiduMap, isCalculate);
          latitude = location.getLatitude();
          longitude = location.getLongitude();
          address = location.getAddrStr();
          // In chat mode there is no LocationClient, so the nearby-place list for the passed-in
          // point is first requested here.
          if (openFromChat)
            BaiduMapActivity.this.requestLocationData(location.getLatitude(), location.getLongitude());
        }
        return false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
      finally
      {
        // The finally block dismisses the loading spinner whether the message held a location,
        // held none, or threw.
        if (progressDialog != null && progressDialog.isShowing())
          progressDialog.dismiss();
      }
    }
  });

  @Override
  protected void initData(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_baidumap);
    ButterKnife.bind(this);
    // Selects chat mode, where the screen shows a location passed in as extras and hides the send
    // and relocate buttons.
    this.openFromChat = getIntent().getBooleanExtra("open_from_chat_histore", false);
    BaiduMapUtil.getInstance().reset();
    // Order matters: initMapAndList creates poiAdapter and baiduMap, and initListeners uses
    // both.
    initLayoutAndReceiver();
    initMapAndList();
    initListeners();
  }

  /**
   * In chat mode it reads the latitude, longitude and address extras (0.0 when absent) and shows
   * them at once; otherwise it starts a LocationClient and waits for a fix in the listener.
   */
  private void initMapAndList()
  {
    if (this.openFromChat)
    {
      this.sendButton.setVisibility(View.GONE);
      this.btn_reset_location.setVisibility(View.GONE);
      this.longitude = getIntent().getDoubleExtra("longitude", 0.0D);
      this.latitude = getIntent().getDoubleExtra("latitude", 0.0D);
      this.address = getIntent().getStringExtra("address");
    }
    this.poiAdapter = new BaiduMapAdapter(this.context);
    this.layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
    this.locationRecyclerView.setAdapter(this.poiAdapter);
    this.locationRecyclerView.setLayoutManager(this.layoutManager);
    this.locationRecyclerView.setItemAnimator(new DefaultItemAnimator());
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    this.progressDialog.setMessage(getString(R.string.loading_baidu_map));
    this.baiduMap = this.mBaiduMapView.getMap();
    // The map starts at zoom level 15; the zoom buttons step from there.
    this.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0F));
    this.baiduMap.setMapType(1);
    this.baiduMap.setMyLocationEnabled(false);
    BaiduMapUtil.configureMapView(this.mBaiduMapView, true, true);
    // Shown before locating starts; it is dismissed in locateHandler's finally block, or by
    // showMyLocation for a fix it rejects.
    this.progressDialog.show();
    if (!this.openFromChat)
    {
      this.locationClient = new LocationClient(this);
      BaiduMapUtil.getInstance().startLocation(this.locationClient, new BaiduMapUtil.OnLocationListener()
      {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
          if (location == null)
          {
            Toast.makeText(context, "定位失败...", Toast.LENGTH_SHORT).show();
            return;
          }
          BaiduMapActivity.this.showMyLocation(location);
        }

        @Override
        public void onLocationFailed()
        {
          Toast.makeText(context, "定位失败...", Toast.LENGTH_SHORT).show();
        }
      });
    }
    else
    {
      if (this.myLocation == null)
      {
        // The fix is given network type because showMyLocation only posts fixes of network or
        // offline type.
        this.myLocation = new BDLocation();
        this.myLocation.setLocType(BDLocation.TypeNetWorkLocation);
        this.myLocation.setLongitude(this.longitude);
        this.myLocation.setLatitude(this.latitude);
        this.myLocation.setAddrStr(this.address);
      }
      showMyLocation(this.myLocation);
    }
  }

  /**
   * Sets vertical-scale animators for rows appearing and disappearing in the detail layout and
   * keeps the default change animators. It also registers the SDK receiver, which onDestroy
   * unregisters.
   */
  private void initLayoutAndReceiver()
  {
    this.tool_bar.setContentInsetsAbsolute(0, 0);
    this.layoutTransition = new LayoutTransition();
    this.layoutTransition.setAnimator(LayoutTransition.CHANGING, this.layoutTransition.getAnimator(LayoutTransition.CHANGING));
    this.layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, this.layoutTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
    this.layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, this.layoutTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));
    this.layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(this, "scaleY", new float[] { 1.0F, 0.0F }));
    this.layoutTransition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(this, "scaleY", new float[] { 0.0F, 1.0F }));
    this.ll_location_detail.setLayoutTransition(this.layoutTransition);
    IntentFilter filter = new IntentFilter();
    // These two actions are the ones BaiduSDKReceiver tells apart, each with its own toast.
    filter.addAction("permission check error");
    filter.addAction("network error");
    this.sdkReceiver = new BaiduSDKReceiver();
    registerReceiver(this.sdkReceiver, filter);
  }

  private void initListeners()
  {
    this.imb_back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        BaiduMapActivity.this.finish();
      }
    });
    this.sendButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        BaiduMapActivity.this.sendLocation();
      }
    });
    this.btn_zoom_in.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // A zoom ends in a map status change; clearing the flag first stops that change from
        // starting a geocode request.
        updateOnStatusChange = false;
        BaiduMapUtil.zoomIn(mBaiduMapView);
      }
    });
    this.btn_zoom_out.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        updateOnStatusChange = false;
        BaiduMapUtil.zoomOut(mBaiduMapView);
      }
    });
    this.btn_reset_location.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Restarting the client requests a fresh fix. The client is null in chat mode, where this
        // button is hidden.
        if (locationClient != null)
        {
          if (locationClient.isStarted())
            locationClient.stop();
          locationClient.start();
        }
      }
    });
    this.baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
    {
      @Override
      public void onMapStatusChangeStart(MapStatus status)
      {
      }

      @Override
      public void onMapStatusChange(MapStatus status)
      {
      }

      @Override
      public void onMapStatusChangeFinish(MapStatus status)
      {
        LatLng target = status.target;
        LogUtil.debug("onMapStatusChangeFinish", "latitude===>" + target.latitude + "\nlongitude==>" + target.longitude);
        // Any change that did not come from a zoom button makes the new map center the shared
        // point and geocodes it. After a zoom, only the flag is reset, so the following change is
        // handled again.
        if (updateOnStatusChange && target != null)
        {
          latitude = target.latitude;
          longitude = target.longitude;
          BaiduMapActivity.this.requestLocationData(target.latitude, target.longitude);
          return;
        }
        updateOnStatusChange = true;
      }
    });
    this.poiAdapter.setOnLocationClickListener(new BaiduMapAdapter.OnLocationClickListener()
    {
      @Override
      public void onLocationClick(int position)
      {
        LogUtil.debug("onLocationClick", "position===>" + position);
        // Ignores positions outside poiList; for example, position 3 is ignored when it holds 3
        // places.
        if (poiList.size() == 0 || position >= poiList.size())
          return;
        // A place's point stores longitude as x and latitude as y.
        latitude = poiList.get(position).getPoint().getY();
        longitude = poiList.get(position).getPoint().getX();
        address = poiList.get(position).getAddr();
        // Hiding the header row marks that the tapped place, not the geocoded point, now holds the
        // shared values.
        if (rl_mylocation.getVisibility() == View.VISIBLE)
        {
          rl_mylocation.setVisibility(View.GONE);
          image_selected.setVisibility(View.INVISIBLE);
        }
        BaiduMapActivity.this.updateSelectedLocation();
      }
    });
  }

  private void updateSelectedLocation()
  {
    if (this.selectedLocation == null)
      this.selectedLocation = new BDLocation();
    this.selectedLocation.setLocType(BDLocation.TypeNetWorkLocation);
    this.selectedLocation.setLatitude(this.latitude);
    this.selectedLocation.setLongitude(this.longitude);
    this.selectedLocation.setAddrStr(this.address);
  }

  /**
   * Removes any earlier marker, then accepts only network or offline fixes; any other type just
   * dismisses the spinner. An accepted fix is posted to locateHandler with BaiduMapUtil's bundle,
   * after which location updates stop and the fix is kept in myLocation. A null bundle stops the
   * process with nothing posted.
   */
  private void showMyLocation(BDLocation location)
  {
    if (location != null)
    {
      if (this.myLocationMarker != null)
        this.myLocationMarker.remove();
      if (location == null || (location.getLocType() != BDLocation.TypeNetWorkLocation && location.getLocType() != BDLocation.TypeOffLineLocation))
      {
        if (this.progressDialog != null && this.progressDialog.isShowing())
          this.progressDialog.dismiss();
      }
      else
      {
        Message message = this.locateHandler.obtainMessage();
        Log.e("locateMyPosition", "longitude===>" + location.getLongitude() + "\nlatitude===>" + location.getLatitude() + "\naddrStr===>" + location.getAddrStr());
        Bundle bundle = BaiduMapUtil.getInstance().getLocationBundle(location);
        if (bundle != null)
        {
          bundle.putParcelable("my_location", location);
          message.setData(bundle);
          this.locateHandler.sendMessage(message);
          if (this.locationClient != null && this.locationClient.isStarted())
            this.locationClient.stop();
          this.myLocation = location;
        }
      }
    }
  }

  /**
   * Shows a placeholder name and hides the list while the request runs; poiHandler shows the list
   * again. The query asks the Baidu geocoder for JSON with nearby places (pois=1) at "lat,lng", so
   * 39.9 and 116.4 give location=39.9,116.4.
   */
  private void requestLocationData(double lat, double lng)
  {
    this.tv_mylocation_name.setText("[位置]");
    this.image_selected.setVisibility(View.VISIBLE);
    this.locationRecyclerView.setVisibility(View.GONE);
    if (this.rl_mylocation.getVisibility() != View.VISIBLE)
      this.rl_mylocation.setVisibility(View.VISIBLE);
    String location = lat + "," + lng;
    String url = "http://api.map.baidu.com/geocoder/v2/?ak=" + getResources().getString(R.string.location_baidu_appkey) + "&output=json&pois=1&location=" + location;
    LogUtil.debug("requestLocationData", "latitude===>" + lat + "\n" + "longitude===>" + lng + "\n" + "url===>" + url);
    ImageLoader.get(url, new ResultCallback<PaiLocationPoiEntity>()
    {
      @Override
      public void onError(Request request, Exception e)
      {
        Toast.makeText(context, "获取定位信息失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onResponse(PaiLocationPoiEntity response)
      {
        postResult(response);
      }

      public void postResult(PaiLocationPoiEntity entity)
      {
        // Hands the entity to poiHandler as message 3010 so that the view updates run on that
        // handler's thread.
        Message message = poiHandler.obtainMessage(3010, entity);
        poiHandler.sendMessage(message);
      }
    });
  }

  /**
   * Puts the shared point and address on the launching intent under the same keys that chat mode
   * reads, then finishes with RESULT_OK and a slide animation.
   */
  public void sendLocation()
  {
    Intent intent = getIntent();
    intent.putExtra("latitude", this.latitude);
    intent.putExtra("longitude", this.longitude);
    intent.putExtra("address", this.address);
    LogUtil.debug("sendLocation", "latitude===>" + this.latitude + "\n" + "longtitude===>" + this.longitude + "\n" + "address===>" + this.address);
    setResult(RESULT_OK, intent);
    finish();
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
  }

  @Override
  protected void setupBeforeCreate()
  {
  }

  @Override
  public void onBackPressed()
  {
    // Finishes without setting a result, unlike sendLocation.
    finish();
  }

  @Override
  protected void onPause()
  {
    // Pauses the map and stops the client while the screen is hidden, then clears myLocation;
    // onResume restarts the client.
    this.mBaiduMapView.onPause();
    if (this.locationClient != null)
      this.locationClient.stop();
    super.onPause();
    this.myLocation = null;
  }

  @Override
  protected void onResume()
  {
    this.mBaiduMapView.onResume();
    if (this.locationClient != null)
      this.locationClient.start();
    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
    // Stops location, releases the map view, unregisters the receiver added in
    // initLayoutAndReceiver and resets the shared BaiduMapUtil state before the superclass call.
    if (this.locationClient != null && this.locationClient.isStarted())
      this.locationClient.stop();
    this.mBaiduMapView.onDestroy();
    unregisterReceiver(this.sdkReceiver);
    BaiduMapUtil.getInstance().reset();
    super.onDestroy();
  }

  /**
   * Shows a toast for either SDK error action registered in initLayoutAndReceiver; any other
   * action does nothing.
   */
  public class BaiduSDKReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      String networkError = BaiduMapActivity.this.getResources().getString(R.string.Network_error);
      if (action.equals("permission check error"))
      {
        String pleaseCheck = BaiduMapActivity.this.getResources().getString(R.string.please_check);
        Toast.makeText(BaiduMapActivity.this.context, pleaseCheck, Toast.LENGTH_SHORT).show();
      }
      else if (action.equals("network error"))
      {
        Toast.makeText(BaiduMapActivity.this.context, networkError, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
