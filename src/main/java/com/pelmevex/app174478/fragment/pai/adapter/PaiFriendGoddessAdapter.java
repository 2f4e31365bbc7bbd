/*
 * Binds recommended-user cards followed by a single status footer at the last position, with
 * getItemViewType, onCreateViewHolder and onBindViewHolder all keyed on that split. bindUser fills
 * a card from its entity and wires two taps: the greeting icon posts to the owner's Handler, and
 * the whole card opens the person's home page. The footer's look comes from footerState, which the
 * owner changes through setFooterState. The retry link switches the footer back to loading itself
 * before asking the handler to reload.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.entity.pai.PaiFriendRecommendEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of recommended users (goddess / man tabs) followed by one footer row that spans
 * both columns (view type 3). The adapter shows the caller's own list instance, so the caller
 * changes that list and then notifies.
 * <p>
 * Messages to the handler: what 0 with the user id in arg1 greets that user, 1103 loads again.
 */
public class PaiFriendGoddessAdapter extends RecyclerView.Adapter {

    /**
     * View type values. onCreateViewHolder compares only against the footer type, so any other
     * value inflates a user card.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_FOOTER = 3;

    private Context context;
    private LayoutInflater inflater;
    private List<PaiFriendRecommendEntity.PaiFriendRecommendData> users;
    private Handler handler;
    // footer state: 1103 loading, 1104 load more, 1105 no more, 1106 retry
    private int footerState = 1103;

    public PaiFriendGoddessAdapter(Context context, List<PaiFriendRecommendEntity.PaiFriendRecommendData> users, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes a fresh empty list, so getItemCount is 1 and only the footer shows.
        this.users = users != null ? users : new ArrayList<PaiFriendRecommendEntity.PaiFriendRecommendData>();
        this.handler = handler;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 users, getItemCount is 5: positions 0 to 3 get TYPE_USER and position 4 gets
        // TYPE_FOOTER. With no users, position 0 is the footer.
        return position < getItemCount() - 1 ? TYPE_USER : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
        }
        return new UserViewHolder(inflater.inflate(R.layout.item_pai_friend_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Users fill positions 0 to size-1 ahead of the footer, so position indexes the list
        // directly with no offset.
        if (holder instanceof UserViewHolder) {
            bindUser((UserViewHolder) holder, users.get(position));
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return users.size() + 1;
    }

    private void bindUser(UserViewHolder h, final PaiFriendRecommendEntity.PaiFriendRecommendData user) {
        h.avatarImage.setImageURI("" + user.getAvatar());
        // hot_tag 1 and 2 pick different labels and backgrounds, and any other value hides the
        // badge. Every branch sets visibility because holders are recycled: a card that showed a
        // badge must lose it when rebound to a user without one.
        if (user.getHot_tag() == 1) {
            h.rankText.setVisibility(View.VISIBLE);
            h.rankText.setText("超人气");
            h.rankText.setBackgroundResource(R.mipmap.text_pai_rank);
        } else if (user.getHot_tag() == 2) {
            h.rankText.setVisibility(View.VISIBLE);
            h.rankText.setText("人气");
            h.rankText.setBackgroundResource(R.mipmap.text_pai_rank1);
        } else {
            h.rankText.setVisibility(View.GONE);
        }
        // The voice icon shows only when have_audio is exactly 1.
        h.voiceImage.setVisibility(user.getHave_audio() == 1 ? View.VISIBLE : View.GONE);
        h.nameText.setText(user.getUser_name());
        h.locationText.setText(user.getDistance());
        h.heightText.setText(user.getHeight());
        h.likeNumText.setText(user.getLike_times_total());
        // "0岁" means no age: the age and its divider are hidden.
        if ("0岁".equals(user.getAge())) {
            h.ageText.setVisibility(View.GONE);
            h.divider.setVisibility(View.GONE);
        } else {
            h.ageText.setVisibility(View.VISIBLE);
            h.ageText.setText(user.getAge());
            // INVISIBLE rather than GONE keeps the divider's space when there is no height, so the
            // age text does not shift.
            h.divider.setVisibility(TextUtils.isEmpty(user.getHeight()) ? View.INVISIBLE : View.VISIBLE);
        }
        h.hiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The greeting is blocked for the card of the current uid. With a null handler the
                // tap does nothing.
                if (MyApplication.getInstance().getUid() == user.getUser_id()) {
                    Toast.makeText(context, "不能向自己打招呼哦", Toast.LENGTH_SHORT).show();
                } else if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = user.getUser_id();
                    handler.sendMessage(msg);
                }
            }
        });
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid travels as a String extra, alongside a fixed enter_type value.
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", String.valueOf(user.getUser_id()));
                intent.putExtra("enter_type", "enter_jiayou");
                context.startActivity(intent);
            }
        });
    }

    private void bindFooter(FooterViewHolder h) {
        // Each of the four states 1103 to 1106 makes exactly one footer view visible. Any other
        // value hides all four.
        h.progressBar.setVisibility(footerState == 1103 ? View.VISIBLE : View.GONE);
        h.loadMoreText.setVisibility(footerState == 1104 ? View.VISIBLE : View.GONE);
        h.noMoreText.setVisibility(footerState == 1105 ? View.VISIBLE : View.GONE);
        h.retryText.setVisibility(footerState == 1106 ? View.VISIBLE : View.GONE);
        // The no-more text is set only in state 1105, so the layout's own text is used otherwise.
        if (footerState == 1105) {
            h.noMoreText.setText("没有更多了");
        }
        h.retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // The footer is switched to the spinner before the reload message, so the
                    // retry link disappears at once and cannot be tapped twice. Without a handler,
                    // neither step runs.
                    setFooterState(1103);
                    handler.sendEmptyMessage(1103);
                }
            }
        });
    }

    /**
     * 1103 loading, 1104 more to load, 1105 no more, 1106 failed with a retry link.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        // The footer is always the last position (size), so only that row is rebound and the user
        // cards stay untouched.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Empties the shown list (the caller's list instance) without notifying.
     */
    public void clear() {
        // The caller must call a notify method afterwards; until then the RecyclerView still
        // believes the old count.
        users.clear();
    }

    /**
     * Looks up the four footer views once per holder. bindFooter toggles them by state.
     */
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

    /**
     * Caches the card's views so bindUser does no lookups on each bind.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        ImageView hiImage;
        ImageView voiceImage;
        TextView rankText;
        TextView likeNumText;
        TextView nameText;
        TextView locationText;
        TextView ageText;
        TextView heightText;
        View divider;

        UserViewHolder(View view) {
            super(view);
            avatarImage = (SimpleDraweeView) view.findViewById(R.id.smw_image);
            hiImage = (ImageView) view.findViewById(R.id.smv_hi);
            voiceImage = (ImageView) view.findViewById(R.id.iv_voice);
            rankText = (TextView) view.findViewById(R.id.tv_rank);
            likeNumText = (TextView) view.findViewById(R.id.tv_pai_like_num);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            locationText = (TextView) view.findViewById(R.id.tv_location);
            ageText = (TextView) view.findViewById(R.id.tv_age);
            heightText = (TextView) view.findViewById(R.id.tv_height);
            divider = view.findViewById(R.id.line);
        }
    }
}
