/*
 * Shows the image named by the intent's "path" extra inside a ClipImageLayout. When confirmed, it
 * saves the clipped bitmap to a file chosen from the intent extras. onCreate decodes the image at
 * screen size and hands it to the layout. The confirm click clips it, picks the target path,
 * writes it with BitmapSaver and records that path as the only entry of MyApplication's selected
 * images. croppedBitmap holds the loaded bitmap first and then the clipped one.
 */
package com.pelmevex.app174478.activity.My;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.view.ClipImageLayout;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StatusBarUtil;

import java.io.File;
import java.io.IOException;

/**
 * 裁剪图片
 */
public class CropImageActivity extends BaseActivity {
    private Bitmap croppedBitmap;
    @BindView(R.id.id_clipImageLayout)
    ClipImageLayout mClipImageLayout;


    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop_image);
        ButterKnife.bind(this);
    }

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.setTranslucentStatus(this);
    }

    /**
     * The confirm case falls through into the cancel case, so both end by finishing. Only a
     * successful save sets RESULT_OK.
     */
    @OnClick({R.id.btn_ok, R.id.rl_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("正在裁剪照片...");
                dialog.show();
                // A null clip skips saving and leaves the result unset.
                croppedBitmap = mClipImageLayout.clip();
                if (croppedBitmap != null) {
                    try {
                        boolean isZxing = getIntent().getBooleanExtra("isZxing", false);
                        String isPhoto = getIntent().getStringExtra("isPhoto");
                        File file;
                        // isZxing true uses zxingImagePath. Otherwise, an isPhoto extra of "photo"
                        // gets a new time-stamped .jpg under the pictures temp dir, and any other
                        // value, including a missing extra, uses faceImagePath.
                        if (isZxing) {
                            file = new File(AppConfig.zxingImagePath);
                            Log.d("zing_path", AppConfig.zxingImagePath);
                        } else {
                            if ("photo".equals(isPhoto)) {
                                // The new photo path is stored in AppConfig.croppedPhotoPath, where
                                // other code can read it after this activity finishes.
                                AppConfig.croppedPhotoPath = AppConfig.picturesTempDir + MyApplication.getInstance().getResources().getString(R.string.app_name_pinyin) + File.separator + System.currentTimeMillis() + ".jpg";
                                file = new File(AppConfig.croppedPhotoPath);
                                ResourceUtil.createDir(AppConfig.picturesTempDir + MyApplication.getInstance().getResources().getString(R.string.app_name_pinyin) + File.separator);
                            } else {
                                file = new File(AppConfig.faceImagePath);
                            }
                        }
                        Log.e("CropImageActivity", "isZxing:" + isZxing + "file:" + file.getAbsolutePath());
                        try {
                            // If nothing exists at the path, mkdirs creates it as a directory
                            // chain, and the delete below then removes its last part, leaving the
                            // parent folders. A file already at the path is deleted. Errors here
                            // are only logged.
                            if (!file.exists()) {

                                file.mkdirs();
                            }
                            if (file.exists()) {
                                file.delete();
                            } else {
                                file.createNewFile();
                            }
                        } catch (Exception e) {
                            Log.e("CropImageActivity", "file" + e.toString());
                        }
                        Log.e("CropImageActivity", "file:" + file.getAbsolutePath());
                        // Emptied first so the list holds only this crop's path.
                        MyApplication.getmSeletedImg().clear();
                        MyApplication.getmSeletedImg().add(file
                                .getAbsolutePath());
                        BitmapSaver.saveBitmap(croppedBitmap, file,
                                90);
                        setResult(RESULT_OK);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("CropImageActivity", e.toString());
                        Toast.makeText(this, "裁剪图片失败", Toast.LENGTH_SHORT).show();
                    }

                }
                dialog.dismiss();
                // 裁剪完成后继续执行下面的 finish()
            case R.id.rl_finish:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mClipImageLayout must already be bound when super.onCreate returns, since it is used a
        // few lines below.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在加载图片");
        dialog.show();
        int wid = ResourceUtil.getScreenWidth(this);
        final int hig = ResourceUtil.getScreenHeight(this);
        // Decoded against the screen width and height.
        croppedBitmap = ImageUtils.decodeBitmap(path, wid, hig);

        mClipImageLayout.setImageBitmap(croppedBitmap);
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        croppedBitmap = null;
    }


    /**
     * Creates only the last directory of filePath (mkdir, not mkdirs) and ignores any exception.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }

}
