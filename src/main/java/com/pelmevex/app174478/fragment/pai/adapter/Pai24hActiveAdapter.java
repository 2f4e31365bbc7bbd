/*
 * Feeds a RecyclerView with a ranked list of users plus one trailing footer row that shows loading
 * progress, a load-more prompt, a no-more notice or a retry prompt. Rows live in dataList, which
 * appendData grows page by page and clearData empties. The footer's look depends only on
 * footerState, which setFooterState changes before redrawing the last position. Each row can start
 * a follow request, a chat or the user's profile page. A successful follow, or a call to
 * updateFollowState, sets the item's follow flag and redraws that row, so its button turns from
 * follow to chat.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.pai.Pai24hActiveEntity;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The adapter position maps straight onto dataList for rows; the footer always takes the extra
 * position after the last row.
 */
public class Pai24hActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Pai24hActiveEntity.DataEntity> dataList;
    /**
     * Starts at 5, so the footer shows its spinner before any data arrives; bindFooter reads this
     * value at each footer bind.
     */
    private int footerState = 5;
    private Random random;
    /**
     * One requester serves every follow click across all rows.
     */
    private ProfileApi<SimpleReplyEntity> followRequester;
    private ProgressDialog progressDialog;
    /**
     * The retry prompt in the footer sends its message through this handler, so paging logic stays
     * with whoever created the adapter.
     */
    private Handler handler;
    /**
     * dataList starts empty, so the list first shows only the footer in its loading state.
     */
    public Pai24hActiveAdapter(Context context,Handler handler) {
        this.context = context;
        random = new Random();
        this.handler = handler;
        dataList = new ArrayList<>();
        followRequester = new ProfileApi<>();
        // One dialog is built here with the follow message and reused: followUser shows it when a
        // request starts and dismisses it when the request ends.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.pai_user_following));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is type 1, the footer; with 3 rows the count is 4, so positions
        // 0 to 2 give 0 and position 3 gives 1.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates a user row and any other type inflates the footer, matching the two
        // values getItemViewType returns.
        return viewType == 0 ? new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.participate_list_item, parent, false)) : new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class rather than on position, which agrees with
        // getItemViewType because each type creates only its own holder class.
        if (viewHolder instanceof ItemViewHolder) { //判断item和footer加载不同的布局
            bindItem(viewHolder, position); //绑定item数据
        } else {
            bindFooter(viewHolder);
        }

    }

    @Override
    public int getItemCount() {
        // Because of the extra footer position, the count is never below 1, even with no data.
        return dataList.size() + 1;//加一，为了给底部的FooterView
    }

    /**
     * An empty page is read as the end of the list; it changes only the footer and leaves the rows
     * alone.
     */
    public void appendData(List<Pai24hActiveEntity.DataEntity> parseResult) {
        if(parseResult.size()>0){
            int oldSize = dataList.size();
            // Appending to an empty list refreshes everything, while later pages report just the
            // inserted range; with 10 rows and 5 new ones, positions 10 to 14 are inserted and the
            // footer moves to 15.
            if(oldSize == 0){
                this.dataList.addAll(parseResult);
                notifyDataSetChanged();
            }else{
                this.dataList.addAll(oldSize,parseResult);
                notifyItemRangeInserted(oldSize, parseResult.size());
            }
        }else{
            setFooterState(7);
        }

    }
    /**
     * The footer is always at the last position, so only that row is redrawn and the data rows
     * keep their state.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount() - 1);//刷新FooterView布局
    }



    /**
     * Emptying the list leaves footerState unchanged, so the lone footer keeps whatever state it
     * last had.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * position is captured as final for the click listeners, so they act on the index this row had
     * when it was bound.
     */
    private void bindItem(RecyclerView.ViewHolder viewHolder,final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final Pai24hActiveEntity.DataEntity item = dataList.get(position);
        holder.name.setText(item.getUser_name());
        holder.simpleDraweeViewHead.setImageURI(Uri.parse(item.getUser_icon()));
        // The first row has no divider above it, and only positions 0, 1 and 2 get a rank badge; a
        // recycled holder must reset both, which is why every branch sets visibility.
        if(position == 0){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Rows from position 3 on keep their layout space but hide the badge, because the default
        // case uses INVISIBLE rather than GONE.
        switch (position){
            case 0:
                holder.rank.setImageResource(R.mipmap.icon_subscribe_rank1);
                holder.rank.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.rank.setImageResource(R.mipmap.icon_subscribe_rank2);
                holder.rank.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rank.setImageResource(R.mipmap.icon_subscribe_rank3);
                holder.rank.setVisibility(View.VISIBLE);
                break;
            default:
                holder.rank.setVisibility(View.INVISIBLE);
        }
        // Only a vip value of exactly 1 shows the badge; any other value hides it but keeps its
        // space.
        if(item.getUser_vip() == 1){
            holder.iconVip.setVisibility(View.VISIBLE);
        }else{
            holder.iconVip.setVisibility(View.INVISIBLE);
        }
        holder.userLevelLayout.setLevelWithFriend(item.getLv(), "", item.getUser_gender(), item.getIs_join_meet());
        // A follow flag of 0 turns the button into a follow action; any other value makes it open
        // a chat, and both actions send a logged-out user to the login screen instead.
        if(item.getIs_followed() == 0){
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setImageResource(R.drawable.selector_bg_follow);
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MyApplication.getInstance().isLogin()){
                        // On success followUser sets the flag to 1 and redraws this position, so
                        // the next bind takes the chat branch.
                        followUser(position,item);
                    }else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }

                }
            });
        }else{
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setImageResource(R.drawable.selector_btn_chat);
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MyApplication.getInstance().isLogin()) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        // The chat screen gets the user's id, name and icon as strings, each built
                        // by concatenation with an empty string.
                        intent.putExtra("uid", "" + item.getUser_id());
                        intent.putExtra("nickname", "" + item.getUser_name());
                        intent.putExtra("headimagename", "" + item.getUser_icon());
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
        holder.number.setText(item.getNum_str());
        // With more than 4 images, the first four are shown, as with 4.
        switch (item.getImg().size()){
            case 0:
                holder.listPic01.setVisibility(View.INVISIBLE);
                holder.listPic02.setVisibility(View.INVISIBLE);
                holder.listPic03.setVisibility(View.INVISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.GONE);
                break;
            case 1:
                loadImage(Uri.parse(item.getImg().get(0)),holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                holder.listPic02.setVisibility(View.INVISIBLE);
                holder.listPic03.setVisibility(View.INVISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadImage(Uri.parse(item.getImg().get(0)),holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(1)),holder.listPic02);
                holder.listPic02.setVisibility(View.VISIBLE);
                holder.listPic03.setVisibility(View.INVISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadImage(Uri.parse(item.getImg().get(0)),holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(1)),holder.listPic02);
                holder.listPic02.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(2)),holder.listPic03);
                holder.listPic03.setVisibility(View.VISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
            case 4:
            default:
                loadImage(Uri.parse(item.getImg().get(0)),holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(1)),holder.listPic02);
                holder.listPic02.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(2)),holder.listPic03);
                holder.listPic03.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(3)),holder.listPic04);
                holder.listPic04.setVisibility(View.VISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
        }
        // The whole row opens the profile page and passes this row's index along with a flag, so
        // the follow state can later be written back through updateFollowState.
        holder.listItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", "" + item.getUser_id());
                intent.putExtra("active_position",position);
                intent.putExtra("enter_from_24_active", true);
                context.startActivity(intent);
            }
        });
        //用户不能关注自己
        if(MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUserDataEntity().getUid() == item.getUser_id()){
            holder.follow.setVisibility(View.GONE);
        }else{
            holder.follow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each call picks a random placeholder, so reused or newly bound pictures can show a different
     * one each time they are bound.
     */
    private void loadImage(Uri uri, SimpleDraweeView listPic) {
        if (random == null)
            random = new Random();
        GenericDraweeHierarchy hierarchy = listPic.getHierarchy();//获取Hierachy
        // nextInt(7) yields an index from 0 to 6, so tagDrawables must hold at least seven
        // entries.
        final Drawable drawable = AppConstants.tagDrawables[random.nextInt(7)];//随机获取一个drawable
        // The same drawable is used while the picture loads and when loading fails.
        hierarchy.setPlaceholderImage(drawable);
        hierarchy.setFailureImage(drawable);
        listPic.setImageURI(uri);
    }

    /**
     * Each state shows exactly one of the four footer children and hides the other three; a value
     * outside 5 to 8 changes nothing, so the footer keeps its previous look.
     */
    private void bindFooter(RecyclerView.ViewHolder viewHolder) {
        FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;
        switch (footerState) { //5=加载中  6=加载更多  7=没有更多  8=重新加载
            case 5:
                footerHolder.proFooter.setVisibility(View.VISIBLE);
                footerHolder.tvFooterLoadmore.setVisibility(View.GONE);
                footerHolder.tvFooterNomore.setVisibility(View.GONE);
                footerHolder.tvFooterAgain.setVisibility(View.GONE);
                break;
            case 6:
                footerHolder.proFooter.setVisibility(View.GONE);
                footerHolder.tvFooterLoadmore.setVisibility(View.VISIBLE);
                footerHolder.tvFooterNomore.setVisibility(View.GONE);
                footerHolder.tvFooterAgain.setVisibility(View.GONE);
                break;
            case 7:
                footerHolder.proFooter.setVisibility(View.GONE);
                footerHolder.tvFooterLoadmore.setVisibility(View.GONE);
                footerHolder.tvFooterNomore.setVisibility(View.VISIBLE);
                footerHolder.tvFooterAgain.setVisibility(View.GONE);
                break;
            case 8:
                footerHolder.proFooter.setVisibility(View.GONE);
                footerHolder.tvFooterLoadmore.setVisibility(View.GONE);
                footerHolder.tvFooterNomore.setVisibility(View.GONE);
                footerHolder.tvFooterAgain.setVisibility(View.VISIBLE);
                // Only the retry state attaches a click listener; it stays on the view afterwards,
                // but the view is hidden in every other state.
                footerHolder.tvFooterAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter does not reload by itself; it sends message 1204 to the
                        // handler passed into the constructor.
                        handler.sendEmptyMessage(1204);
                    }
                });
                break;
        }
    }
    /**
     * Inner, non-static class; ButterKnife.bind fills these fields from the row layout, and each
     * field's id must exist there or binding throws.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.simpleDraweeView_head_participate)
        SimpleDraweeView simpleDraweeViewHead;
        @BindView(R.id.icon_vip_participate)
        ImageView iconVip;
        @BindView(R.id.name_participate)
        TextView name;
        @BindView(R.id.level_view)
        UserLevelLayout userLevelLayout;
        @BindView(R.id.number_participate)
        TextView number;
        @BindView(R.id.rank_participate)
        ImageView rank;
        @BindView(R.id.follow_participate)
        ImageView follow;
        @BindView(R.id.participate_pic_container)
        LinearLayout pic_container;
        @BindView(R.id.participate_list_pic_01)
        SimpleDraweeView listPic01;
        @BindView(R.id.participate_list_pic_02)
        SimpleDraweeView listPic02;
        @BindView(R.id.participate_list_pic_03)
        SimpleDraweeView listPic03;
        @BindView(R.id.participate_list_pic_04)
        SimpleDraweeView listPic04;
        @BindView(R.id.participate_List_item_container)
        LinearLayout listItemContainer;
        @BindView(R.id.divider)
        View divider;
        /**
         * Binding right after super means every field is set before the adapter ever receives the
         * holder.
         */
        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Holds the footer's spinner and its three text prompts, between which bindFooter switches.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pro_footer)
        ProgressBar proFooter;
        @BindView(R.id.tv_footer_nomore)
        TextView tvFooterNomore;
        @BindView(R.id.tv_footer_again)
        TextView tvFooterAgain;
        @BindView(R.id.ll_footer)
        LinearLayout llFooter;
        @BindView(R.id.tv_footer_loadmore)
        TextView tvFooterLoadmore;

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The request sends the user id as a string together with the value 1; the shared dialog is
     * shown in onBefore and hidden in onAfter, so it closes whether the request succeeds or fails.
     */
    private void followUser(final int position,final Pai24hActiveEntity.DataEntity item) {
        followRequester.followUser("" + item.getUser_id(),1, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(SimpleReplyEntity simpleReplyEntity) {
                super.onResponse(simpleReplyEntity);
                // A ret of 0 counts as success; any other value leaves the row unchanged and shows
                // the server's text, with null turned into the text "null" by the concatenation.
                if (simpleReplyEntity.getRet() == 0) {
                    item.setIs_followed(1);
                    // Redrawing this one position re-runs bindItem, which now takes the followed
                    // branch and shows the chat icon.
                    Pai24hActiveAdapter.this.notifyItemChanged(position);
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, simpleReplyEntity.getText() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progressDialog.dismiss();
            }
        });
    }

    //更新指定位置的关注状态
    public void updateFollowState(int active_position, int is_followed) {
        // The index must point at a data row; the footer position or any value outside dataList
        // makes get throw IndexOutOfBoundsException.
        Pai24hActiveEntity.DataEntity dataEntity = dataList.get(active_position);
        dataEntity.setIs_followed(is_followed);
        notifyItemChanged(active_position);
    }
}
