/*
 * Lists the current user's pending video publishes and shows the compress and upload progress that
 * UpLoadService reports for them. initData binds views, creates the adapter, fills it from stored
 * Pai_PublishEntity rows, and then binds the service. Once the service connects, this activity
 * registers itself as the binder's UploadListener. Each listener callback moves onto the UI thread
 * and forwards to the adapter, keyed by the publish record id. When an upload finishes and the
 * adapter has no items left, the screen closes. onDestroy unbinds the service.
 */
package com.pelmevex.app174478.activity.Pai;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.adapter.UploadVideoAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.entity.video.VideoUploadStateEntity;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.DateUtil;
import com.pelmevex.app174478.util.FileSizeUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadVideoActivity extends BaseActivity implements View.OnClickListener, UpLoadService.UploadListener {

    @BindView(R.id.btn_finish)
    RelativeLayout btnFinish;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private UpLoadService.UploadBinder binder;
    private List<VideoUploadStateEntity> uploadList;
    private UploadVideoAdapter adapter;

    /**
     * The binder is cast to UpLoadService.UploadBinder, so the service's onBind must return that
     * type. On disconnect the old binder and listener are left as they are.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (UpLoadService.UploadBinder) service;
            binder.setUploadListener(UploadVideoActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upload_video);
        ButterKnife.bind(this);
        setSlidrCanBack();
        // initView must run before loadUploadList because setData needs the adapter. The service
        // is bound last, so no progress callback can reach the adapter before its list is set.
        initView();
        loadUploadList();
        bindUploadService();
    }

    private void initView() {
        adapter = new UploadVideoAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        btnFinish.setOnClickListener(this);
    }

    private void loadUploadList() {
        // Selects this uid's publish rows, newest id first, so the list shows the latest publishes
        // at the top.
        List<Pai_PublishEntity> models = new Select()
                .from(Pai_PublishEntity.class)
                .where(" uid = ? ", MyApplication.getInstance().getUid())
                .orderBy(" id desc")
                .execute();
        LogUtil.log("pai_publishList size====>"+models.size());
        // An existing list is appended to rather than replaced; initData calls this only once.
        if(uploadList == null){
            uploadList = new ArrayList<>();
        }
        for(Pai_PublishEntity model : models){
            // A row is kept only when it has a video, is in state 1 or 2, and its local file still
            // exists. The null check comes first so getUrl is never called on a missing video.
            if(model.getVideo() != null
                    && ((model.getState()==1) || ( model.getState() ==2))
                    && TempFileUtil.isFileExists(model.getVideo().getUrl())){
                int duration = VideoUtils.getVideoDuration(model.getVideo().getUrl());
                VideoUploadStateEntity entity = new VideoUploadStateEntity();
                // The publish record id becomes the item id, and every service callback below
                // addresses items by that id.
                entity.setId(model.getId());
                entity.setPath(model.getVideo().getUrl());
                // Both progress values start at 0.0; the service callbacks advance them later.
                // Duration is formatted by DateUtil and size is measured in KB.
                entity.setCompressProgress(0.0);
                entity.setUploadProgress(0.0);
                entity.setState(model.getState());
                entity.setDuration(DateUtil.formatDuration(duration));
                entity.setFileSize(FileSizeUtil.getFileSize(model.getVideo().getUrl(),FileSizeUtil.SIZETYPE_KB));
                uploadList.add(entity);
            }
        }
        adapter.setData(uploadList);
    }

    private void bindUploadService() {
        Intent intent = new Intent(this, UpLoadService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    public void onCompressStart(final long id) {
        // Service callbacks are posted with runOnUiThread because RecyclerView adapter changes
        // must happen on the main thread. If the caller is already on the UI thread, the runnable
        // runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("id===>"+id+"  onCompressStart");
                adapter.startCompress(id);
            }
        });
    }

    @Override
    public void onCompressProgress(final long id, final double progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("id===>"+id+"compress progress====>"+progress);
                adapter.updateCompressProgress(id,progress);
            }
        });
    }

    @Override
    public void onCompressFinish(final long id) {
        // Only logs; the adapter moves to the next phase when onUploadStart arrives with the
        // upload size.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("id===>"+id+"  onCompressFinish");
            }
        });
    }

    @Override
    public void onUploadStart(final long id, final double size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.startUpload(id,size);
                LogUtil.log("id===>"+id+"  onUploadStart");
            }
        });
    }

    @Override
    public void onUploadProgress(final long id, final double progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateUploadProgress(id,progress);
                LogUtil.log("id===>"+id+"  onUploadProgress===>"+progress);
            }
        });
    }

    @Override
    public void onUploadFinish(final long id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("id===>"+id+"  onUploadFinish");
                adapter.finishUpload(id);
                // Runs after finishUpload, so the screen closes as soon as no tracked item is
                // left.
                if(adapter.getData().size() <= 0 ){
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in initData; the connection object must be the same one that was
        // bound.
        unbindService(connection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    /**
     * Back closes the screen directly without running any other default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
