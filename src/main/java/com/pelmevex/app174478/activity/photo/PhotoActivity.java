package com.pelmevex.app174478.activity.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.video.EditVideoActivity;
import com.pelmevex.app174478.entity.photo.FileEntity;
import com.pelmevex.app174478.util.DateUtil;
import com.pelmevex.app174478.base.BaseActivity;

/**
 * Picks images from the device's gallery. "PHOTO_NUM" is the most that may be picked (preselected
 * images included), and the images already in MyApplication.getmSeletedImg() start out picked.
 * "完成" replaces that list with the picked paths in picking order and returns RESULT_OK, handing
 * "ADD_POSITION" and "OPTION_ID" back as "BACK_POSITION" and "BACK_OPTIONID" (-1 when not given);
 * backing out leaves the list untouched. With "SHOW_VIDEO" the gallery's videos come first; tapping
 * one opens the video editor with it. "show_take_photo" is not used: this page offers no camera.
 */
public class PhotoActivity extends BaseActivity {

    private int maxCount;
    private int addPosition;
    private int optionId;
    private boolean fromForum;
    private final List<String> allPhotos = new ArrayList<>();
    private final List<FileEntity> videos = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private Button doneButton;
    private PhotoGridAdapter gridAdapter;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("PHOTO_NUM", 9);
        addPosition = intent.getIntExtra("ADD_POSITION", -1);
        optionId = intent.getIntExtra("OPTION_ID", -1);
        fromForum = intent.getBooleanExtra("FROM_FORUM", false);
        if (MyApplication.getmSeletedImg() != null) {
            selected.addAll(MyApplication.getmSeletedImg());
        }
        loadGallery();
        if (intent.getBooleanExtra("SHOW_VIDEO", false)) {
            loadVideos();
        }
        setContentView(R.layout.activity_photo);
        setSlidrCanBack();
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.recyclerView);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        gridAdapter = new PhotoGridAdapter();
        grid.setAdapter(gridAdapter);
        doneButton = (Button) findViewById(R.id.btn_commit);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> result = MyApplication.getmSeletedImg();
                result.clear();
                result.addAll(selected);
                Intent data = new Intent();
                // The publish screens find the block (or classify field) that asked for the
                // images by these two values.
                data.putExtra("BACK_POSITION", addPosition);
                data.putExtra("BACK_OPTIONID", optionId);
                data.putExtra("FROM_FORUM", fromForum);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showCount();
    }

    /**
     * Reads the paths of the gallery's images, newest first. Without storage permission the
     * query fails and the grid stays empty.
     */
    private void loadGallery() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        allPhotos.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the gallery's videos (path, id and length), newest first.
     */
    private void loadVideos() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                FileEntity video = new FileEntity();
                video.setVideoId(cursor.getLong(0));
                video.setPath(cursor.getString(1));
                video.setDuration(cursor.getLong(2));
                if (!TextUtils.isEmpty(video.getPath()) && new File(video.getPath()).exists()) {
                    videos.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        gridAdapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    /**
     * Square cells; a picked image is dimmed and shows its pick order.
     */
    private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_select, parent, false);
            // Square cells: a third of the screen's width each way.
            cell.getLayoutParams().height = parent.getResources().getDisplayMetrics().widthPixels / 3;
            return new CellHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CellHolder cellHolder = (CellHolder) holder;
            if (position < videos.size()) {
                bindVideo(cellHolder, videos.get(position));
                return;
            }
            final String path = allPhotos.get(position - videos.size());
            cellHolder.imageView.setImageURI(toUri(path));
            int order = selected.indexOf(path);
            if (order >= 0) {
                cellHolder.markView.setVisibility(View.VISIBLE);
                cellHolder.markView.setText(String.valueOf(order + 1));
            } else {
                cellHolder.markView.setVisibility(View.GONE);
            }
            cellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
        }

        /**
         * A video shows its length; tapping it opens the editor, which hands the cut video on.
         */
        private void bindVideo(CellHolder cellHolder, final FileEntity video) {
            cellHolder.imageView.setImageURI(toUri(video.getPath()));
            cellHolder.markView.setVisibility(View.VISIBLE);
            cellHolder.markView.setText(DateUtil.formatDuration((int) video.getDuration()));
            cellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoActivity.this, EditVideoActivity.class);
                    intent.putExtra("video", video);
                    startActivity(intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size() + allPhotos.size();
        }
    }

    private static class CellHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView markView;

        CellHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
            markView = (TextView) itemView.findViewById(R.id.tv_mark);
        }
    }

    /**
     * Web addresses and content/file URIs are used as they are; anything else is a local file path.
     */
    private static Uri toUri(String path) {
        if (path == null) {
            return Uri.EMPTY;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }
}
