/*
 * Lists the device's videos from MediaStore in a grid and returns the one the user picks, or a
 * newly recorded one, to the host activity as its result. onCreate fills videoList once and sets
 * up the adapter and a thumbnail ImageFetcher. After the first layout, the grid's measured width
 * fixes a square column height, which the adapter applies to every thumbnail and to the fetcher's
 * image size. Position 0 is always a record cell, so every list lookup uses position - 1. The
 * result leaves through one of two routes: directly from a tapped cell, or through
 * onActivityResult after the recorder returns for request code 100, possibly after the permission
 * callback.
 */
package com.pelmevex.app174478.activity.Chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.easemob.domain.VideoEntity2;
import com.pelmevex.app174478.easemob.imageutil.ImageFetcher;
import com.pelmevex.app174478.easemob.imageutil.ListScrollUtil;
import com.pelmevex.app174478.easemob.imageutil.cache.ImageCacheConfig;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.wedgit.RecyclingImageView;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.easemob.util.TextFormater;

import java.util.ArrayList;
import java.util.List;

public class VideoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Filled once in onCreate and never reloaded. Grid position n maps to index n - 1 because of
     * the leading record cell.
     */
    List<VideoEntity2> videoList;

    private ImageFetcher imageFetcher;
    private VideoGridAdapter gridAdapter;
    private int thumbnailSize;
    private int thumbnailSpacing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixel sizes used in onGlobalLayout to work out how many columns fit.
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        videoList = new ArrayList<>();
        // Runs synchronously before the adapter is built, so the first getCount already sees the
        // full list. It goes through getActivity(), so the fragment must be attached here.
        loadVideos();
        gridAdapter = new VideoGridAdapter(getActivity());

        ImageCacheConfig cacheParams = new ImageCacheConfig();
        cacheParams.setMemoryCachePercent(0.25f);

        // thumbnailSize is only the starting image size; setColumnHeight replaces it once the grid
        // has been measured. The loading image shows while each thumbnail decodes.
        imageFetcher = new ImageFetcher(getActivity(), thumbnailSize);
        imageFetcher.setLoadingImage(R.mipmap.preview_default);
        imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        final GridView gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Pause image loading during a fling unless loading while scrolling is allowed
                    if (!ListScrollUtil.canLoadWhileScrolling()) {
                        imageFetcher.setPauseWork(true);
                    }
                } else {
                    // Idle and touch-scroll states both resume loading, so a fetcher paused by a
                    // fling, or by onItemClick, restarts when scrolling settles.
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Integer division already floors, e.g. width 1080, size 100, spacing 8 gives 1080
                // / 108 = 10 columns and a column width of 108 - 8 = 100.
                final int numColumns = (int) Math.floor(gridView.getWidth() / (thumbnailSize + thumbnailSpacing));
                // Before the grid has a width, numColumns is 0. The division is then skipped and
                // the listener stays registered, so it runs again on the next layout pass.
                if (numColumns > 0) {
                    final int columnWidth = (gridView.getWidth() / numColumns) - thumbnailSpacing;
                    // Cell height equals column width, which keeps every thumbnail square.
                    gridAdapter.setColumnHeight(columnWidth);

                    // The listener removes itself only after a successful measurement; older APIs
                    // only offer the deprecated removal method.
                    if (ListScrollUtil.isApi16OrHigher()) {
                        gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets fetcher tasks run fully again and rebinds the visible cells so their thumbnails are
        // requested afresh.
        imageFetcher.setExitTasksEarly(false);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is closed before it is cleared, and both happen once the fragment is gone for
        // good.
        imageFetcher.closeCache();
        imageFetcher.clearCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Stops thumbnail work while the click is handled; onResume or the next scroll-state
        // change turns it back on.
        imageFetcher.setPauseWork(true);
        if (position == 0) {
            // The && short-circuits, so the voice check runs only after the camera check passes.
            // When either fails, nothing launches here and onRequestPermissionsResult decides
            // instead.
            if (PermissionChecker.checkCameraPermissionForFragment(getContext(), VideoGridFragment.this) &&PermissionChecker.checkVoicePermissionForFragment(getContext(), VideoGridFragment.this) ){
                Intent intent = new Intent();
                intent.setClass(getActivity(), RecorderVideoActivity.class);
                // Request code 100 is the only one onActivityResult acts on.
                startActivityForResult(intent, 100);
            }

        } else {
            String notSupportedText = getResources().getString(R.string.temporary_does_not);
            VideoEntity2 videoEntity = videoList.get(position - 1);
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; bigger files only show a toast and
            // the picker stays open.
            if (videoEntity.size > (10 * 1024 * 1024)) {
                Toast.makeText(getActivity(), notSupportedText, Toast.LENGTH_SHORT).show();
            }else{
                // The activity's own launch intent is reused as the result carrier, with the path
                // under "path" and the duration under "dur".
                Intent intent = getActivity().getIntent().putExtra("path", videoEntity.filePath)
                        .putExtra("dur", videoEntity.duration);
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();
            }


        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {
        super.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
        // Code 126 needs its first result granted and the voice check to pass; code 125 needs its
        // grant and the camera check. Only then does the recorder open, otherwise a toast is
        // shown.
        if (pRequestCode == 126) {
            if (pGrantResults.length > 0 && pGrantResults[0] == PackageManager.PERMISSION_GRANTED&&PermissionChecker.checkVoicePermissionForFragment(getContext(), VideoGridFragment.this)){

                Intent intent = new Intent();
                intent.setClass(getActivity(), RecorderVideoActivity.class);
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(getContext(), "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
        if (pRequestCode == 125) {
            if (pGrantResults.length > 0 && pGrantResults[0] == PackageManager.PERMISSION_GRANTED&&PermissionChecker.checkCameraPermissionForFragment(getContext(), VideoGridFragment.this)){
                Intent intent = new Intent();
                intent.setClass(getActivity(), RecorderVideoActivity.class);
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(getContext(), "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Serves videoList with one extra leading cell, and sizes cells from the column height pushed
     * in by the fragment.
     */
    private class VideoGridAdapter extends BaseAdapter {
        private final Context mContext;
        /**
         * Stays 0 until onGlobalLayout reports a real column width.
         */
        private int columnHeight = 0;
        private RelativeLayout.LayoutParams itemParams;

        public VideoGridAdapter(Context context) {
            super();
            mContext = context;
            // The height is MATCH_PARENT until setColumnHeight replaces this shared params object
            // with a fixed height.
            itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            // Even an empty video list yields one cell, the record cell.
            return videoList.size() + 1;
        }

        @Override
        public VideoEntity2 getItem(int position) {
            // Returns null for the record cell and shifts by one for the rest.
            return position == 0 ? null : videoList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            GridItemHolder holder;
            if (convertView == null) { // if it's not recycled, instantiate and
                // initialize
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_griditem, container, false);
                holder.thumbnail = (RecyclingImageView) convertView.findViewById(R.id.imageView);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
                holder.durationText = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                holder.sizeText = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnail.setLayoutParams(itemParams);
                convertView.setTag(holder);
            } else { // Otherwise re-use the converted view
                holder = (GridItemHolder) convertView.getTag();
            }

            // Check the height matches our calculated column width
            if (holder.thumbnail.getLayoutParams().height != columnHeight) {
                // Recycled views may still hold params from before the last column-height change;
                // this puts them back onto the current shared itemParams.
                holder.thumbnail.setLayoutParams(itemParams);
            }

            String videoLabel = getResources().getString(R.string.Video_footage);

            // Recycled views can come from video cells, so the record cell must hide the icon and
            // duration explicitly. Video cells likewise show them again below.
            if (position == 0) {
                holder.videoIcon.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
                holder.sizeText.setText(videoLabel);
                holder.thumbnail.setImageResource(R.mipmap.actionbar_camera_icon);
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);
                VideoEntity2 videoEntity = videoList.get(position - 1);
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(DateUtils.toTime(videoEntity.duration));
                holder.sizeText.setText(TextFormater.getDataSize(videoEntity.size));
                // Resets to the placeholder first so a recycled cell never shows the previous
                // video's frame while the fetch runs.
                holder.thumbnail.setImageResource(R.mipmap.preview_default);
                imageFetcher.loadImage(videoEntity.filePath, holder.thumbnail);
            }

            return convertView;
        }

        /**
         * Acts only on a real change. It builds a new shared params object, resizes fetched images
         * to match and redraws the grid, so a repeated layout pass with the same width costs
         * nothing.
         */
        public void setColumnHeight(int columnHeight) {
            if (columnHeight != this.columnHeight) {
                this.columnHeight = columnHeight;
                itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.columnHeight);
                imageFetcher.setImageSize(columnHeight);
                notifyDataSetChanged();
            }
        }

        class GridItemHolder {
            RecyclingImageView thumbnail;
            ImageView videoIcon;
            TextView durationText, sizeText;
        }
    }

    private void loadVideos() {
        // Asks for all columns of external video media, sorted by display name, which is the grid
        // order after the record cell.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.DISPLAY_NAME);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                LogUtil.info("title", "title==>" + title);
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                LogUtil.info("url", "url==>" + url);
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                LogUtil.info("duration", "duration==>" + duration);
                // The size is clamped to int range; e.g. a 3 GB file becomes 2,147,483,647, which
                // still fails the 10 MB check in onItemClick.
                int size = (int) Math.min(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)), Integer.MAX_VALUE);
                LogUtil.info("size", "size==>" + size);
                VideoEntity2 item = new VideoEntity2();
                item.id = id;
                item.title = title;
                item.filePath = url;
                item.duration = duration;
                item.size = size;
                videoList.add(item);
            } while (cursor.moveToNext());
        } else {
            // Reached for a null cursor or one with no rows; the list then stays empty and the
            // grid shows only the record cell.
            LogUtil.info("cursor", "cursor==null");
            if (cursor != null) {
                LogUtil.info("cursor", "cursor.moveToFirst()" + cursor.moveToFirst());
            }
        }
        // The cursor is closed on both branches whenever the query returned one.
        if(cursor != null)
            cursor.close();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 100) {
                // The recorder hands back a content Uri under "uri", which is queried for its file
                // path and duration.
                Uri mUri = (Uri) data.getParcelableExtra("uri");
                String tPath = null;
                int tDuration = 0;
                String[] proj = { MediaStore.Video.Media.DATA ,MediaStore.Video.Media.DURATION};
                Cursor cursor = getActivity().getContentResolver().query(mUri, proj, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    tPath = cursor.getString(column_index);
                    tDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    EMLog.d("ImageGridFragment", "duration:"+tDuration);
                }

                if(cursor != null){
                    cursor.close();
                }
                // If the query finds no row, the result still reports RESULT_OK, with a null
                // "path" and a "dur" of 0.
                Intent intent = getActivity().getIntent().putExtra("path", tPath).putExtra("dur", tDuration);
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

}
