/*
 * Holds one lazily created instance whose pay method gates a payment on the fine-location
 * permission: without the permission it asks for it and returns, and with it the method only logs
 * and shows a not-supported message.
 */
package com.pelmevex.app174478.util.payment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.pelmevex.app174478.util.LogUtil;

/**
 * 银联 POS 支付入口（网页 jumpPos 或 pos:// 链接打开）。支付需要定位权限：没有权限时先申请
 * （请求码 124，MainTabActivity 在授权后再次调用 pay）。本应用没有集成银联支付 SDK，
 * 有权限时提示该支付方式不可用。
 */
public class UnionPayHelper {

    public static final int REQUEST_LOCATION_PERMISSION = 124;

    private static UnionPayHelper instance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized UnionPayHelper getInstance() {
        if (instance == null) {
            instance = new UnionPayHelper();
        }
        return instance;
    }

    private UnionPayHelper() {
    }

    public void pay(Activity activity) {
        // The result of the permission request goes to the activity, not to this class, which
        // keeps no state about it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        LogUtil.d("UnionPayHelper", "POS payment is not available");
        Toast.makeText(activity, "暂不支持POS支付", Toast.LENGTH_SHORT).show();
    }
}
