/*
 * Drives a RecyclerView of users followed by a single footer: the last position is the footer
 * (view type 1), and each earlier position maps to participants by the same index. User rows show
 * avatar, name and a follow button, which is hidden on the logged-in user's own row. Tapping
 * follow sends a logged-out user to login; otherwise follow runs, shows the shared progress dialog
 * during the request, and on success marks the user followed in both the data and the visible row.
 * Callers add pages with addData and report load progress with setFooterState.
 */
package com.pelmevex.app174478.activity.Pai.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.Pai.PaiLikeListActivity;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.pai.PaiParticipateActivityEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Users who liked a Pai post, with a follow button each, followed by one footer row. A row opens
 * the user's home page; the footer's retry posts 1204 to the handler.
 */
public class PaiParticipateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the footer's retry message, whose code is
     * PaiLikeListActivity.FootView_GET_DATA_AGAIN.
     */
    private Handler handler;
    /**
     * Code of the page this list is shown on (21: the like list of a Pai post).
     */
    private int sourceType;
    /**
     * Owned by the adapter, not passed in by the caller; only addData and clear change it.
     */
    private List<PaiParticipateActivityEntity.DataEntity> participants = new ArrayList<>();
    /**
     * Footer state: 5 loading, 7 no more, 8 tap to retry.
     */
    private int footerState = 5;
    /**
     * One API instance shared by every follow tap.
     */
    private ProfileApi<SimpleReplyEntity> followApi;
    /**
     * A single spinner dialog reused for every follow request: shown in onBefore, dismissed in
     * onAfter.
     */
    private ProgressDialog progressDialog;

    public PaiParticipateAdapter(Context context, Handler handler, int sourceType) {
        this.context = context;
        this.handler = handler;
        this.sourceType = sourceType;
        this.inflater = LayoutInflater.from(context);
        this.followApi = new ProfileApi<>();
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 users getItemCount is 4, so positions 0 to 2 are user rows (type 0) and
        // position 3 is the footer (type 1); with no users the footer is the only row.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new UserViewHolder(inflater.inflate(R.layout.item_pai_participate, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            // Here position is always below participants.size(), because only the last position is
            // a footer.
            bindUser((UserViewHolder) holder, participants.get(position));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // At most one of the three footer views is visible, for states 5, 7 and 8; any other
            // state hides all three.
            footerHolder.progressBar.setVisibility(footerState == 5 ? View.VISIBLE : View.GONE);
            footerHolder.noMoreText.setVisibility(footerState == 7 ? View.VISIBLE : View.GONE);
            footerHolder.retryText.setVisibility(footerState == 8 ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind, so it always posts to the handler passed to
            // the constructor.
            footerHolder.retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(PaiLikeListActivity.FootView_GET_DATA_AGAIN);
                }
            });
        }
    }

    private void bindUser(final UserViewHolder holder, final PaiParticipateActivityEntity.DataEntity user) {
        if (!TextUtils.isEmpty(user.getAvatar())) {
            holder.avatarImage.setImageURI(Uri.parse(user.getAvatar()));
        }
        // A null nickname shows as empty text.
        holder.nameText.setText(user.getNickname() == null ? "" : user.getNickname());
        // INVISIBLE rather than GONE, so the hidden button on the user's own row still takes its
        // space in the layout.
        boolean self = MyApplication.getInstance().isLogin() && user.getUser_id() == MyApplication.getInstance().getUid();
        holder.followText.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
        holder.followText.setText(user.getIs_followed() == 1 ? "已关注" : "+关注");
        // An already-followed user gets a disabled button, so the click listener below only acts
        // for users not yet followed.
        holder.followText.setEnabled(user.getIs_followed() != 1);
        holder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().isLogin()) {
                    // Login is checked again at tap time, because the login state can change after
                    // the row was bound.
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                follow(holder, user);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", "" + user.getUser_id());
                context.startActivity(intent);
            }
        });
    }

    private void follow(final UserViewHolder holder, final PaiParticipateActivityEntity.DataEntity user) {
        followApi.followUser("" + user.getUser_id(), 1, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Dismisses only if the dialog is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    // Setting the flag on the entity too keeps the followed state when the row is
                    // bound again after scrolling.
                    user.setIs_followed(1);
                    holder.followText.setText("已关注");
                    holder.followText.setEnabled(false);
                } else {
                    // On failure the server's text is shown and the button stays unchanged, so the
                    // user can tap again.
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return participants.size() + 1;
    }

    public void setFooterState(int state) {
        this.footerState = state;
        // The footer sits at position participants.size(), so only that row is redrawn.
        notifyItemChanged(getItemCount() - 1);
    }

    public int getFooterState() {
        return footerState;
    }

    public void addData(List<PaiParticipateActivityEntity.DataEntity> list) {
        if (list != null) {
            // A null list is ignored; an empty list still causes a full redraw.
            participants.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        participants.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws the row of user itemId: the one at position when it matches, otherwise wherever
     * that user is in the list.
     */
    public void updateItem(int position, int itemId) {
        // Example: updateItem(2, 42) redraws row 2 if it holds user 42; if user 42 has moved to
        // row 5, the loop below finds and redraws row 5. Only the first match is redrawn, and
        // nothing happens if the user is absent.
        if (position >= 0 && position < participants.size() && participants.get(position).getUser_id() == itemId) {
            notifyItemChanged(position);
            return;
        }
        for (int i = 0; i < participants.size(); i++) {
            if (participants.get(i).getUser_id() == itemId) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        TextView nameText;
        TextView followText;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            followText = (TextView) itemView.findViewById(R.id.tv_follow);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;

        FooterViewHolder(View rootView) {
            super(rootView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro_footer);
            noMoreText = (TextView) rootView.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) rootView.findViewById(R.id.tv_footer_again);
        }
    }
}
