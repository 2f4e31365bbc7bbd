/*
 * Lists subforums in a RecyclerView followed by one trailing load-more row, and lets a signed-in
 * user collect or uncollect each subforum. Rows come from forums, which addForums fills and
 * clearForums empties, and mode decides whether the trailing row is visible. Collect changes go
 * through updateFavor, after a confirmation dialog when uncollecting. On success the local entry
 * is updated, the row rebound, and the position and new state sent to the given Handler as a
 * message with what 1. A load-more tap sends what 2 to the same Handler and then calls the
 * optional LoadMoreListener; tapping a row opens ForumListActivity for that subforum.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.ForumListActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.forum.ResultAllForumEntity;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有版块界面子版块显示列表适配器实现
 */
public class ForumSubforumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the logo, name, favorite count and collect button of one subforum row.
     */
    public class ForumViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        SimpleDraweeView logo;
        TextView nameText;
        TextView favorCountText;
        ImageButton favorButton;

        public ForumViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logo = (SimpleDraweeView) itemView.findViewById(R.id.img_forum);
            nameText = (TextView) itemView.findViewById(R.id.child_forum_title);
            favorCountText = (TextView) itemView.findViewById(R.id.tv_forum_num);
            favorButton = (ImageButton) itemView.findViewById(R.id.img_btn_follow);
        }
    }

    /**
     * Holds the trailing row, whose root view is shown or hidden according to mode.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        Button loadMoreButton;

        public LoadMoreViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            loadMoreButton = (Button) rootView.findViewById(R.id.btn_load_more_forum);
        }
    }

    /**
     * Receives the tapped load-more button; it is called after the what 2 message has already been
     * sent to the handler.
     */
    public interface LoadMoreListener {
        void onLoadMoreClick(Button loadMoreButton);
    }

    /**
     * One API object serves every collect and uncollect request.
     */
    private ThreadApi<SimpleReplyEntity> favorRequest;
    /**
     * Shared by all rows; updateFavor sets its message before each request.
     */
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Receives what 1 after a successful collect change, with arg1 the position and arg2 the new
     * state, and what 2 when load more is tapped.
     */
    private Handler handler;
    private LayoutInflater inflater;
    protected List<ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity> forums;
    /**
     * Read only when binding the trailing row; setMode rebinds everything, so a change shows at
     * once.
     */
    private int mode = 0;   // 0：正常；１：加载更多
    LoadMoreListener loadMoreListener;

    public ForumSubforumAdapter(Context context, Handler handler) {   // constuctor method
        this.context = context;
        this.handler = handler;
        forums = new ArrayList<ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity>();
        inflater = LayoutInflater.from(context);
        favorRequest = new ThreadApi<SimpleReplyEntity>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is a subforum row and type 1 the trailing load-more row, matching the only two
        // values getItemViewType returns.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_child_forum, parent, false);
            holder = new ForumViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_load_more_forum, parent, false);
            holder = new LoadMoreViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception thrown while binding is caught and printed, so a failing row is left
        // partly bound instead of stopping the list.
        try {
            if (holder instanceof ForumViewHolder) {
                final ForumViewHolder forumHolder = (ForumViewHolder) holder;
                // Subforum rows never reach the last position, which belongs to the load-more row,
                // so position is below forums.size() here.
                final ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity subforum = forums.get(position);
                forumHolder.logo.setImageURI(Uri.parse("" + subforum.getLogo()));
                forumHolder.nameText.setText("" + subforum.getName());
                forumHolder.favorCountText.setText("" + subforum.getFavors());


                // A signed-out user always sees the uncollected look, whatever isfavor holds.
                if (MyApplication.getInstance().isLogin()) {
                    if (subforum.getIsfavor() == 1)
                        forumHolder.favorButton.setBackgroundResource(R.mipmap.icon_plat_has_collected);
                    else
                        forumHolder.favorButton.setBackgroundResource(R.drawable.selector_plat_collect);
                } else {
                    forumHolder.favorButton.setBackgroundResource(R.drawable.selector_plat_collect);
                }
                forumHolder.favorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            return;
                        }
                        // isfavor 1 asks for confirmation before uncollecting; 0 collects at once;
                        // any other value does nothing.
                        if (subforum.getIsfavor() == 1) {
                            showFavorConfirm(position, 0, forumHolder);
                        } else if (subforum.getIsfavor() == 0) {
                            updateFavor(position, 1, forumHolder);
                        }
                    }
                });
                forumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the subforum's id, name, list position and default order, plus a
                        // flag marking where the launch came from.
                        String fid = subforum.getFid();
                        String name = subforum.getName();
                        Intent intent = new Intent(context, ForumListActivity.class);
                        intent.putExtra("fid", fid);
                        intent.putExtra("FNAME", name);
                        intent.putExtra("from_source_by_allplat", true);
                        intent.putExtra("f_child_plat_index", position);
                        intent.putExtra("f_default_order", subforum.getDefault_order());
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof LoadMoreViewHolder) {
                final LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
                // mode 1 shows the row and wires its button, mode 0 hides it, and any other value
                // leaves the row as it was.
                if (mode == 1) {
                    loadMoreHolder.rootView.setVisibility(View.VISIBLE);
                    loadMoreHolder.loadMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new Message with what 2 is sent before the listener runs, so the
                            // handler hears of the tap even when no listener is set.
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMoreClick(loadMoreHolder.loadMoreButton);
                            }
                        }
                    });
                } else if (mode == 0) {
                    loadMoreHolder.rootView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the subforum count for the trailing row, which exists even with no
        // subforums: 3 subforums give 4 items.
        return forums.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 1: with 3 subforums, position 3 gives 4, equal to
        // getItemCount, while positions 0 to 2 are subforum rows.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    public void addForums(List<ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity> forums) {
        // Appends to the existing rows rather than replacing them; the full redraw also rebinds
        // the trailing row, which moves down.
        this.forums.addAll(forums);
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * The cancel button only closes the dialog; OK sends the request with the given favor value,
     * then closes it.
     */
    private void showFavorConfirm(final int position, final int favor, final ForumViewHolder holder) {
        final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.DialogTheme);
        dialog.showWithButtons("是否取消关注", "确定", "取消");
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFavor(position, favor, holder);
                dialog.cancel();
            }
        });
    }

    /**
     * Sends a collect (favor 1) or uncollect (favor 0) request for the subforum at position, with
     * the dialog message matching the direction.
     */
    private void updateFavor(final int position, final int favor, final ForumViewHolder holder) {
        if (favor == 1) {
            progressDialog.setMessage("正在收藏...");
        } else {
            progressDialog.setMessage("正在取消收藏...");
        }
        // The id is read from position when the call is made, so position must still index the
        // same subforum.
        String fid = forums.get(position).getFid();
        favorRequest.setForumCollect(fid, favor, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity entity) {
                handleResponse(entity);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.show();
                // Disabling the button until onAfter keeps repeated taps from sending more
                // requests for the same row while one is running.
                holder.favorButton.setEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progressDialog.dismiss();
                holder.favorButton.setEnabled(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void handleResponse(SimpleReplyEntity entity) {
                super.onResponse(entity);
                if (entity.getRet() == 0) {
                    // The local state changes only on ret 0, and the rebind then shows the
                    // matching icon.
                    forums.get(position).setIsfavor(favor);
                    notifyItemChanged(position);
                    // The handler gets the position in arg1 and the new favor in arg2 under what
                    // 1.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = position;
                    message.arg2 = favor;
                    handler.sendMessage(message);
                } else {
                    // On any other ret code the local state stays as it was and the server's text
                    // is shown.
                    String text = entity.getText();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the state and rebinds the row without sending a request or a handler message.
     */
    public void updateFavorAt(int position, int favor) {
        forums.get(position).setIsfavor(favor);
        notifyItemChanged(position);
    }

    public void clearForums() {
        // The trailing row stays, since getItemCount is the list size plus one.
        forums.clear();
        notifyDataSetChanged();
    }

    /**
     * May stay null, in which case a load-more tap only sends the handler message.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

}
