/*
 * Shows people near the user on a radar view and lets them open a person's page or the nearby
 * list. On start, and when the "next" button is pressed, requestLocation checks the GPS permission
 * and gets a fix through BaiduLocationHelper with the shared LocationClient. saveLocation turns
 * the fix into fetchNearby, showing a one-time privacy notice first. fetchNearby loads a page from
 * SocialApi, fills the radar and rebuilds radarEntities so a tapped position maps to a uid. After
 * each fetch the handler stops and replaces the location client. The radar's loading state hides
 * or shows the bottom bar.
 */
package com.pelmevex.app174478.activity.Chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.Pai.PaiNearActivity;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaiduEntity;
import com.pelmevex.app174478.entity.chat.NearbyEntity;
import com.pelmevex.app174478.entity.chat.RadarEntity;
import com.pelmevex.app174478.event.EventModel;
import com.pelmevex.app174478.radar.RandomLinearlayout;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.BaiduLocationHelper;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.RadarView.RadarLoadingView;
import com.pelmevex.app174478.wedgit.RadarView.RadarView;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.dialog.CustomOneButtonDialog;
import com.baidu.location.LocationClient;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the click listener for the bottom buttons, the ripple tap listener of the radar (which
 * reports a position) and the radar's loading state listener.
 */
public class RadarActivity extends BaseActivity implements View.OnClickListener,
        RandomLinearlayout.RippleClickListener, RadarLoadingView.LoadingStateListener {

    @BindView(R.id.radarView)
    RadarView radarView;

    @BindView(R.id.rl_delete_location)
    RelativeLayout rlDeleteLoacation;

    @BindView(R.id.tv_view_all)
    TextView tvViewAll;

    @BindView(R.id.tv_view_next)
    TextView tvViewNext;

    @BindView(R.id.tv_view_dynamic)
    TextView tvViewDynamic;

    @BindView(R.id.btn_finish)
    RelativeLayout btnFinish;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * One loader serves both the nearby-list request in fetchNearby and the location delete in
     * clearGeoLocation.
     */
    private SocialApi<NearbyEntity> nearbyLoader;

    private List<NearbyEntity.DataEntity> dataList;

    private ProgressDialog progressDialog;

    private TitleDialog deleteDialog;

    private CustomOneButtonDialog privacyDialog;

    /**
     * Message code the handler reacts to; it is sent right after each fetchNearby call and removed
     * in onDestroy.
     */
    public static final int RESET_LOACTIONCLIENT = 0X4B5;

    /**
     * 定位
     */
    private LocationClient locationClient;

    private BaiduLocationHelper locationHelper;

    /**
     * Next 1-based page to request: raised by one after each non-empty page and set back to 1 when
     * a later page comes back empty.
     */
    private int pageIndex = 1;

    /**
     * Holds one uid per user of the last loaded page, in server order, so a radar position can be
     * turned into a uid.
     */
    private Vector<RadarEntity> radarEntities = new Vector<>();

    /**
     * 逻辑处理handler
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESET_LOACTIONCLIENT: {
                    // Stops the client that produced the last fix and swaps in a new one, which
                    // the next requestLocation passes to the helper.
                    locationClient.stop();
                    locationClient = new LocationClient(RadarActivity.this);
                }
                break;
            }
        }
    };

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_radar);
        ButterKnife.bind(this);
        // Registered so that onEventMainThread can close this screen; onDestroy unregisters it.
        MyApplication.getBus().register(this);
        setSlidrCanBack();
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130903136");
        ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(400, 400))
                .build();
        nearbyLoader = new SocialApi<>();
        dataList = new ArrayList<>();
        locationClient = new LocationClient(this);
        locationHelper = new BaiduLocationHelper();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在加载中...");
        if (deleteDialog == null) {
            deleteDialog = new TitleDialog(context);
        }
        deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        initListeners();
        requestLocation();
    }

    private void initListeners() {
        rlDeleteLoacation.setOnClickListener(this);
        tvViewAll.setOnClickListener(this);
        tvViewNext.setOnClickListener(this);
        tvViewDynamic.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        radarView.setOnLoadingStateChangedListener(this);
    }


    private void clearGeoLocation() {
        // The progress dialog is dismissed only on a ret of 0, right before the screen closes.
        progressDialog.show();
        nearbyLoader.deleteLbsInfo(new DefaultResultCallback<NearbyEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();

            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(NearbyEntity response) {
                onClearResult(response);
            }

            // A helper of the callback itself, so super.onResponse here is the
            // DefaultResultCallback handling, called before the result is checked.
            public void onClearResult(NearbyEntity result) {
                super.onResponse(result);
                if (result.getRet() == 0) {
                    Toast.makeText(context, "已清除地理位置", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    onBackPressed();
                }
                else {
                    Toast.makeText(RadarActivity.this, "清除地理位置失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void requestLocation() {
        // Starting the radar first fires onLoadingStart, which hides the bottom bar until loading
        // stops.
        radarView.startLoading();
        // When the check returns false nothing is started here; onRequestPermissionsResult starts
        // location for request code 124.
        if (PermissionChecker.checkGpsPermission(this)) {
            locationHelper.startLocation(locationClient, new BaiduLocationHelper.LocationCallback() {

                @Override
                public void response(BaiduEntity entity) {
                    // A null longitude or Double.MIN_VALUE counts as no fix. If GPS or Wi-Fi is
                    // available, the failure is put down to the app permission; otherwise the user
                    // is sent to system settings.
                    if (entity.getLongitude() != null && entity.getLongitude() != Double.MIN_VALUE) {
                        saveLocation(entity.getLongitude().toString(), entity.getLatitude().toString());
                    }
                    else {
                        if (isGpsEnabled() || isWifiConnected(RadarActivity.this)) {
                            showPermissionDialog();
                        }
                        else {
                            showGpsDialog();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 124 is handled; the permission request must use the same code.
        if (requestCode == 124) {
            // An empty grantResults, as when the request is interrupted, is treated like a denial
            // and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper.startLocation(locationClient, new BaiduLocationHelper.LocationCallback() {

                    @Override
                    public void response(BaiduEntity entity) {
                        if (entity.getLongitude() != null && entity.getLongitude() != Double.MIN_VALUE) {
                            saveLocation(entity.getLongitude().toString(), entity.getLatitude().toString());
                        }
                        else {
                            if (isGpsEnabled() || isWifiConnected(RadarActivity.this)) {
                                showPermissionDialog();
                            }
                            else {
                                showGpsDialog();
                            }
                        }
                    }
                });
            }
            else {
                finish();
                Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The OK button opens the general system settings and the radar screen stays open.
     */
    private void showGpsDialog() {
        TwoButtonDialog dialog = createSettingsDialog();
        dialog.showWithButtons("请检查是否开启GPS或Wifi", "去设置", "取消");
    }

    /**
     * Cannot be dismissed by back or outside taps. Both buttons close the screen; OK first opens
     * this app's details page, with the package name taken from resources.
     */
    private void showPermissionDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.setCancelable(false);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + ResourceUtil.getString(R.string.package_name)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                RadarActivity.this.finish();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RadarActivity.this.finish();
            }
        });
        dialog.showWithButtons("请检查是否打开定位权限", "去设置", "取消");
    }


    private void saveLocation(final String longitude, final String latitude) {
        // When the notice is not due, the fetch starts at once; otherwise only the notice's OK
        // button starts it.
        if (!AppSettings.getInstance().isShowRadarNotice()) {
            fetchNearby(longitude, latitude);
            handler.sendEmptyMessage(RESET_LOACTIONCLIENT);
        }
        else {
            // The flag is cleared before the dialog is shown, so the notice appears at most once
            // even if the screen is closed before OK is pressed.
            AppSettings.getInstance().setShowRadarNotice(false);
            // The dialog is built once and captures the coordinates of the first fix; a later show
            // reuses that listener and those coordinates.
            if (privacyDialog == null) {
                privacyDialog = CustomOneButtonDialog.create(context).setTitle("请注意")
                        .setContent("你可以看到你附近使用此功能的人和TA的动态，同样你也会被他们看到。\n\n你的地理位置信息会被自动保存一定时间，你也可以手动清除位置信息。\n\n不要轻信附近的陌生人，加为好友时要谨慎核实对方身份。如果对方发布的信息对你造成了骚扰，可向我们举报。")
                        .setOkText("知道了").setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                privacyDialog.dismiss();
                                fetchNearby(longitude, latitude);
                                //防止启用多个client，重置client
                                handler.sendEmptyMessage(RESET_LOACTIONCLIENT);
                            }
                        });
                privacyDialog.setCancelable(false);
                privacyDialog.show();
            }
            else {
                privacyDialog.show();
            }
        }
    }

    private void fetchNearby(final String longitude, final String latitude) {
        // The "RadarActivity" tag string is the same one onDestroy passes to
        // ImageLoader.cancelTag.
        nearbyLoader.loadNearList(longitude, latitude, 0, 0, 0,pageIndex,"RadarActivity", new DefaultResultCallback<NearbyEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Stopping the radar fires onLoadingStop, which brings the bottom bar back.
                radarView.stopLoading();
                Toast.makeText(RadarActivity.this, "网络开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(NearbyEntity response) {
                onNearbyResult(response);
            }

            public void onNearbyResult(final NearbyEntity result) {
                super.onResponse(result);
                Log.e("data","data:"+result.getData());
                if (result.getRet() == 0) {
                    if (result.getData() != null && !result.getData().isEmpty()) {
                        // Example: page 1 returns five users, so pageIndex becomes 2 and the next
                        // press asks for page 2. If page 2 is empty, pageIndex goes back to 1 and
                        // requestLocation runs again. If page 1 itself is empty, the radar just
                        // stops.
                        pageIndex++;
                        // The radar's taps give the index into this list.
                        radarEntities.clear();
                        for (NearbyEntity.DataEntity user : result.getData()) {
                            RadarEntity radarEntity = new RadarEntity();
                            radarEntity.setUid(user.getUid());
                            radarEntities.add(radarEntity);
                        }
                        radarView.setUserData(result.getData());
                        radarView.stopLoading();
                    }
                    else {
                        if (pageIndex != 1) {
                            pageIndex = 1;
                            requestLocation();
                        }
                        else {
                            radarView.stopLoading();
                        }
                    }
                }
                else {
                    // A non-zero ret leaves the radar loading, so the bottom bar is shown directly
                    // along with the server's text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rlBottom !=null) {
                                rlBottom.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(context, "" + result.getText(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * The position comes from the radar and indexes radarEntities, which matches the list given to
     * setUserData. The uid is passed as a String extra named "uid".
     */
    public void onRippleViewClicked(View view, int position) {
        Intent intent = new Intent(this, PersonHomeActivity.class);
        intent.putExtra("uid", "" + radarEntities.get(position).getUid());
        startActivity(intent);
    }


    /**
     * Returns the dialog unshown; the caller sets its texts through showWithButtons.
     */
    private TwoButtonDialog createSettingsDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.DialogTheme);

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        return dialog;
    }


    @Override
    protected void onDestroy() {
        ImageLoader.cancelTag("RadarActivity");
        // Drops a pending client reset so it cannot run against the client after the screen is
        // destroyed.
        handler.removeMessages(RESET_LOACTIONCLIENT);
        MyApplication.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // False when there is no active network or the active network is not Wi-Fi.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.tv_view_all:
                startActivity(new Intent(this, PaiNearActivity.class));
                break;
            case R.id.tv_view_next:
                // Locates again and fetches the page in pageIndex, which steps through the pages
                // of nearby users.
                requestLocation();
                break;
            case R.id.tv_view_dynamic: {
                Intent intent = new Intent(this, PaiNearActivity.class);
                intent.putExtra("show_dynamic", true);
                startActivity(intent);
                break;
            }
            case R.id.rl_delete_location:
                if (deleteDialog == null) {
                    deleteDialog = new TitleDialog(context);
                }
                // The OK and cancel listeners are set again each time the dialog is shown; only OK
                // triggers the server-side delete.
                deleteDialog.showWithTitle("清除位置信息并退出", "清除位置信息后，别人将不能查看到你", "确定", "取消");
                deleteDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        clearGeoLocation();
                    }
                });

                deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onLoadingStart() {
        // The null check covers calls that come after unbinding or before binding.
        if (rlBottom!=null) {
            rlBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingStop() {
        if (rlBottom!=null) {
            rlBottom.setVisibility(View.VISIBLE);
            rlDeleteLoacation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any EventModel posted on the bus closes this screen, whatever it carries.
     */
    public void onEventMainThread(EventModel event) {
        finish();
    }
}
