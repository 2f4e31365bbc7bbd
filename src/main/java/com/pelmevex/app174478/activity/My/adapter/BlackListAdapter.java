/*
 * Shows the current user's blacklist as a list of users followed by one footer row, and lets each
 * user be removed from it. The host feeds in pages through addItems and reports loading progress
 * through setFooterState; updateFooter turns that value into the one footer view that is visible,
 * and a tap on the error footer posts a retry message to the host's Handler. A tap on a row's
 * remove button sends the removal request through SocialApi and shows a spinner dialog while the
 * request runs. On success the adapter drops the row and also removes the user from the Easemob
 * chat blacklist.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.BlackListActivity;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.entity.my.BlackListEntity;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a raw adapter type, so onBindViewHolder tells rows apart with instanceof on the holder
 * rather than by a generic type.
 */
public class BlackListAdapter extends RecyclerView.Adapter {

    // footer states: 5 loading, 6 load more, 7 no more, 8 error
    private int footerState = 5;


    Context context;
    /**
     * One request helper serves every remove tap and is typed to the removal response entity.
     */
    private SocialApi<Chat_BadManEntity> removeRequestHelper;
    /**
     * All remove requests share this one dialog; onBefore shows it, and a response or an error
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * The host screen owns this Handler; the adapter only sends it the retry message from the
     * error footer.
     */
    Handler handler;

    /**
     * Holds only real users and has no entry for the footer, so list index and adapter position
     * match for every row except the last.
     */
    List<BlackListEntity.BadMan> badMen;

    public BlackListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        badMen=new ArrayList<>();
        removeRequestHelper=new SocialApi<>();
        progressDialog=new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在移出黑名单...");
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer because getItemCount adds one. With 3 users the
        // count is 4 and position 3 gets type 1; with no users, position 0 is the footer.
        if (position+1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }


    public void addItems(List<BlackListEntity.BadMan> badMen) {
        // An empty page changes nothing; a null list would throw on size().
        if (badMen.size()> 0) {
            int itemTotalCount=this.badMen.size();
            // The first page uses a full refresh. Later pages are inserted after the existing
            // rows: for example, 10 rows plus 5 new ones notify positions 10 to 14, and the footer
            // moves from 10 to 15.
            if(itemTotalCount==0) {
                this.badMen.addAll(badMen);
                notifyDataSetChanged();
            }else {
                this.badMen.addAll(this.badMen.size(), badMen);
                notifyItemRangeInserted(itemTotalCount, badMen.size());
            }


        }
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;

        // Only the footer position is rebound, which runs updateFooter with the new state; a value
        // outside 5 to 8 leaves the footer views as they were last set.
        notifyItemChanged(getItemCount()-1);

    }

    private void removeItem(int postion) {
        // Uses a full refresh rather than a single-item removal, so every row is rebound and each
        // remove button captures its new position; otherwise rows after the removed one would keep
        // their old index.
        badMen.remove(postion);
        notifyDataSetChanged();


    }


    @Override
    public int getItemCount() {
        // One more than the user count, for the footer, so the count is at least 1 even when the
        // list is empty.
        return badMen.size()+1 ;

    }

    public void clearItems(){
        badMen.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 from getItemViewType is a user row; every other type, which here means 1, gets
        // the footer layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
            // Only user rows are scaled by AutoUtils; the footer layout is used as inflated.
            AutoUtils.autoSize(v);
            holder = new ItemViewHolder(v);
        } else {
            View vFooter = LayoutInflater.from(context).inflate(R.layout.item_footer, parent, false);
            holder = new FooterViewHolder(vFooter);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int postion) {

        // A user row's position is always below badMen.size() because the footer comes after all
        // users, so the get stays inside the list.
        if(viewHolder instanceof ItemViewHolder) {
            //正常内容渲染
            final BlackListEntity.BadMan badMan = badMen.get(postion);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.head.setImageURI(Uri.parse(badMan.getAvatar()));
            holder.txNickname.setText( badMan.getNickname());
            // The listener captures this user's id and the position at bind time. removeBadMan
            // uses the id for the server request and the chat blacklist, and the position to drop
            // the row.
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//执行删除黑名单的操作
                    removeBadMan(badMan.getUser_id(),postion);
                }
            });
        }

        else if(viewHolder instanceof FooterViewHolder ){
            //footviewholder渲染


            updateFooter(viewHolder);
        }


    }




    private  void updateFooter(RecyclerView.ViewHolder viewHolder) {

        FooterViewHolder  holder   = (FooterViewHolder ) viewHolder;

        // Every state sets all four footer views, so exactly one of them is visible afterwards;
        // llFooter itself is never changed.
        switch (footerState) {
            case 5:
                holder.proFooter.setVisibility(View.VISIBLE);
                holder.tvFooterLoadMore.setVisibility(View.GONE);
                holder.tvFooterNomore.setVisibility(View.GONE);
                holder.tvFooterAgain.setVisibility(View.GONE);
                break;
            case 6:
                holder.proFooter.setVisibility(View.GONE);
                holder.tvFooterLoadMore.setVisibility(View.VISIBLE);
                holder.tvFooterNomore.setVisibility(View.GONE);
                holder.tvFooterAgain.setVisibility(View.GONE);
                break;
            case 7:
                holder.proFooter.setVisibility(View.GONE);
                holder.tvFooterLoadMore.setVisibility(View.GONE);
                holder.tvFooterNomore.setVisibility(View.VISIBLE);
                holder.tvFooterAgain.setVisibility(View.GONE);
                break;
            case 8:

                holder.proFooter.setVisibility(View.GONE);
                holder.tvFooterLoadMore.setVisibility(View.GONE);
                holder.tvFooterNomore.setVisibility(View.GONE);
                holder.tvFooterAgain.setVisibility(View.VISIBLE);
                // The retry listener is attached only here, in the error state; the click just
                // posts the message and leaves any change of footer state to the host.
                holder.tvFooterAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ask the host to retry loading more
                        handler.sendEmptyMessage(BlackListActivity.FootView_GET_DATA_AGAIN);
                    }
                });
                break;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head)
        SimpleDraweeView head;
        @BindView(R.id.tx_nickname)
        TextView txNickname;
        @BindView(R.id.btn_remove)
        Button btnRemove;


        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this,v);

        }

    }

    class FooterViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.pro_footer)
        ProgressBar proFooter;
        @BindView(R.id.tv_footer_nomore)
        TextView tvFooterNomore;
        @BindView(R.id.tv_footer_again)
        TextView tvFooterAgain;
        @BindView(R.id.ll_footer)
        LinearLayout llFooter;
        @BindView(R.id.tv_footer_loadmore)
        TextView tvFooterLoadMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    private void removeBadMan(final int userId, final int position) {
        // The first argument "1" is passed to setBadman as is, together with the user id as a
        // string; the result comes back through the callback methods below.
        removeRequestHelper.setBadman("1", userId + "", new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onResponse(Chat_BadManEntity response) {
                handleRemoveResult(response);


            }



            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Dismissing an already shown dialog before showing it keeps a single spinner when
                // a second remove starts while the first is still running.
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    progressDialog.show();
                }

            }

            @Override
            public void onAfter() {
                super.onAfter();

            }

            @Override
            public void onError(Request request, Exception e) {
                // On failure the dialog closes and a short error toast appears; the list stays
                // unchanged.
                super.onError(request, e);
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Toast.makeText(context,"出错啦",Toast.LENGTH_SHORT).show();
            }

            public void handleRemoveResult(Chat_BadManEntity response) {
                // The dialog closes before the result is checked, so it goes away both on success
                // and when the server refuses.
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                super.onResponse(response);
                // A ret of 0 counts as success; any other value shows the server's text to the
                // user and keeps the row.
                if(response.getRet()==0){

                    Toast.makeText(context,"移出成功",Toast.LENGTH_SHORT).show();
                    //进行刷新

                    removeItem(position);
                    //并将其移出用户自身的黑名单
                    //移除也需要改变当前用户的黑名单表(通过环信)
                    try {
                        // The chat blacklist is updated only after the row is already gone. If
                        // Easemob throws, the error is only printed, and the local list and the
                        // server result stand.
                        EMContactManager.getInstance().deleteUserFromBlackList(String.valueOf(userId));
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }



                }else {
                    Toast.makeText(context,""+response.getText(),Toast.LENGTH_SHORT).show();

                }
            }
        });
    }


}
