/*
 * Lists users from a caller-owned list of like records, followed by one footer row that shows the
 * paging state. The adapter holds the list it was given rather than a copy, so the owner changes
 * that same list and then notifies the adapter, while setFooterState redraws only the footer row.
 * Tapping a user opens that person's home page, and tapping the footer in its retry state posts
 * message 1103 to the owner's handler.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.entity.my.MyLikeEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = MyLikeAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    /**
     * The same list object the constructor received; changes the caller makes to it show only
     * after a notify call on this adapter.
     */
    private List<MyLikeEntity.MyLikeData> likes;
    // footer states: 1103 loading, 1104 load more, 1105 no more, 1106 retry
    private int footerState = 1103;

    public MyLikeAdapter(Context context, List<MyLikeEntity.MyLikeData> likes, Handler handler) {
        this.context = context;
        this.likes = likes;
        this.handler = handler;
        inflater = LayoutInflater.from(this.context);
    }

    // 1204: like item, 1203: footer (last position)
    @Override
    public int getItemViewType(int position) {
        // With 5 likes the count is 6, so positions 0 to 4 are users and position 5 is the footer;
        // an empty list shows only the footer.
        if (position < getItemCount() - 1) {
            return 1204;
        }

        return 1203;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1203:
                View footerView = inflater.inflate(R.layout.item_footer, parent, false);
                holder = new MyLikeFooterViewHolder(footerView);
                break;
            case 1204:
                View commonView = inflater.inflate(R.layout.item_my_like, parent, false);
                holder = new MyLikeViewHolder(commonView);
                break;
            default:
                holder = null;
                LogUtil.log(TAG, "onCreateViewHolder,no such type");
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyLikeViewHolder) {
            final MyLikeViewHolder likeHolder = (MyLikeViewHolder) holder;
            // User holders only come from positions below likes.size(), so this index is always in
            // range.
            final MyLikeEntity.MyLikeData data = likes.get(position);
            likeHolder.avatarImage.setImageURI(data.getAvatar());
            likeHolder.nameText.setText(data.getUser_name());
            likeHolder.ageText.setText(data.getAge());
            likeHolder.heightText.setText(data.getHeight());
            likeHolder.distanceText.setText(data.getDistance());
            likeHolder.heartText.setText(data.getLike_person_num());
            // The level number arrives as text and must parse as a whole number, otherwise
            // Integer.parseInt throws while the row is being bound.
            likeHolder.levelLayout.setLevel(Integer.parseInt(data.getU_level_num()), data.getU_level_name(), data.getU_level_gender());
            // Each divider is tied to one value and hidden when that value is empty, so an absent
            // distance or height leaves no stray separator; both branches are set because holders
            // are recycled.
            if (TextUtils.isEmpty(data.getDistance())) {
                likeHolder.distanceDivider.setVisibility(View.GONE);
            } else {
                likeHolder.distanceDivider.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(data.getHeight())) {
                likeHolder.heightDivider.setVisibility(View.GONE);
            } else {
                likeHolder.heightDivider.setVisibility(View.VISIBLE);
            }
            likeHolder.rootView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The user id is sent as text under "uid" together with a fixed
                                // entry type; any exception while starting the screen is caught
                                // and printed, so the tap cannot crash the list.
                                Intent intent = new Intent(context, PersonHomeActivity.class);
                                intent.putExtra("uid", String.valueOf(data.getUser_id()));
                                intent.putExtra("enter_type", "enter_jiayou");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
            );
        } else if (holder instanceof MyLikeFooterViewHolder) {
            bindFooter(holder);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row, counted even when there are no likes.
        return likes.size() + 1;
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        final MyLikeFooterViewHolder footerHolder = (MyLikeFooterViewHolder) holder;
        // Every state sets all four footer views, so a recycled footer never keeps a view from its
        // previous state; an unknown value leaves the views untouched.
        switch (footerState) {
            case 1103:
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1104:
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadMoreText.setVisibility(View.VISIBLE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1105:
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.VISIBLE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1106:
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.VISIBLE);
                footerHolder.retryText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the handler is told; footerState stays at retry until the
                                // owner calls setFooterState.
                                handler.sendEmptyMessage(1103);
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    public void setFooterState(int state) {
        this.footerState = state;
        // The footer is always the last position, equal to likes.size(), so only that row is
        // rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    class MyLikeViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        SimpleDraweeView avatarImage;
        TextView nameText;
        TextView ageText;
        TextView heightText;
        TextView distanceText;
        TextView heartText;
        UserLevelLayout levelLayout;
        View distanceDivider;
        View heightDivider;

        public MyLikeViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.smv_head);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            ageText = (TextView) rootView.findViewById(R.id.tv_age);
            heightText = (TextView) rootView.findViewById(R.id.tv_height);
            distanceText = (TextView) rootView.findViewById(R.id.tv_distance);
            heartText = (TextView) rootView.findViewById(R.id.tv_heart);
            levelLayout = (UserLevelLayout) rootView.findViewById(R.id.userLayout);
            // line2 backs the distance divider and line1 the height divider, matching the checks
            // in onBindViewHolder.
            distanceDivider = rootView.findViewById(R.id.line2);
            heightDivider = rootView.findViewById(R.id.line1);
        }
    }

    class MyLikeFooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;
        TextView loadMoreText;
        LinearLayout footerLayout;

        public MyLikeFooterViewHolder(View rootView) {
            super(rootView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro_footer);
            noMoreText = (TextView) rootView.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) rootView.findViewById(R.id.tv_footer_again);
            loadMoreText = (TextView) rootView.findViewById(R.id.tv_footer_loadmore);
            footerLayout = (LinearLayout) rootView.findViewById(R.id.ll_footer);
        }
    }
}
