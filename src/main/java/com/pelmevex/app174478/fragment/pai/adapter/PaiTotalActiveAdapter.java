/*
 * Drives a RecyclerView of active users that grows page by page. Each data entry becomes a row,
 * and one extra footer row always sits at the end, showing loading, load-more, no-more or retry
 * according to footerState. The host feeds pages through appendItems, empties the list with
 * clearItems and moves the footer with setFooterState. The retry text posts a message to the
 * host's Handler. Rows show rank badges for the first three positions, up to four pictures, and a
 * button that either follows the user or opens a chat. Following goes through ProfileApi behind a
 * progress dialog, and a successful reply flips the entry's follow flag and rebinds its row.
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
import com.pelmevex.app174478.entity.pai.PaiTotalActiveEntity;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaiTotalActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Footer state: 5 loading, 6 load more, 7 no more, 8 retry
    private int footerState = 5;
    private Context context;
    /**
     * Entries in display order: adapter row i is items.get(i), and the footer sits at
     * items.size(). The field is package-visible, so other code in this package can read it
     * directly.
     */
    List<PaiTotalActiveEntity.DataEntity> items;
    /**
     * Receives the retry request from the footer, so it must be non-null before state 8 is shown
     * and tapped.
     */
    private Handler handler;
    private ProfileApi<SimpleReplyEntity> followRequester;
    /**
     * One dialog per adapter, shared by every follow request. It is built from the constructor's
     * Context, which therefore has to be able to show a dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Picks the placeholder drawables in loadImage.
     */
    private Random random;

    public PaiTotalActiveAdapter(Context context, Handler handler) {
        this.context = context;
        this.random = new Random();
        this.handler = handler;
        items = new ArrayList<>();
        this.followRequester = new ProfileApi<>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.pai_user_following));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 entries the count is 4, so position 3 gives
        // type 1 and positions 0 to 2 give type 0.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            viewHolder = new PaiTotalActiveAdapter.ItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.participate_list_item, parent, false));
        } else {
            viewHolder = new PaiTotalActiveAdapter.FooterViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_footer, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class, which matches the view type chosen in onCreateViewHolder.
        if (viewHolder instanceof ItemViewHolder) {
            bindItemHolder(viewHolder, position);
        } else {
            bindFooterHolder(viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the footer, so an empty list still shows one row.
        return items.size() + 1;
    }

    /**
     * An empty page is taken as the end of the data and sets the footer to state 7. A non-empty
     * page leaves the footer state unchanged, so the caller sets it afterwards if needed. newItems
     * must not be null.
     */
    public void appendItems(List<PaiTotalActiveEntity.DataEntity> newItems) {
        if (newItems.size() > 0) {
            int index = items.size();
            // The first page refreshes everything, and later pages are inserted as a range. For
            // example, with 10 entries, appending 5 inserts positions 10 to 14, and the footer
            // moves from 10 to 15.
            if (index == 0) {
                items.addAll(newItems);
                notifyDataSetChanged();
            } else {
                items.addAll(index, newItems);
                notifyItemRangeInserted(index, newItems.size());
            }
        } else {
            setFooterState(7);
        }
    }

    public void setFooterState(int state) {
        footerState = state;
        // The footer is always the last adapter position, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * The footer row stays after clearing and keeps its current state.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    private void bindItemHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        PaiTotalActiveAdapter.ItemViewHolder holder = (PaiTotalActiveAdapter.ItemViewHolder) viewHolder;
        // position indexes items directly, which holds because the footer position never reaches
        // this method.
        final PaiTotalActiveEntity.DataEntity item = items.get(position);

        // The divider separates a row from the one above it, so the first row has none. Both
        // branches set visibility because holders are reused.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.name.setText(item.getUser_name());
        holder.simpleDraweeViewHead.setImageURI(Uri.parse(item.getUser_icon()));

        // Positions 0, 1 and 2 get the first three rank badges. Other positions hide the badge
        // with INVISIBLE, which keeps its space so rows line up.
        switch (position) {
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
                break;
        }

        if (item.getUser_vip() == 1) {
            holder.iconVip.setVisibility(View.VISIBLE);
        } else {
            holder.iconVip.setVisibility(View.INVISIBLE);
        }

        holder.userLevelLayout.setLevelWithFriend(item.getLv(), "", item.getUser_gender(), item.getIs_join_meet());

        // An entry whose flag is 0 gets the follow button, and any other value shows the chat
        // button. Both branches replace the listener, so a recycled holder never keeps the
        // previous row's action.
        if (item.getIs_followed() == 0) {
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setImageResource(R.drawable.selector_bg_follow);
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to the login screen instead of following.
                    if (MyApplication.getInstance().isLogin()) {
                        followUser(position, item);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setImageResource(R.drawable.selector_btn_chat);
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        // Each extra is sent as a string, and concatenating with "" turns numbers
                        // and nulls into text.
                        intent.putExtra("uid", "" + item.getUser_id());
                        intent.putExtra("nickname", "" + item.getUser_name());
                        intent.putExtra("headimagename", "" + item.getUser_icon());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
        holder.number.setText(item.getNum_str());

        // A list longer than 4 shows its first four pictures, as with 4.
        switch (item.getImg().size()) {
            case 0:
                holder.listPic01.setVisibility(View.INVISIBLE);
                holder.listPic02.setVisibility(View.INVISIBLE);
                holder.listPic03.setVisibility(View.INVISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.GONE);
                break;
            case 1:
                loadImage(Uri.parse(item.getImg().get(0)), holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                holder.listPic02.setVisibility(View.INVISIBLE);
                holder.listPic03.setVisibility(View.INVISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadImage(Uri.parse(item.getImg().get(0)), holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(1)), holder.listPic02);
                holder.listPic02.setVisibility(View.VISIBLE);
                holder.listPic03.setVisibility(View.INVISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadImage(Uri.parse(item.getImg().get(0)), holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(1)), holder.listPic02);
                holder.listPic02.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(2)), holder.listPic03);
                holder.listPic03.setVisibility(View.VISIBLE);
                holder.listPic04.setVisibility(View.INVISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
            case 4:
            default:
                loadImage(Uri.parse(item.getImg().get(0)), holder.listPic01);
                holder.listPic01.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(1)), holder.listPic02);
                holder.listPic02.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(2)), holder.listPic03);
                holder.listPic03.setVisibility(View.VISIBLE);
                loadImage(Uri.parse(item.getImg().get(3)), holder.listPic04);
                holder.listPic04.setVisibility(View.VISIBLE);
                holder.pic_container.setVisibility(View.VISIBLE);
                break;
        }

        // Tapping the whole row opens the user's home page. The row position is passed along under
        // active_position.
        holder.listItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", "" + item.getUser_id());
                intent.putExtra("active_position", position);
                intent.putExtra("enter_from_total_active", true);
                context.startActivity(intent);
            }
        });

        // This runs after the follow branch above and overrides its visibility, hiding the button
        // on the logged-in user's own row. The else branch must set VISIBLE again, because a
        // recycled holder may come from such a hidden row.
        if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == item.getUser_id()) {
            holder.follow.setVisibility(View.GONE);
        } else {
            holder.follow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the view a randomly chosen drawable as its placeholder, uses the same drawable for a
     * failed load, and then starts loading the uri. The generator is recreated if the field is
     * ever null.
     */
    private void loadImage(Uri uri, SimpleDraweeView simpleDraweeView) {

        if (random == null) {
            random = new Random();
        }

        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();

        // nextInt(7) yields 0 to 6, so tagDrawables must have at least seven entries.
        Drawable drawable = AppConstants.tagDrawables[random.nextInt(7)];

        hierarchy.setPlaceholderImage(drawable);

        hierarchy.setFailureImage(drawable);

        simpleDraweeView.setImageURI(uri);
    }

    private void bindFooterHolder(RecyclerView.ViewHolder viewHolder) {
        FooterViewHolder holder = (FooterViewHolder) viewHolder;

        // Each known state shows exactly one of the four footer views. A value outside 5 to 8
        // matches no case and leaves the views as they were last set.
        switch (footerState) {
            case 5:
                holder.proFooter.setVisibility(View.VISIBLE);
                holder.tvFooterLoadmore.setVisibility(View.GONE);
                holder.tvFooterNomore.setVisibility(View.GONE);
                holder.tvFooterAgain.setVisibility(View.GONE);
                break;

            case 6:
                holder.proFooter.setVisibility(View.GONE);
                holder.tvFooterLoadmore.setVisibility(View.VISIBLE);
                holder.tvFooterNomore.setVisibility(View.GONE);
                holder.tvFooterAgain.setVisibility(View.GONE);
                break;

            case 7:
                holder.proFooter.setVisibility(View.GONE);
                holder.tvFooterLoadmore.setVisibility(View.GONE);
                holder.tvFooterNomore.setVisibility(View.VISIBLE);
                holder.tvFooterAgain.setVisibility(View.GONE);
                break;

            case 8:
                holder.proFooter.setVisibility(View.GONE);
                holder.tvFooterLoadmore.setVisibility(View.GONE);
                holder.tvFooterNomore.setVisibility(View.GONE);
                holder.tvFooterAgain.setVisibility(View.VISIBLE);
                // The listener is attached only in this state. In every other state the retry text
                // is GONE, so it cannot be tapped.
                holder.tvFooterAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ask the host to load again
                        handler.sendEmptyMessage(1204);
                    }
                });
                break;
        }
    }

    /**
     * Sends a follow request for the entry's user. The dialog opens in onBefore and closes in
     * onAfter, around the call, and errors fall through to the default callback handling.
     */
    private void followUser(final int position, final PaiTotalActiveEntity.DataEntity item) {
        followRequester.followUser("" + item.getUser_id(), 1, new DefaultResultCallback<SimpleReplyEntity>() {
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
                progressDialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void handleFollowResult(SimpleReplyEntity simpleReplyEntity) {
                super.onResponse(simpleReplyEntity);
                // A ret of 0 counts as success: the entry is marked followed and its row is
                // rebound, which swaps the follow button for the chat button. Any other ret shows
                // the reply's text, or "null" if that text is null.
                if (simpleReplyEntity.getRet() == 0) {
                    item.setIs_followed(1);

                    // position is the one captured when the row was bound.
                    PaiTotalActiveAdapter.this.notifyItemChanged(position);
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "" + simpleReplyEntity.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Holds the views of one entry row. ButterKnife.bind fills the annotated fields from the row
     * layout when the holder is built.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.participate_List_item_container)
        LinearLayout listItemContainer;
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
        @BindView(R.id.divider)
        View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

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

        /**
         * The holder starts with the progress, no-more and retry views hidden. bindFooterHolder
         * then shows the one that matches footerState.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            proFooter.setVisibility(View.GONE);
            tvFooterNomore.setVisibility(View.GONE);
            tvFooterAgain.setVisibility(View.GONE);
        }
    }


    /**
     * Lets the host set an entry's follow flag and rebind that row. position must be below
     * items.size(), or the list throws IndexOutOfBoundsException.
     */
    public void updateFollowState(int position, int followed) {
        items.get(position).setIs_followed(followed);
        notifyItemChanged(position);
    }
}
