/*
 * Binds a list of forum users into rows that show avatar, name, gender icon, sign text and one
 * action button, and lets the signed-in viewer follow a user or open a chat with one. Rows are
 * read from activeUsers, which replaceActiveUsers refills. onBindViewHolder picks the action from
 * the user's friend value, and tapping the user area opens that user's home page. A follow tap
 * goes through followUser, which sends the request through followRequest and shows the shared
 * progressDialog while it runs. On success it marks the user as a friend, so the row rebinds as a
 * chat button; taps made while signed out open the login screen instead.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pelmevex.app174478.entity.forum.ForumResultEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ActiveUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Caches the views of one row so binding does not search the layout again; signView and
     * signText are looked up from the same id, so both refer to the same TextView.
     */
    static class ActiveUserViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView icon;
        TextView nameText;
        RelativeLayout userLayout;
        ImageView sexIcon;
        TextView signView;
        ImageView focusIcon;
        TextView focusText;
        TextView signText;
        LinearLayout focusLayout;

        public ActiveUserViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.forumdetail_user_icon);
            nameText = (TextView) view.findViewById(R.id.forumdetail_tv_user);
            userLayout = (RelativeLayout) view.findViewById(R.id.forumdetail_user_rl);
            sexIcon = (ImageView) view.findViewById(R.id.icon_sex);
            signView = (TextView) view.findViewById(R.id.forumdetail_tv_sign);
            focusIcon = (ImageView) view.findViewById(R.id.imv_focus);
            focusText = (TextView) view.findViewById(R.id.tx_focus);
            signText = (TextView) view.findViewById(R.id.forumdetail_tv_sign);
            focusLayout = (LinearLayout) view.findViewById(R.id.ll_focus);
        }
    }

    /**
     * Taken from the parent in onCreateViewHolder, so it is set once the first row has been
     * created; the click listeners and the toast use it.
     */
    private Context context;
    /**
     * Created lazily in onCreateViewHolder and reused for every follow request; followUser relies
     * on it existing, which holds because a button can only be tapped on a row that has been
     * created.
     */
    private ProgressDialog progressDialog;
    /**
     * Owned by the adapter: replaceActiveUsers copies entries into it rather than keeping the
     * caller's list, so later additions or removals in that list are not seen here.
     */
    private List<ForumResultEntity.ForumThreadEntity.ActiveuserEntity> activeUsers = new ArrayList<>();
    /**
     * One API object serves every follow request sent from any row.
     */
    private ProfileApi<SimpleReplyEntity> followRequest = new ProfileApi<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Only the first call creates the dialog, so all rows share a single instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        return new ActiveUserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forumdetail_banzhu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        ActiveUserViewHolder holder = (ActiveUserViewHolder) h;
        // position indexes straight into activeUsers; getItemCount returns that list's size, so
        // the index is in range while the list is unchanged.
        final ForumResultEntity.ForumThreadEntity.ActiveuserEntity user = activeUsers.get(position);
        // Prefixing with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.nameText.setText("" + user.getUsername());
        // Gender 0 clears the icon with resource 0, 1 sets the male icon and 2 the female icon.
        switch (user.getGender()) {
            case 0:
                holder.sexIcon.setImageResource(0);
                break;
            case 1:
                holder.sexIcon.setImageResource(R.mipmap.icon_male);
                break;
            case 2:
                holder.sexIcon.setImageResource(R.mipmap.icon_female);
                break;
        }
        holder.signText.setText("" + user.getSign());
        // friend 0 offers a follow button and friend 1 a chat button; on the viewer's own row the
        // button is hidden entirely.
        switch (user.getFriend()) {
            case 0:
                // The viewer's uid is turned into a string to compare with the row's string uid;
                // for example a viewer uid of 42 matches a row whose uid is "42", and that row
                // gets no follow button.
                if (user.getUid().equals("" + MyApplication.getInstance().getUid())) {
                    holder.focusLayout.setVisibility(View.GONE);
                } else {
                    holder.focusIcon.setImageResource(R.mipmap.icon_focus);
                    holder.focusText.setText("关注");
                    holder.focusText.setTextColor(Color.parseColor("#50d165"));
                    holder.focusLayout.setVisibility(View.VISIBLE);
                    holder.focusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Following needs a signed-in viewer; otherwise the login screen opens
                            // and no request is sent.
                            if (MyApplication.getInstance().isLogin()) {
                                followUser(position, user);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                break;
            case 1:
                // For friend 1 the same layout becomes a chat entry with its own icon, label,
                // color and listener, replacing the follow listener a recycled row may still
                // carry.
                holder.focusIcon.setImageResource(R.mipmap.icon_chat);
                holder.focusText.setText("聊天");
                holder.focusText.setTextColor(Color.parseColor("#f5a41c"));
                holder.focusLayout.setVisibility(View.VISIBLE);
                holder.focusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            // ChatActivity receives the uid, name and icon as strings; each is
                            // prefixed with an empty string, so null values arrive as the text
                            // "null".
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("uid", "" + user.getUid());
                            intent.putExtra("nickname", "" + user.getUsername());
                            intent.putExtra("headimagename", "" + user.getIcon());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
        }
        // The icon value is parsed as a URI and handed to the Fresco view to load.
        holder.icon.setImageURI(Uri.parse("" + user.getIcon()));
        // Opens the user's home page whether or not the viewer is signed in.
        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = "" + user.getUid();
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.activeUsers.size();
    }

    /**
     * Replaces the contents only for a non-empty list: an empty argument leaves the old users in
     * place and sends no notification.
     */
    public void replaceActiveUsers(List<ForumResultEntity.ForumThreadEntity.ActiveuserEntity> activeUsers) {
        if (!activeUsers.isEmpty()) {
            // Clearing first keeps the new users from being appended after the old ones;
            // clearActiveUsers does not notify, so the single notifyDataSetChanged below covers
            // both steps.
            clearActiveUsers();
            this.activeUsers.addAll(activeUsers);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifying the RecyclerView, so a caller using it alone must send
     * its own notification.
     */
    public void clearActiveUsers() {
        this.activeUsers.clear();
    }

    /**
     * Sends the follow request for the user's uid with 1 as the flag argument; on a zero ret code
     * it marks the user as a friend locally and rebinds the row at position.
     */
    private void followUser(final int position, final ForumResultEntity.ForumThreadEntity.ActiveuserEntity user) {
        followRequest.followUser(user.getUid() + "", 1, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shown from onBefore and dismissed from onAfter, so the dialog brackets the whole
                // request.
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(SimpleReplyEntity entity) {
                handleResponse(entity);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void handleResponse(SimpleReplyEntity entity) {
                super.onResponse(entity);
                // Only ret 0 counts as success; any other code leaves the row unchanged and shows
                // no message.
                if (entity.getRet() == 0) {
                    // Changing the entity in place is what makes the rebind show the chat button,
                    // because onBindViewHolder reads getFriend again for this position.
                    user.setFriend(1);
                    notifyItemChanged(position);
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
