/*
 * Keeps its own copy of recommended users, replaced through setNewData, clearData or clearCache,
 * and renders them as rows ahead of one status footer at the last position. Each row's action
 * button is chosen per bind: it is hidden on the logged-in user's own row, shows follow when not
 * yet followed, and shows chat otherwise. Taps made while logged out open the login screen
 * instead. followUser lazily builds one ProfileApi and one spinner dialog and shows the dialog
 * around the request. On success it flips the user's followed flag so the next bind shows chat.
 * footerState selects the footer view, and setLoadState changes it from outside, rebinding only
 * the footer.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.pai.PaiFriendDynamicEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Users recommended to follow, shown on the followed-Pai tab while the user follows nobody: one
 * row per user (avatar, name, up to four photos, follow or chat button), then one footer row.
 * Footer states: 5 loading, 6 more to load, 7 no more, 8 failed (tap sends message 1204, load the
 * next batch, to the handler).
 */
public class PaiFriendRecommendForCareAdapter extends RecyclerView.Adapter {

    private static final int TYPE_USER = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * The adapter's own list: setNewData copies the batch's elements into it, so later changes to
     * the caller's list do not show here.
     */
    private List<PaiFriendDynamicEntity.DataEntity.ListCareEntity> users = new ArrayList<>();
    /**
     * Starts at 5 (loading) and stays there until the first setNewData or setLoadState.
     */
    private int footerState = 5;
    /**
     * Created on the first follow tap together with progressDialog, then reused for every later
     * follow.
     */
    private ProfileApi<SimpleReplyEntity> followRequester;
    private ProgressDialog progressDialog;

    public PaiFriendRecommendForCareAdapter(Context context, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    /**
     * Shows a new batch in place of the current one.
     */
    public void setNewData(List<PaiFriendDynamicEntity.DataEntity.ListCareEntity> data) {
        // The batch replaces the current rows rather than appending. The footer moves to 6 even
        // for a null or empty batch.
        users.clear();
        if (data != null) {
            users.addAll(data);
        }
        footerState = 6;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Unlike clearCache, footerState is left as it was.
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the shown users (e.g. after logout) and resets the footer.
     */
    public void clearCache() {
        users.clear();
        footerState = 5;
        notifyDataSetChanged();
    }

    /**
     * 5 loading, 6 more to load, 7 no more, 8 failed with retry.
     */
    public void setLoadState(int state) {
        this.footerState = state;
        // The footer is position users.size(), so only it is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 users the count is 4: position 3 (3 + 1 == 4) is the footer, and positions 0 to 2
        // are users.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_USER;
    }

    @Override
    public int getItemCount() {
        return users.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
        }
        return new UserViewHolder(inflater.inflate(R.layout.participate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer check comes first. Every other holder is cast to UserViewHolder.
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else {
            bindUser((UserViewHolder) holder, position);
        }
    }

    private void bindUser(UserViewHolder h, final int position) {
        final PaiFriendDynamicEntity.DataEntity.ListCareEntity user = users.get(position);
        h.avatar.setImageURI(Uri.parse("" + user.getUser_icon()));
        h.name.setText("" + user.getUser_name());
        // The top row has no divider, and every later row has one.
        h.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the VIP icon's space so names line up across rows.
        h.iconVip.setVisibility(user.getUser_vip() == 1 ? View.VISIBLE : View.INVISIBLE);
        // Rank, number and level are always hidden in this list. level is null-checked because
        // findViewById returns null when the view is not in the layout.
        h.rank.setVisibility(View.GONE);
        h.number.setVisibility(View.GONE);
        if (h.level != null) {
            h.level.setVisibility(View.GONE);
        }
        List<String> images = user.getImg();
        // The photo count is capped by the four picture slots. For example, 6 URLs show 4, while 2
        // URLs show slots 0 and 1 and leave 2 and 3 invisible. A null list gives 0 and hides the
        // whole container.
        int count = images == null ? 0 : Math.min(images.size(), h.pictures.length);
        h.pictureContainer.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < h.pictures.length; i++) {
            if (i < count) {
                h.pictures[i].setVisibility(View.VISIBLE);
                h.pictures[i].setImageURI(Uri.parse("" + images.get(i)));
            } else {
                h.pictures[i].setVisibility(View.INVISIBLE);
            }
        }
        // The own-row check applies only when logged in. A logged-out viewer gets the follow or
        // chat button on every row.
        if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == user.getUser_id()) {
            // Users cannot follow themselves.
            h.follow.setVisibility(View.GONE);
        } else if (user.getIs_followed() == 0) {
            h.follow.setVisibility(View.VISIBLE);
            h.follow.setImageResource(R.drawable.selector_bg_follow);
            h.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at tap time, not at bind time, so a login made after
                    // binding is honoured without rebinding.
                    if (MyApplication.getInstance().isLogin()) {
                        followUser(user);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
        } else {
            h.follow.setVisibility(View.VISIBLE);
            h.follow.setImageResource(R.drawable.selector_btn_chat);
            h.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        // Chat receives the uid, name and icon as String extras. "" + null would
                        // pass the text "null".
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("uid", "" + user.getUser_id());
                        intent.putExtra("nickname", "" + user.getUser_name());
                        intent.putExtra("headimagename", "" + user.getUser_icon());
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
        }
        // Opening the home page needs no login, unlike follow and chat.
        h.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", "" + user.getUser_id());
                context.startActivity(intent);
            }
        });
    }

    private void followUser(final PaiFriendDynamicEntity.DataEntity.ListCareEntity user) {
        // The first tap builds the requester and the dialog. Later taps reuse both.
        if (followRequester == null) {
            followRequester = new ProfileApi<>();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.pai_user_following));
        }
        followRequester.followUser("" + user.getUser_id(), 1, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The spinner is shown in onBefore and dismissed in onAfter, bracketing the
                // request.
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
            }

            @Override
            public void onResponse(SimpleReplyEntity reply) {
                super.onResponse(reply);
                // ret 0 is success. Setting is_followed to 1 and notifying rebinds the row, which
                // turns the button from follow into chat. Any other ret shows the reply's text,
                // where a null text appears as "null".
                if (reply.getRet() == 0) {
                    user.setIs_followed(1);
                    notifyDataSetChanged();
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, reply.getText() + "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindFooter(FooterViewHolder h) {
        // States 5 to 8 each show exactly one footer view. Any other value shows none.
        h.progressBar.setVisibility(footerState == 5 ? View.VISIBLE : View.GONE);
        h.loadMoreText.setVisibility(footerState == 6 ? View.VISIBLE : View.GONE);
        h.noMoreText.setVisibility(footerState == 7 ? View.VISIBLE : View.GONE);
        h.retryText.setVisibility(footerState == 8 ? View.VISIBLE : View.GONE);
        h.retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // The retry tap only sends 1204 and leaves footerState alone, so the retry
                    // link stays until the owner calls setLoadState.
                    handler.sendEmptyMessage(1204);
                }
            }
        });
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        SimpleDraweeView avatar;
        ImageView iconVip;
        TextView name;
        View level;
        TextView number;
        ImageView rank;
        ImageView follow;
        LinearLayout pictureContainer;
        /**
         * Four slots in a fixed order. Its length caps how many photos bindUser shows.
         */
        SimpleDraweeView[] pictures;
        View divider;

        UserViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.participate_List_item_container);
            avatar = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView_head_participate);
            iconVip = (ImageView) view.findViewById(R.id.icon_vip_participate);
            name = (TextView) view.findViewById(R.id.name_participate);
            level = view.findViewById(R.id.level_view);
            number = (TextView) view.findViewById(R.id.number_participate);
            rank = (ImageView) view.findViewById(R.id.rank_participate);
            follow = (ImageView) view.findViewById(R.id.follow_participate);
            pictureContainer = (LinearLayout) view.findViewById(R.id.participate_pic_container);
            pictures = new SimpleDraweeView[]{
                    (SimpleDraweeView) view.findViewById(R.id.participate_list_pic_01),
                    (SimpleDraweeView) view.findViewById(R.id.participate_list_pic_02),
                    (SimpleDraweeView) view.findViewById(R.id.participate_list_pic_03),
                    (SimpleDraweeView) view.findViewById(R.id.participate_list_pic_04)};
            divider = view.findViewById(R.id.divider);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadMoreText;
        TextView noMoreText;
        TextView retryText;

        FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pro_footer);
            loadMoreText = (TextView) view.findViewById(R.id.tv_footer_loadmore);
            noMoreText = (TextView) view.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) view.findViewById(R.id.tv_footer_again);
        }
    }
}
