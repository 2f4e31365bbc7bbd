/*
 * Shows the draft videos returned by DraftService in a three-column grid, with a toolbar label
 * that switches the adapter in and out of edit mode. initData sets the layout, registers on the
 * application bus, binds views, loads the list and the "content" intent extra, then builds the
 * adapter. onResume reloads the list from DraftService and calls notifyDataSetChanged. The bus
 * registration lasts until onDestroy, and a TopicHolderB event posted while registered finishes
 * the activity.
 */
package com.pelmevex.app174478.activity.Pai;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.adapter.TempVideoAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.pai.TempVideoEntity;
import com.pelmevex.app174478.event.setting.TopicHolderB;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.util.LogUtil;

import java.util.List;

public class TempVideoActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TempVideoAdapter adapter;
    private List<TempVideoEntity> videoList;

    private RelativeLayout rlFinish;
    private TextView toolRight;
    private String content;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_temp_video);
        MyApplication.getBus().register(this);

        // The order matters. The views and videoList/content must be set before
        // initView builds the adapter and attaches the listeners.
        bindViews();
        loadVideoList();
        initView();
    }

    private void initView() {
        layoutManager = new GridLayoutManager(this,3);
        // The lookup reads the adapter field only when the grid lays out, so it can be installed
        // before the adapter is created a few lines below. With three spans per row, a type-3 item
        // fills the row and every other item takes one third.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 3 take the full row
                return adapter.getItemViewType(position) == 3?3:1;
            }
        });
        adapter = new TempVideoAdapter(this,videoList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Hands the adapter the text received through the intent extra, which may be null when the
        // extra is absent.
        adapter.setContent(content);
        rlFinish.setOnClickListener(this);
        toolRight.setOnClickListener(this);
    }

    /**
     * DraftService.init runs before getTempVideos on every call, including each reload from
     * onResume. getStringExtra returns null, not an exception, when the extra is missing, so
     * content is set to the empty string only if reading the intent throws.
     */
    private void loadVideoList() {
        DraftService.init();
        videoList = DraftService.getTempVideos();
        LogUtil.log("--------videoentity size:"+ videoList.size());
        try{
            content = getIntent().getStringExtra("content");
        }catch(Exception e){
            content = "";
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rlFinish = (RelativeLayout) findViewById(R.id.rl_finish);
        toolRight = (TextView) findViewById(R.id.tool_right);
    }

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVideoList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_finish:
                closeActivity();
                break;
            case R.id.tool_right:
                // The label text is the only record of the current mode, so it must stay in step
                // with the adapter: each tap flips the label between the two literals and toggles
                // switchEditMode exactly once.
                if(toolRight.getText().toString().equals("编辑")){
                    toolRight.setText("完成");
                }else{
                    toolRight.setText("编辑");
                }
                adapter.switchEditMode();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the slide-out animation, then still passes the key on to the
        // default handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * overridePendingTransition has to come right after finish to take effect: 0 means no enter
     * animation for the screen below, and the exit slides out toward the top.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_top);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
    }

    /**
     * Called by the application bus, which is registered in initData.
     */
    public void onEvent(TopicHolderB holderB){
        finish();
    }
}
