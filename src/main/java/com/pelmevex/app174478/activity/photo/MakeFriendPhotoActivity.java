/*
 * Shows a user's photos in a three-column grid and decides, for each tapped photo, whether to open
 * a full-screen viewer or show a dialog. initData sets the layout, binds views, registers with the
 * app bus and calls initView. initView reads the photo list and status codes from the launching
 * intent and builds a parallel list of attachments for the viewer. A tap reaches openPhoto, where
 * the first photo is handled separately and the others pass a review-status check, then a
 * tipsStatus switch. reviewStatus can change through onEvent while the screen is open, and
 * onDestroy unregisters from the bus.
 */
package com.pelmevex.app174478.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.EditPersonInfoActivity;
import com.pelmevex.app174478.fragment.adapter.PhotoAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.TypeModel;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;
import com.pelmevex.app174478.wedgit.ThreeTextDialog;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;

import java.util.ArrayList;
import java.util.List;

public class MakeFriendPhotoActivity extends BaseActivity {
    /**
     * One notice dialog is reused for every message, and its texts and listener are replaced on
     * each tap.
     */
    private ThreeTextDialog tipDialog;
    private TwoButtonDialog confirmDialog;
    private List<PhotoInfoEntity> photoList;
    /**
     * Kept index-aligned with photoList, so a grid position also indexes this list when it is
     * passed to the viewer.
     */
    private ArrayList<AttachesEntity> attachesList;
    private PhotoAdapter adapter;
    /**
     * Both are read once from the intent and default to 0. maskStatus 3 lets a tap on the first
     * photo open every photo, and tipsStatus selects what a tap on any later photo does.
     */
    private int tipsStatus, maskStatus;
    /**
     * -1 means no review status was passed, and the review check in openPhoto is then
     * skipped.
     */
    private int reviewStatus = -1;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_make_friend_photo);
        // Binding must come before initView, which uses rv_content.
        ButterKnife.bind(this);
        setSlidrCanBack();
        MyApplication.getBus().register(this);
        initView();
    }

    private void initView() {
        tipDialog = new ThreeTextDialog(this);
        confirmDialog = new TwoButtonDialog(this);
        photoList = new ArrayList<>();
        attachesList = new ArrayList<>();
        // Null when the extra is absent, which leaves both lists empty and the grid blank.
        ArrayList<PhotoInfoEntity> photoData = (ArrayList<PhotoInfoEntity>) getIntent().getSerializableExtra("PHOTO_DETAIL");
        maskStatus = getIntent().getIntExtra("MASK_STATUS", 0);
        tipsStatus = getIntent().getIntExtra("TIPS_STATUS", 0);
        reviewStatus = getIntent().getIntExtra("review_status_me", -1);
        if (photoData != null) {
            photoList.addAll(photoData);
            // Each attachment copies the url, big url and size of the photo at the same index, so
            // photo 2 becomes attachment 2.
            for (int i = 0; i < photoData.size(); i++) {
                AttachesEntity attachment = new AttachesEntity();
                PhotoInfoEntity entity = photoData.get(i);
                // Every entity gets the same maskStatus before the adapter receives it, because
                // photoList holds these same objects.
                entity.setMaskStatus(maskStatus);
                attachment.setUrl(entity.getUrl());
                attachment.setBig_url(entity.getBig_url());
                attachment.setWidth(entity.getWidth());
                attachment.setHeight(entity.getHeight());
                attachesList.add(attachment);
            }
        }
        adapter = new PhotoAdapter(this, photoList);
        // With three columns, position 4 sits in the second row, second column.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(adapter);
        adapter.setItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openPhoto(position);
            }
        });
    }

    @OnClick({R.id.rl_finish})
    public void onClick(View view) {
        // Wired to rl_finish by the generated binding, and the view argument is not used.
        finish();
    }

    private void openPhoto(int position) {
        // The first photo can always be opened; the others depend on the review and privacy status
        if (position == 0) {
            ArrayList<AttachesEntity> list = new ArrayList<AttachesEntity>();
            // Any mask status except 3 gives the viewer only the first attachment. With 3 the
            // viewer gets all attachments and opens on the first.
            if (maskStatus != 3) {
                list.add(attachesList.get(0));
            } else {
                list.addAll(attachesList);
            }
            Intent intent = new Intent(MakeFriendPhotoActivity.this, PhotoSeeAndSaveActivity.class);
            intent.putExtra("photo_list", list);
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            // The review check runs only when maskStatus is 1 and the intent or a bus event
            // supplied a status. For example, maskStatus 1 with reviewStatus 0 shows the pending
            // notice and returns before tipsStatus is read.
            if (maskStatus == 1 && reviewStatus != -1) {
                // Status 2 offers a dialog whose OK button opens EditPersonInfoActivity with type
                // 2.
                if (reviewStatus == 2) {
                    confirmDialog.showWithButtons("对不起，您的资料未通过审核。更新资料并且通过，才能查看隐藏信息哦！"
                            , "去更新", "取消");
                    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            Intent mIntent = new Intent(MakeFriendPhotoActivity.this, EditPersonInfoActivity.class);
                            mIntent.putExtra("type", 2);
                            startActivity(mIntent);
                        }
                    });
                    // Returning here keeps the viewer closed even when tipsStatus is 0.
                    return;
                } else if (reviewStatus == 0) {
                    tipDialog.setTexts("资料审核中，请耐心等待", "确定");
                    tipDialog.show();
                    tipDialog.setSecondClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                    return;
                } else if (reviewStatus == 1) {

                } else if (reviewStatus == 3) {

                }
            }
            // Reached for positions above 0 when no review branch returned, including review
            // status 1 or 3. A tipsStatus outside 0 to 4 does nothing.
            switch (tipsStatus) {
                case 0:
                    Intent intent = new Intent(MakeFriendPhotoActivity.this, PhotoSeeAndSaveActivity.class);
                    // Unlike position 0, the viewer gets the full attachment list and the tapped
                    // position, so position 2 opens on the third photo.
                    intent.putExtra("photo_list", attachesList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    break;
                case 1:
                    tipDialog.setTexts("对不起，此信息私密无权查看", "知道了");
                    tipDialog.show();
                    // The listener is set after show, and each tap replaces the one set before.
                    tipDialog.setSecondClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                    break;
                case 2:
                    tipDialog.setTexts("对不起，该用户设置了仅好友查看，需要相互关注哦", "知道了");
                    tipDialog.show();
                    tipDialog.setSecondClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                    break;
                case 3:
                    // Same flow as review status 2, but the editor opens without a type extra.
                    confirmDialog.showWithButtons("查看隐藏信息，需要先完善自己的资料哦！", "去完善",
                            "取消");
                    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            Intent mIntent = new Intent(MakeFriendPhotoActivity.this, EditPersonInfoActivity.class);
                            startActivity(mIntent);
                        }
                    });
                    break;
                case 4:
                    // The OK button leads to LoginActivity, and cancel only closes the dialog.
                    confirmDialog.showWithButtons("想看隐藏信息，也先登录下嘛~", "立即登录", "取消");
                    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            Intent mIntent = new Intent(MakeFriendPhotoActivity.this, LoginActivity.class);
                            startActivity(mIntent);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Delivered through the bus registered in initData. The new value is read only on the next
     * tap, so a dialog already showing is not changed.
     */
    public void onEvent(TypeModel status) {
        reviewStatus = status.getType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery and matches the register call in initData.
        MyApplication.getBus().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity the same way the rl_finish click does.
        finish();
    }
}
