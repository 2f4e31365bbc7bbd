/*
 * Shows a paged list of fans as user rows followed by one footer row in a RecyclerView, where each
 * row can follow the user or, once followed, open a chat with them. The owner feeds rows through
 * addFriends and clearFriends and reports paging progress through setFooterState. getItemCount and
 * getItemViewType reserve the last position for the footer, and onCreateViewHolder and
 * onBindViewHolder pick the holder type from that. Follow requests go through ProfileApi with one
 * progress dialog shared by all rows, and a successful follow flips the row's entity flag so later
 * taps and binds show the chat action. Retry taps on the footer go back to the owner as message 1
 * on the supplied Handler.
 */
package com.pelmevex.app174478.activity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.FriendsEntity;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝适配器
 */
public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing rows in display order; the footer is not stored here but added by getItemCount as
     * one extra position.
     */
    private List<FriendsEntity> friends;//好友列表
    private ProfileApi<SimpleReplyEntity> followApi;//关注接口
    /**
     * One dialog for the whole adapter, built once in the constructor and shown or dismissed
     * around each follow request.
     */
    private ProgressDialog progressDialog;
    /**
     * Owner's handler; the adapter only posts message 1 to it, when the footer's retry text is
     * tapped.
     */
    private Handler handler;
    /**
     * 1 shows the loading spinner, 2 the no-more text, 3 the retry text; starting at 1 means the
     * footer spins until the owner reports a result.
     */
    private int footerState = 1;//尾布局状态

    public FansAdapter(Context context, Handler handler) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        friends = new ArrayList<>();
        followApi = new ProfileApi<>();
        this.handler = handler;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(""+this.context.getString(R.string.dialog_following));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // View type 0 is a user row and 1 the footer, as getItemViewType returns; it produces no
        // other value, so holder is not left null.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_fans_detail, parent, false);
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            holder = new FansItemHolder(view);
        } else if (viewType == 1) {
            // Inflated without a parent, so the layout params are set by hand: -1 is MATCH_PARENT
            // width and -2 WRAP_CONTENT height, letting the footer span the list.
            view = inflater.inflate(R.layout.item_footer, null, false);
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            holder = new FansFooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FansItemHolder) {
            // Item rows sit at positions 0 to friends.size() - 1, so position indexes the list
            // directly.
            final FriendsEntity friend = friends.get(position);
            final FansItemHolder fansHolder = (FansItemHolder) holder;
            fansHolder.usernameText.setText("" + friend.getUsername());
            // Hides the button on the signed-in user's own row; INVISIBLE rather than GONE keeps
            // the row's layout unchanged. The uid is compared as a string, so getUid() must not be
            // null.
            if (MyApplication.getInstance().isLogin() &&
                    friend.getUid().equals("" + MyApplication.getInstance().getUid())) {
                fansHolder.followButton.setVisibility(View.INVISIBLE);
            } else {
                fansHolder.followButton.setVisibility(View.VISIBLE);
            }
            // Gender must be a numeric string, or Integer.parseInt throws NumberFormatException.
            fansHolder.levelLayout.setLevel(friend.getU_level_num(), friend.getU_level_name(), Integer.parseInt(friend.getGender()));
            fansHolder.signText.setText("" + friend.getSign());
            // The background marks the action: follow when is_follow is 0, chat when 1. Any other
            // value leaves whatever background the recycled view already had.
            switch (friend.getIs_follow()) {
                case 0://未关注
                    fansHolder.followButton.setBackgroundResource(R.drawable.selector_bg_follow);
                    break;
                case 1://已关注
                    fansHolder.followButton.setBackgroundResource(R.drawable.selector_btn_chat);
                    break;
            }

            fansHolder.headImage.setImageURI(Uri.parse("" + friend.getFace()));
            // The listener reads is_follow from the entity at click time, not bind time, so after
            // a successful follow the same listener opens chat without a rebind.
            fansHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (friend.getIs_follow() == 1) {
                        // The chat screen gets uid, username and face as string extras; the "" +
                        // prefix turns a null into the text "null".
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("uid", "" + friend.getUid());
                        intent.putExtra("nickname", "" + friend.getUsername());
                        intent.putExtra("headimagename", "" + friend.getFace());
                        context.startActivity(intent);
                    } else {
                        //关注用户
                        followApi.followUser(friend.getUid(), 1, new DefaultResultCallback<SimpleReplyEntity>() {
                            @Override
                            public void onResponse(SimpleReplyEntity response) {
                                handleFollowResult(response);
                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                                progressDialog.show();
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                // Checks isShowing so a dialog that is already closed is not
                                // dismissed again.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                super.onError(request, e);
                            }

                            public void handleFollowResult(SimpleReplyEntity response) {
                                // Calls the base onResponse first, since this class's onResponse
                                // is overridden to route here instead.
                                super.onResponse(response);
                                if (response.getRet() == 0) {//成功
                                    // Updating the entity is what makes later binds and taps treat
                                    // this user as followed, even if this holder now shows another
                                    // row.
                                    friend.setIs_follow(1);
                                    int pos = fansHolder.getAdapterPosition();
                                    // The holder may have been recycled while the request ran.
                                    // Example: the reply arrives after the holder was rebound to
                                    // position 7 for a different user; friends.get(7) is not this
                                    // friend, so the button is left alone and the new flag shows
                                    // on that user's next bind.
                                    if (pos >= 0 && pos < friends.size() && friends.get(pos) == friend) {
                                        fansHolder.followButton.setBackgroundResource(R.drawable.selector_btn_chat);
                                    }
                                } else {
                                    // A non-zero ret shows the server's text as a toast; the flag
                                    // stays 0, so a later tap sends the follow again.
                                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
            // Tapping anywhere else on the row opens the user's profile page by uid.
            fansHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonHomeActivity.class);
                    intent.putExtra("uid", "" + friend.getUid());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FansFooterHolder) {
            FansFooterHolder footerHolder = (FansFooterHolder) holder;
            // States outside 1 to 3 match no case and leave the three footer views as they were.
            switch (footerState) {
                case 1:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.againText.setVisibility(View.GONE);
                    footerHolder.noMoreText.setVisibility(View.GONE);
                    break;
                case 2:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.againText.setVisibility(View.GONE);
                    footerHolder.noMoreText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.againText.setVisibility(View.VISIBLE);
                    footerHolder.noMoreText.setVisibility(View.GONE);
                    break;
            }
            footerHolder.againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter does not change footerState here, so the retry text stays until
                    // the owner calls setFooterState.
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * 设置尾布局状态
     */
    public void setFooterState(int state) {
        // notifyDataSetChanged rebinds every row, not just the footer, and that rebind is what
        // redraws the footer in the new state.
        this.footerState = state;
        notifyDataSetChanged();
    }

    /**
     * 多条目标记
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. Example: 3 friends give a count of 4, so position 3
        // gives 3 + 1 == 4 and type 1, while positions 0 to 2 give type 0.
        return (position + 1 == getItemCount() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // One more than the list for the footer, so an empty list still shows the footer alone.
        return friends.size() + 1;
    }

    public void addFriends(List<FriendsEntity> list) {
        // Appends after existing rows, so loaded pages accumulate; duplicates are not filtered.
        friends.addAll(list);
        notifyDataSetChanged();
    }

    public void clearFriends() {
        // Leaves only the footer; footerState is not reset here.
        friends.clear();
        notifyDataSetChanged();
    }


    public class FansItemHolder extends RecyclerView.ViewHolder {
        View itemView;
        SimpleDraweeView headImage;//头像
        TextView usernameText;//用户名
        UserLevelLayout levelLayout;//用户级别
        TextView signText;//个性签名
        ImageView followButton;//关注按钮

        /**
         * Looks up the row's views once by id so each bind only sets values on them.
         */
        public FansItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.img_head);
            followButton = (ImageView) itemView.findViewById(R.id.follow_participate);
            signText = (TextView) itemView.findViewById(R.id.tv_sign);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            levelLayout = (UserLevelLayout) itemView.findViewById(R.id.user_level);
        }
    }

    /**
     * 尾布局初始化
     */
    public class FansFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;
        TextView againText;//重试

        /**
         * Finds the spinner, no-more text and retry text that onBindViewHolder toggles by
         * footerState.
         */
        public FansFooterHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            noMoreText = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
            againText = (TextView) itemView.findViewById(R.id.tv_footer_again);
        }
    }
}
