/*
 * Hosts a VideoGridFragment in the window's content area, adding it only when no fragment tagged
 * "ImageGridActivity" exists, so a recreated activity reuses the restored fragment instead of
 * stacking a second one; back simply finishes.
 */
package com.pelmevex.app174478.activity.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ImageGridActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new VideoGridFragment(), "ImageGridActivity");
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
