/*
 * Feeds a RecyclerView with recommended-friend cards followed by a single footer row whose look is
 * driven by footerState. Rows come from addData, which appends to the friends list. Every index
 * below the last maps to a card and the last maps to the footer, so the count is the number of
 * friends plus one. Taps on a card's greeting icon and on the footer's retry text are passed as
 * Messages to the fragment's handler. A card tap opens a profile screen, the footer's show-all
 * text posts a TopicId on the application bus, and setFooterState redraws only the footer row.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.pai.PaiFriendRecommendEntity;
import com.pelmevex.app174478.event.setting.TopicId;
import com.pelmevex.app174478.fragment.pai.PaiFriendRecommendFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PaiFriendRecommendAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Grows only through addData and empties only through clear; index i in this list is adapter
     * position i.
     */
    private List<PaiFriendRecommendEntity.PaiFriendRecommendData> friends;
    private LayoutInflater inflater;
    /**
     * Handler of the owning fragment: it receives what 0 with a user id in arg1 for a greeting,
     * and what 1103 for a retry.
     */
    private PaiFriendRecommendFragment.MessageHandler callback;
    // footer state: 1103 loading, 1104 load more, 1105 no more, 1106 retry
    private int footerState = 1103;

    public PaiFriendRecommendAdapter(Context ctx, PaiFriendRecommendFragment.MessageHandler callback){
        this.context = ctx;
        friends = new ArrayList<>();
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With three friends getItemCount is 4, so positions 0 to 2 give type 1 (a card) and
        // position 3 gives type 3 (the footer); with no friends, position 0 is the footer.
        if(position < getItemCount() - 1){
            return 1;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View view = inflater.inflate(R.layout.item_pai_friend_recommend, parent, false);
                return new FriendViewHolder(view);
            }
            case 3: {
                View view = inflater.inflate(R.layout.item_footer, parent, false);
                return new FooterViewHolder(view);
            }
        }
        // Reached only for a type other than 1 or 3, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FriendViewHolder){
            FriendViewHolder h = (FriendViewHolder) holder;
            // Position is below friends.size() here, since only those positions get a card holder.
            final PaiFriendRecommendEntity.PaiFriendRecommendData friend = friends.get(position);
            h.avatarImage.setImageURI(friend.getAvatar());
            // Holders are recycled, so each branch sets the visibility of every view it touches;
            // hot_tag 1 and 2 each pick their own label and background, and any other value hides
            // the label.
            if (friend.getHot_tag() == 1) {
                h.rankText.setVisibility(View.VISIBLE);
                h.rankText.setText("超人气");
                h.rankText.setBackgroundResource(R.mipmap.text_pai_rank);
            } else if (friend.getHot_tag() == 2) {
                h.rankText.setVisibility(View.VISIBLE);
                h.rankText.setText("人气");
                h.rankText.setBackgroundResource(R.mipmap.text_pai_rank1);
            } else {
                h.rankText.setVisibility(View.GONE);
            }
            if (friend.getHave_audio() == 1) {
                h.voiceImage.setVisibility(View.VISIBLE);
            } else {
                h.voiceImage.setVisibility(View.GONE);
            }
            // With no height the divider is hidden but keeps its space; the age check below sets
            // it again.
            if (TextUtils.isEmpty(friend.getHeight())) {
                h.divider.setVisibility(View.INVISIBLE);
            } else {
                h.divider.setVisibility(View.VISIBLE);
            }
            h.nameText.setText(friend.getUser_name());
            h.locationText.setText(friend.getDistance());
            String age = friend.getAge();
            // This is an exact text match on "0岁". It hides the age and the divider. A null or
            // differently formatted age shows the age, and the divider unless the height is empty.
            if("0岁".equals(age)){
                h.ageText.setVisibility(View.GONE);
                h.divider.setVisibility(View.GONE);
            }else {
                h.ageText.setVisibility(View.VISIBLE);
                h.divider.setVisibility(TextUtils.isEmpty(friend.getHeight()) ? View.INVISIBLE : View.VISIBLE);
                h.ageText.setText(friend.getAge());
            }
            h.heightText.setText(friend.getHeight());
            h.likeNumText.setText(friend.getLike_times_total());
            h.hiImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A greeting on the signed-in user's own card only shows a toast; any other
                    // card sends what 0 to the fragment handler with the card's user id in arg1.
                    if (MyApplication.getInstance().getUid() == friend.getUser_id()) {
                        Toast.makeText(context, "不能向自己打招呼哦", Toast.LENGTH_SHORT).show();
                    } else {
                        Message msg = new Message();
                        msg.arg1 = friend.getUser_id();
                        msg.what = 0;
                        callback.sendMessage(msg);
                    }
                }
            });
            h.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid goes across as a string; any exception from building or starting the
                    // profile screen is printed and the tap does nothing more.
                    try {
                        Intent intent = new Intent(context, PersonHomeActivity.class);
                        intent.putExtra("uid", String.valueOf(friend.getUser_id()));
                        intent.putExtra("enter_type", "enter_jiayou");
                        context.startActivity(intent);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }else if(holder instanceof FooterViewHolder){
            bindFooter(holder);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so the count is never below 1.
        return friends.size() + 1;
    }

    private void bindFooter(RecyclerView.ViewHolder holder){
        FooterViewHolder h = (FooterViewHolder) holder;
        // Each known state sets all four footer views; a value outside 1103 to 1106 leaves the
        // views as they were last bound.
        switch (footerState) {
            case 1103: // loading
                h.progressBar.setVisibility(View.VISIBLE);
                h.loadMoreText.setVisibility(View.GONE);
                h.noMoreText.setVisibility(View.GONE);
                h.retryText.setVisibility(View.GONE);
                break;
            case 1104: // load more
                h.progressBar.setVisibility(View.GONE);
                h.loadMoreText.setVisibility(View.VISIBLE);
                h.noMoreText.setVisibility(View.GONE);
                h.retryText.setVisibility(View.GONE);
                break;
            case 1105: // no more
                h.loadMoreText.setVisibility(View.GONE);
                h.progressBar.setVisibility(View.GONE);
                h.noMoreText.setVisibility(View.VISIBLE);
                h.noMoreText.setText("查看全部");
                // The listener is set again each time the footer is bound in this state; it
                // replaces the old one, since a view keeps one click listener.
                h.noMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDataEntity userDataEntity = MyApplication.getInstance().getUserDataEntity();
                        // Gender 2 posts TopicId(2); any other gender, or no user data at all,
                        // posts TopicId(1).
                        if (userDataEntity != null && userDataEntity.getGender() == 2) {
                            MyApplication.getBus().post(new TopicId(2));
                        } else {
                            MyApplication.getBus().post(new TopicId(1));
                        }
                    }
                });
                h.retryText.setVisibility(View.GONE);
                break;
            case 1106: // retry
                h.loadMoreText.setVisibility(View.GONE);
                h.progressBar.setVisibility(View.GONE);
                h.noMoreText.setVisibility(View.GONE);
                h.retryText.setVisibility(View.VISIBLE);
                h.retryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the fragment for another load by sending 1103, the same code as the
                        // loading state.
                        callback.sendEmptyMessage(1103);
                    }
                });
                break;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;
        TextView loadMoreText;
        LinearLayout footerLayout;

        public FooterViewHolder(View view){
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pro_footer);
            noMoreText = (TextView) view.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) view.findViewById(R.id.tv_footer_again);
            loadMoreText = (TextView) view.findViewById(R.id.tv_footer_loadmore);
            footerLayout = (LinearLayout) view.findViewById(R.id.ll_footer);
        }
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {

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
        View rootView;

        public FriendViewHolder(View view){
            super(view);
            rootView = view;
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

    public void addData(List<PaiFriendRecommendEntity.PaiFriendRecommendData> list) {
        // Null or empty input returns without notifying, so nothing is redrawn.
        if(list == null || list.size() == 0){
            return;
        }
        friends.addAll(list);
        // A full refresh also rebinds the footer with the current footerState.
        notifyDataSetChanged();
    }

    public void setFooterState(int state){
        this.footerState = state;
        // The footer is always the last position, for example index 10 when ten friends are held.
        notifyItemChanged(getItemCount() - 1);
    }

    public void clear() {
        // Only the list is emptied; footerState keeps its value and no change is notified here.
        friends.clear();
    }
}
