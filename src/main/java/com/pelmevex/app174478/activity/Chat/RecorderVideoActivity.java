package com.pelmevex.app174478.activity.Chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelmevex.app174478.base.BaseActivity;

/**
 * Records one short video with the device's camera app and hands its content Uri back under the
 * "uri" extra (RESULT_OK). Cancelling, or a device without a camera app, returns RESULT_CANCELED.
 */
public class RecorderVideoActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void setupBeforeCreate() {
        setIsShowLoadingView(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // After a recreation the capture request is still pending, so it is not sent again.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        if (capture.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && uri != null) {
            Intent result = new Intent();
            result.putExtra("uri", uri);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
