/*
 * Builds a forum detail list with at most two rows: row 0 shows the forum's logo, name, favorite
 * count and description along with a collect toggle. Row 1 exists only while the moderator list is
 * non-empty and hosts a horizontal list fed by ModeratorAdapter. getItemCount and getItemViewType
 * both derive the layout from masters, so addMasters inserts the second row when moderators first
 * appear. It also rebinds row 0, whose pinned area depends on masters. The collect button toggles
 * the forum's favorite state through favorRequest, shows the shared progressDialog while the
 * request runs, and updates the button in place on success.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.forum.ForumResultEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Views of the forum info row, looked up once when the row is created and reused on every
     * bind.
     */
    static class ForumHeadViewHolder extends RecyclerView.ViewHolder {
        LinearLayout headLayout;
        SimpleDraweeView topIcon;
        TextView titleText;
        TextView focusNumText;
        View grayLine;
        TextView contentText;
        View hardGrayLine;
        LinearLayout topLayout;
        ImageButton collectButton;

        public ForumHeadViewHolder(View view) {
            super(view);
            headLayout = (LinearLayout) view.findViewById(R.id.forumdetail_head);
            topIcon = (SimpleDraweeView) view.findViewById(R.id.forumdetail_top_icon);
            titleText = (TextView) view.findViewById(R.id.forumdetail_title);
            focusNumText = (TextView) view.findViewById(R.id.forumdetail_focusnum);
            grayLine = view.findViewById(R.id.grayline);
            contentText = (TextView) view.findViewById(R.id.forumdetail_tv_content);
            hardGrayLine = view.findViewById(R.id.hardgrayline);
            topLayout = (LinearLayout) view.findViewById(R.id.forum_zhiding);
            collectButton = (ImageButton) view.findViewById(R.id.btn_collect_plat);
        }
    }

    class ActiveUserListHolder extends RecyclerView.ViewHolder {
        LinearLayout listLayout;
        RecyclerView recyclerView;
        ActiveUserAdapter adapter;

        protected ActiveUserListHolder() {
            super(null);
        }
    }

    /**
     * Inner rather than static because it builds its ModeratorAdapter from the enclosing adapter's
     * context; the list's horizontal layout manager is attached by onCreateViewHolder, not here.
     */
    class ModeratorViewHolder extends RecyclerView.ViewHolder {
        RecyclerView moderatorList;
        ModeratorAdapter moderatorAdapter;

        public ModeratorViewHolder(View view) {
            super(view);
            moderatorList = (RecyclerView) view.findViewById(R.id.recyclerview_moderator);
            moderatorAdapter = new ModeratorAdapter(context);
            moderatorList.setAdapter(moderatorAdapter);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null until setForum supplies one, in which case the info row binds nothing.
     */
    private ForumResultEntity.ForumThreadEntity.ForumEntity forum;
    /**
     * Stored by reference from the constructor, so clearAll, addActiveUsers and addMasters change
     * the caller's lists too, and the caller's own changes show up on the next bind.
     */
    private List<ForumResultEntity.ForumThreadEntity.ActiveuserEntity> activeUsers = new ArrayList<>();
    private List<ForumResultEntity.ForumThreadEntity.MasterEntity> masters = new ArrayList<>();
    private int footerState = 1;
    /**
     * One dialog shared by every collect request; onBefore sets its message to match the direction
     * of each request.
     */
    private ProgressDialog progressDialog;
    private ThreadApi<SimpleReplyEntity> favorRequest;

    public ForumDetailAdapter(Context context, List<ForumResultEntity.ForumThreadEntity.ActiveuserEntity> activeUsers,
                              List<ForumResultEntity.ForumThreadEntity.MasterEntity> masters, ForumResultEntity.ForumThreadEntity.ForumEntity forum) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.activeUsers = activeUsers;
        this.masters = masters;
        this.forum = forum;
        this.favorRequest = new ThreadApi<SimpleReplyEntity>();
        // Built in the constructor so it already exists when the first collect tap arrives.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only 0 or 1, so each type it produces gets a matching holder
        // here.
        if (viewType == 0) {    // 头部标题
            View view = inflater.inflate(R.layout.item_forumdetail_activity_head, parent, false);
            holder = new ForumHeadViewHolder(view);
        } else if (viewType == 1) { // 版主列表
            View view = inflater.inflate(R.layout.item_forumdetail_activity, parent, false);
            holder = new ModeratorViewHolder(view);
            // Applies the autolayout library's screen scaling to the inflated moderator row.
            com.zhy.autolayout.utils.AutoUtils.auto(view);

            // Each moderator row gets its own horizontal layout manager, since a layout manager
            // cannot be shared between RecyclerViews.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((ModeratorViewHolder) holder).moderatorList.setLayoutManager(linearLayoutManager);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h instanceof ForumHeadViewHolder) {
            final ForumHeadViewHolder headViewHolder = (ForumHeadViewHolder) h;
            if (forum != null) {
                // Captured in a final local so the listener and callback below act on the forum
                // that was bound, even if setForum later replaces the field.
                final ForumResultEntity.ForumThreadEntity.ForumEntity forumEntity = forum;
                headViewHolder.topIcon.setImageURI(Uri.parse("" + forumEntity.getLogo()));
                headViewHolder.titleText.setText(forumEntity.getName());
                // The favorite count is appended directly after the label text from resources.
                headViewHolder.focusNumText.setText(context.getString(R.string.plat_collect_title) + forumEntity.getFavors());
                headViewHolder.contentText.setText("" + forumEntity.getDescrip());

                // The pinned area follows whether moderators exist, which is why addMasters also
                // rebinds row 0 when the first moderators arrive.
                if (masters == null || masters.isEmpty()) {
                    headViewHolder.topLayout.setVisibility(View.GONE);
                } else {
                    headViewHolder.topLayout.setVisibility(View.VISIBLE);
                }

                // isfavor 0 means not collected; any other value shows the collected icon.
                if (forumEntity.getIsfavor() == 0) {
                    headViewHolder.collectButton.setBackgroundResource(R.drawable.selector_plat_collect);
                } else {
                    headViewHolder.collectButton.setBackgroundResource(R.mipmap.icon_plat_has_collected);
                }
                headViewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            // Requests the opposite state: isfavor 0 sends 1 to collect, any other
                            // value sends 0 to uncollect. For example, a forum with isfavor 1
                            // sends 0 and, on success, is set to 0 with the uncollect selector
                            // restored.
                            final int favor = forumEntity.getIsfavor() == 0 ? 1 : 0;
                            favorRequest.collectForum(forumEntity.getFid() + "", favor, new DefaultResultCallback<SimpleReplyEntity>() {
                                @Override
                                public void onResponse(SimpleReplyEntity entity) {
                                    handleResponse(entity);
                                }

                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                    // The message is chosen from favor so the dialog describes
                                    // whether a collect or an uncollect is running.
                                    if (favor == 0) {
                                        progressDialog.setMessage("正在取消收藏...");
                                    } else {
                                        progressDialog.setMessage("正在收藏...");
                                    }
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

                                public void handleResponse(SimpleReplyEntity entity) {
                                    super.onResponse(entity);
                                    // Only ret 0 changes state; the entity and the button are
                                    // updated directly through the captured holder instead of
                                    // through notifyItemChanged.
                                    if (entity.getRet() == 0) {
                                        if (favor == 0) {
                                            forumEntity.setIsfavor(0);
                                            headViewHolder.collectButton.setBackgroundResource(R.drawable.selector_plat_collect);
                                        } else {
                                            forumEntity.setIsfavor(1);
                                            headViewHolder.collectButton.setBackgroundResource(R.mipmap.icon_plat_has_collected);
                                        }
                                    } else {
                                        // Any other ret code leaves the state untouched and shows
                                        // the server's text.
                                        Toast.makeText(context, "" + entity.getText(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // Collecting needs a signed-in user; otherwise the login screen opens
                            // and no request is sent.
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }

                    }
                });
            }
        } else if (h instanceof ModeratorViewHolder) {
            ModeratorViewHolder holder = (ModeratorViewHolder) h;
            // The nested adapter is given the moderators only when there are some; an empty list
            // leaves it as it was.
            if (masters != null && !masters.isEmpty())
                holder.moderatorAdapter.setMasters(masters);
        } else if (h instanceof ActiveUserListHolder) {
            ActiveUserListHolder holder = (ActiveUserListHolder) h;
            // With no active users both the label layout and the nested list are hidden; otherwise
            // both are shown and the nested adapter is refilled.
            if (activeUsers == null || activeUsers.isEmpty()) {
                holder.listLayout.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.GONE);
            } else {
                holder.listLayout.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.adapter.replaceActiveUsers(activeUsers);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row for the forum info, plus one when moderators exist: no masters gives 1, three
        // masters give 2.
        return masters == null || masters.isEmpty() ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        // Position 1 is the moderator list only while masters is non-empty, matching the count
        // above.
        if (position == 1 && masters != null && !masters.isEmpty()) return 1;
        return 0;
    }

    /**
     * Clears both lists in place, which also empties the lists the caller passed in, then redraws;
     * the forum field is kept.
     */
    public void clearAll() {
        masters.clear();
        activeUsers.clear();
        notifyDataSetChanged();
    }

    public void addActiveUsers(List<ForumResultEntity.ForumThreadEntity.ActiveuserEntity> users) {
        // Appends to the stored list rather than replacing it, then redraws every row.
        activeUsers.addAll(users);
        notifyDataSetChanged();
    }

    public void setForum(ForumResultEntity.ForumThreadEntity.ForumEntity forum) {
        this.forum = forum;
        // Only the info row depends on the forum, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    public void addMasters(List<ForumResultEntity.ForumThreadEntity.MasterEntity> masters) {
        // Compares the row count before and after adding. Example: with no moderators before is 1;
        // adding two masters makes it 2, so row 1 is inserted and row 0 rebound because its pinned
        // area becomes visible.
        int before = getItemCount();
        this.masters.addAll(masters);
        if (getItemCount() > before) {
            notifyItemInserted(1);
            notifyItemChanged(0);
        } else if (before > 1) {
            notifyItemChanged(1);
        }
    }

    public void setFooterState(int state) {
        this.footerState = state;
        notifyItemChanged(getItemCount());
    }


}
