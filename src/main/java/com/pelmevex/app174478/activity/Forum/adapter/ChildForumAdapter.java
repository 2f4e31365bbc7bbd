package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.ForumInitEntity;
import com.pelmevex.app174478.entity.forum.ResultAllForumEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Sub-forums of the selected parent on the "choose a forum to post in" page, drawn and followed as
 * in ForumSubforumAdapter, with a trailing load-more row. Tapping a sub-forum looks up its posting
 * settings (thread types and classify sorts) and hands them to the OnForumClickListener instead of
 * opening its thread list.
 */
public class ChildForumAdapter extends ForumSubforumAdapter {

    private Context context;
    private ProgressDialog progressDialog;
    private ThreadApi<ForumInitEntity> forumInfoRequest;
    private OnForumClickListener onForumClickListener;
    private OnButtonStateListener onButtonStateListener;
    /**
     * The load-more button currently bound, so a new OnButtonStateListener applies at once.
     */
    private Button loadMoreButton;

    /**
     * The handler gets message 2 on load-more clicks, and message 1 (arg1 position, arg2 the new
     * favor value) after a follow change succeeds.
     */
    public ChildForumAdapter(Context context, Handler handler) {
        super(context, handler);
        this.context = context;
        forumInfoRequest = new ThreadApi<ForumInitEntity>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ForumViewHolder) {
            final ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity subforum = forums.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestForumInfo(subforum.getFid(), subforum.getName());
                }
            });
        } else if (holder instanceof LoadMoreViewHolder) {
            loadMoreButton = ((LoadMoreViewHolder) holder).loadMoreButton;
            if (onButtonStateListener != null) {
                onButtonStateListener.onButtonState(loadMoreButton);
            }
        }
    }

    /**
     * Appends and keeps existing entries; null adds nothing. Call clear first to replace them.
     */
    public void addData(List<ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity> forums) {
        if (forums != null) {
            addForums(forums);
        }
    }

    /**
     * 1 shows the load-more row and 0 hides it (the parent's showextra value).
     */
    public void setShowExtra(int mode) {
        setMode(mode);
    }

    /**
     * The load-more row remains, so the count drops to 1.
     */
    public void clear() {
        clearForums();
    }

    /**
     * Applied to the load-more button now (if one is shown) and on every later bind; the host
     * uses it to disable the button while a page is loading.
     */
    public void setOnButtonStateListener(OnButtonStateListener listener) {
        this.onButtonStateListener = listener;
        if (listener != null && loadMoreButton != null) {
            listener.onButtonState(loadMoreButton);
        }
    }

    public void setOnForumClickListener(OnForumClickListener listener) {
        this.onForumClickListener = listener;
    }

    /**
     * Looks up the posting settings of the tapped forum. type is 1 when the forum has classify
     * sorts to choose from and 0 otherwise; themeType holds its thread types (may be null).
     */
    private void requestForumInfo(final String fid, final String fname) {
        forumInfoRequest.loadForumInfo(fid, new DefaultResultCallback<ForumInitEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.setMessage("正在加载...");
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progressDialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(context, context.getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ForumInitEntity response) {
                super.onResponse(response);
                if (response.getRet() != 0) {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ForumInitEntity.DataEntity data = response.getData();
                int type = 0;
                ThemeTypeEntity themeType = null;
                if (data != null) {
                    themeType = data.getType();
                    if (data.getSort() != null && data.getSort().getTypes() != null
                            && !data.getSort().getTypes().isEmpty()) {
                        type = 1;
                    }
                }
                if (onForumClickListener != null) {
                    onForumClickListener.onForumClick(fid, fname, type, themeType);
                }
            }
        });
    }

    /**
     * Receives the load-more button so the host can enable or disable it.
     */
    public interface OnButtonStateListener {
        void onButtonState(Button button);
    }

    public interface OnForumClickListener {
        void onForumClick(String fid, String fname, int type, ThemeTypeEntity themeType);
    }
}
