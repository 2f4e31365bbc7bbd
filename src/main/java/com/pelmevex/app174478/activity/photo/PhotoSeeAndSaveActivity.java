/*
 * Shows a swipeable full-screen pager of images passed in the launching Intent, in one of three
 * modes: album mode with captions, avatar viewing with no controls, or a plain photo list with a
 * page counter and save button. initData builds photoList and, in album mode, contentList; it then
 * calls initView to wire the listeners and setupAdapter to fill the pager. In album mode both
 * lists grow in step, one caption entry per attachment, so a page index is valid for either list.
 * Selecting the second-to-last page triggers loadAlbumPage, which appends more entries. Saving
 * copies the current image from the image pipeline's disk cache into the app's images directory.
 */
package com.pelmevex.app174478.activity.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.photo.adapter.PhotoPagerAdapter;
import com.pelmevex.app174478.activity.photo.photodraweeview.MultiTouchViewPager;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.AlbumContentEntity;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.entity.pai.UserAlbumEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoSeeAndSaveActivity extends BaseActivity {


    @BindView(R.id.viewpager)
     MultiTouchViewPager viewpager;
    @BindView(R.id.tv_num)
     TextView tv_num;
    /**
     * Intent extra key for a List of AttachesEntity, read only when the album list yields no
     * images.
     */
    public static final String PHOTO_LIST = "photo_list";
    @BindView(R.id.btn_save)
     Button btn_save;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Images shown by the pager, indexed by page position; counter, save and load-more lookups all
     * index into it.
     */
    private List<AttachesEntity> photoList = new ArrayList<>();
    /**
     * Caption text and side id per image, parallel to photoList in album mode and empty otherwise.
     */
    private List<AlbumContentEntity> contentList = new ArrayList<>();
    private PhotoPagerAdapter photoAdapter;
    /**
     * Intent extra key for the starting page; it defaults to 0.
     */
    public static final String POSITION = "position";

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photoseeandsave);
        // Must follow setContentView so the generated binding can find the views in the inflated
        // layout.
        ButterKnife.bind(this);
        setSlidrCanBack();
        model = new ProfileApi<>();
        List<UserAlbumEntity.DataEntity> albumList = (List<UserAlbumEntity.DataEntity>) getIntent().getExtras().get(ALBUM_LIST);
        isViewAvator = getIntent().getBooleanExtra(VIEW_AVATOR, false);
        if (albumList != null && albumList.size() > 0) {
            // Each album entry adds every attachment to photoList and one caption entry per
            // attachment to contentList, in the same order.
            for (UserAlbumEntity.DataEntity data : albumList) {
                for (AttachesEntity attachesEntity : data.getAttaches()) {
                    contentList.add(new AlbumContentEntity(attachesEntity.getContent(), attachesEntity.getSide_id()));
                }
                photoList.addAll(data.getAttaches());
            }
            // UID is read only in album mode, where loadAlbumPage needs it.
            uid = (int) getIntent().getExtras().get(UID);
            isAlbumMode = true;
        }
        // Album mode takes precedence over avatar viewing; only the plain mode shows the counter
        // and save button.
        if (isAlbumMode) {
            btn_save.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
        } else if (isViewAvator) {
            btn_save.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        } else {
            btn_save.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        }
        // Falls back to the PHOTO_LIST extra only when the album list added nothing; a failed cast
        // shows a toast and closes the screen.
        if (photoList != null && photoList.size() == 0) {
            try {
                photoList = (List<AttachesEntity>) getIntent().getExtras().get(PHOTO_LIST);
            } catch (Exception e) {
                Toast.makeText(context, "图片不能为空哦……", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        currentPosition = getIntent().getExtras().getInt(POSITION, 0);
        // A missing or empty list ends the activity before any listener or adapter is set up.
        if (photoList != null && !photoList.isEmpty()) {
            initView();
            setupAdapter();
        } else {
            Toast.makeText(context, "图片不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (isAlbumMode) {
            showCaption(currentPosition);
        }
    }

    /**
     * Holds only the starting page; later code uses the selected page index or
     * viewpager.getCurrentItem() instead.
     */
    private int currentPosition = 0;
    private boolean isAlbumMode = false;

    /**
     * Shows the caption at index and replaces the click listener so a tap opens PaiDetailActivity
     * with that entry's side id as the string extra "id"; it is re-run on each page change to
     * follow the current page.
     */
    private void showCaption(final int index) {
        tvContent.setText(contentList.get(index).getContent());
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumContentEntity album = contentList.get(index);
                Intent pai_detail =
                    new Intent(PhotoSeeAndSaveActivity.this, PaiDetailActivity.class);
                pai_detail.putExtra("id", album.getSide_id() + "");
                startActivity(pai_detail);
            }
        });
    }

    private void initView() {
        // 设置 当前显示页码，全部页码
        tv_num.setText((currentPosition + 1) + "/" + photoList.size());
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("onClick", "点击保存图片");
                saveImage();
            }
        });
        // 对viewpager  设置监听
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int tag) {
                tv_num.setText((tag + 1) + "/" + photoList.size());
                updateSaveButton(tag);
                if (isAlbumMode) {
                    showCaption(tag);
                }
                // With 10 captions, selecting index 8 requests more, passing the last caption's
                // side id as the page argument; the flag blocks repeat requests until onError or
                // onResponse clears it. In non-album mode contentList is empty, so this needs tag
                // == -1, which a page index never is.
                if (tag == contentList.size() - 2 && !isLoadingMore) {
                    isLoadingMore = true;
                    loadAlbumPage(uid,
                        contentList.get(contentList.size() - 1).getSide_id());

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * User id from the UID extra, passed to loadAlbumPage.
     */
    private int uid;

    private void setupAdapter() {
        photoAdapter = new PhotoPagerAdapter(this, this);
        photoAdapter.addData(photoList);
        viewpager.setAdapter(photoAdapter);
        // The start page is set before updateSaveButton so the button matches the image first
        // shown.
        viewpager.setCurrentItem(currentPosition);
        updateSaveButton(currentPosition);
    }

    /**
     * Only in plain mode: http URLs show the save button, local /storage/ paths hide it, and any
     * other prefix leaves it as it is. Appending "" turns a null URL into "null", so startsWith
     * cannot hit a null.
     */
    private void updateSaveButton(final int position) {
        if (!isAlbumMode && !isViewAvator) {
            String image_url = photoList.get(position).getBig_url() + "";
            if (image_url.startsWith("http")) {
                btn_save.setVisibility(View.VISIBLE);
            } else if (image_url.startsWith("/storage/")) {
                btn_save.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True while an album page request is in flight.
     */
    private boolean isLoadingMore = false;
    private ProfileApi<UserAlbumEntity> model;

    /**
     * Fetches more album entries and appends them to photoList, contentList and the adapter in the
     * same order.
     */
    private void loadAlbumPage(final int usrid, final int page) {
        model.loadGallery(usrid, page, new DefaultResultCallback<UserAlbumEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception error) {
                super.onError(request, error);
                isLoadingMore = false;
            }

            @Override
            public void onResponse(UserAlbumEntity entity) {
                super.onResponse(entity);
                // A ret of 0 is success; any other value shows the server's text.
                if (entity.getRet() == 0) {
                    if (entity.getData().size() > 0) {
                        List<UserAlbumEntity.DataEntity> datas = entity.getData();
                        List<AttachesEntity> ents = new ArrayList<>();
                        for (UserAlbumEntity.DataEntity item : datas) {
                            ents.addAll(item.getAttaches());
                            for (AttachesEntity ae : item.getAttaches()) {
                                contentList.add(
                                    new AlbumContentEntity(ae.getContent(), ae.getSide_id()));
                            }
                        }
                        // photoList must grow along with the adapter, since the counter and save
                        // lookups index photoList.
                        photoList.addAll(ents);
                        photoAdapter.addData(ents);
                    }
                } else {
                    Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                }
                // Cleared after success and after a non-zero ret alike, so a later page selection
                // can request again.
                isLoadingMore = false;
            }
        });
    }

    /**
     * Saves only when the current page's image is in the pipeline's main disk cache; otherwise it
     * returns with no file and no toast.
     */
    private void saveImage() {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        // Starts as the images directory so it can be created, then is reassigned to the target
        // file.
        File savedFile = new File(AppConfig.imagesDir);
        if (!savedFile.exists()) {
            savedFile.mkdirs();
        }
        ImageRequest imageRequest =
            ImageRequest.fromUri(photoList.get(viewpager.getCurrentItem()).getBig_url());
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            // The cached resource is cast to FileBinaryResource to reach its file on disk.
            File cacheFile = ((com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();// 文件
            // 用于识别图片格式的输入流
            FileInputStream formatStream = null;
            try {
                // A separate stream is opened for format detection, because the checker reads
                // bytes from it; the copy then opens a fresh stream from the start of the file.
                formatStream = new FileInputStream(cacheFile);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
            // 保存失败原因，为null表示没有发生IO异常
            String message = null;
            String type;
            try {

                // A null extension is treated as png.
                type = com.facebook.imageformat.ImageFormatChecker.getImageFormat(formatStream).getFileExtension();
                if (type == null) {
                    type = "png";
                }
                // The file is named by the current milliseconds plus an extension: jpeg becomes
                // .jpg, gif stays .gif, and every other format becomes .png.
                if (type.toLowerCase().equals("gif")) {
                    // gif文件类型
                    savedFile = new File(AppConfig.imagesDir + System.currentTimeMillis() + ".gif");
                } else if (type.toLowerCase().equals("jpeg")) {
                    // jepg文件类型
                    savedFile = new File(AppConfig.imagesDir + System.currentTimeMillis() + ".jpg");
                } else if (type.toLowerCase().equals("png")) {
                    // png文件类型
                    savedFile = new File(AppConfig.imagesDir + System.currentTimeMillis() + ".png");
                } else {
                    savedFile = new File(AppConfig.imagesDir + System.currentTimeMillis() + ".png");
                }
                // 创建输出流
                fos = new FileOutputStream(savedFile);
                // 创建输入流
                fis = new FileInputStream(cacheFile);
                copyStream(fis, fos);

            } catch (IOException e) {
                e.printStackTrace();
                // message stays null on success, becomes empty for a generic failure, or holds a
                // reason when storage permission was denied.
                if (e.getMessage().contains("Permission denied")) {
                    message = "请检查存储权限";
                } else {
                    message = "";
                }
            } finally {

                // All three streams are closed here whether the copy succeeded or threw.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (formatStream != null) {
                    try {
                        formatStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The media scan broadcast for savedFile is sent after a failure as well as after
                // a success.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(savedFile);
                intent.setData(uri);
                context.sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦

                // The toast follows the message: null means success, empty means a plain failure,
                // and otherwise the reason is appended.
                if (message == null) {
                    Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                } else if (StringUtils.isEmpty(message)) {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "保存失败," + message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read; the caller
     * closes both streams.
     */
    private void copyStream(FileInputStream is, FileOutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    /**
     * Intent extra key for the album entries that switch on album mode.
     */
    public static final String ALBUM_LIST = "album_list";
    public static final String UID = "uid";
    /**
     * Intent extra key for the flag that hides the counter, caption and save button.
     */
    public static final String VIEW_AVATOR = "view_avator";
    private boolean isViewAvator = false;

    /**
     * Closes the activity directly on back press.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
