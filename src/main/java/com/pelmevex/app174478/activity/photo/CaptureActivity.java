package com.pelmevex.app174478.activity.photo;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.jsbridge.params2.StringValueParams;
import com.pelmevex.app174478.scanner.decoding.BitmapLoader;

/**
 * QR code scanner: reads the camera's preview frames until one holds a QR code. "type" 0 opens it
 * from the discovery page, where a scanned link opens in the web page screen and other text is
 * shown; 1 from a web page's scan request, whose page gets the text (or, when the scan is left
 * without one, null) as a StringValueParams on the bus.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private int type;
    private Camera camera;
    /** True while a frame is being decoded; later frames are skipped until it ends. */
    private boolean decoding;
    private boolean done;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_capture);
        setSlidrCanBack();
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * Decodes one NV21 frame at a time on its own thread; its luminance is the frame's first plane.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (decoding || done || data == null) {
            return;
        }
        decoding = true;
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = BitmapLoader.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false));
                } catch (Exception e) {
                    // No QR code in this frame.
                }
                final String found = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (found != null && !done && !isFinishing()) {
                            deliver(found);
                        }
                    }
                });
            }
        }).start();
    }

    private void deliver(String text) {
        done = true;
        closeCamera();
        if (type == 1) {
            MyApplication.getBus().post(new StringValueParams(text));
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        // A web page that asked for the scan gets its answer either way.
        if (type == 1 && !done) {
            done = true;
            MyApplication.getBus().post(new StringValueParams(null));
        }
        super.onDestroy();
    }
}
