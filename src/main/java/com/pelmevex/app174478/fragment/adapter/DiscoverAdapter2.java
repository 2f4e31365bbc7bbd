/*
 * Shows discover entries in a RecyclerView, one item_discover row each, from a list that grows
 * through addItems and empties through clearItems. onCreateViewHolder and onBindViewHolder hand
 * off to buildViewHolder and bindItem, which set each row's cover, title and tag badges and attach
 * a click handler. A click may require login, clears the app-wide new-badge flag in AppSettings,
 * navigates through ResourceUtil.jumpByBelongType and then reports the click to the server through
 * sendPraise, which reuses one lazily created ActionApi.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ActionApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.discover.DiscoverDetailEntity;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter2 extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<DiscoverDetailEntity> discoverList;
    private Context context;
    /**
     * Created on the first sendPraise call and reused for every later one.
     */
    private ActionApi<BaseResultEntity> praiseRequest;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // buildViewHolder.
        bindItem((DiscoverViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public DiscoverAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        discoverList = new ArrayList<>();
        this.context = context;
    }

    public DiscoverViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_discover, parent, false);
        return new DiscoverViewHolder(view);
    }

    public void bindItem(DiscoverViewHolder holder, final int position) {
        final DiscoverDetailEntity entity = discoverList.get(position);

        // A belong_id or belong_type of -1 hides the cover and title and clears the click listener,
        // so the row does not navigate.
        if (entity.getBelong_id() == -1 || entity.getBelong_type() == -1) {
            holder.imageCover.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);
            holder.container.setOnClickListener(null);
        } else {
            holder.imageCover.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            final int show_model = entity.getShow_model();
            final int show_tag = entity.getShow_tag();

            // show_tag 0 hides both badges and 1 shows only the hot badge. 2 shows the new badge
            // only while the app-wide isShowDiscoverNew flag is set, so once a click clears it,
            // every show_tag 2 row loses the badge on its next bind.
            if(show_tag == 0){//不显示tag
                holder.hotIcon.setVisibility(View.GONE);
                holder.newIcon.setVisibility(View.GONE);
            }else if(show_tag == 1){//显示tag
                holder.hotIcon.setVisibility(View.VISIBLE);
                holder.newIcon.setVisibility(View.GONE);
            }else if(show_tag == 2){//显示new标签 如果前面没点过就显示，点过帖子后就不显示了
                holder.hotIcon.setVisibility(View.GONE);
                if(AppSettings.getInstance().isShowDiscoverNew()) {
                    holder.newIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.newIcon.setVisibility(View.GONE);
                }
            }

            // The hierarchy's rounding parameters are changed in place and then set back, which is
            // what applies them. show_model 1 gives a plain cover, 0 gives a circular one, and any
            // other value keeps the rounding the recycled view already had.
            RoundingParams params = holder.imageCover.getHierarchy().getRoundingParams();
            if (show_model == 1) {

                params.setRoundAsCircle(false);
                holder.imageCover.getHierarchy().setRoundingParams(params);

            } else if (show_model == 0) {

                params.setRoundAsCircle(true);
                holder.imageCover.getHierarchy().setRoundingParams(params);
            }

            Uri uri = Uri.parse(entity.getCover());
            holder.imageCover.setImageURI(uri);

            holder.titleText.setText(entity.getName());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty title or url becomes an empty string before it is passed to
                    // the navigation helper.
                    String belongId = "" + entity.getBelong_id();
                    String title = entity.getName();
                    if (StringUtils.isEmpty(title)) {
                        title = "";
                    }

                    String url = entity.getUrl();
                    if (StringUtils.isEmpty(url)) {
                        url = "";
                    }

                    int belongType = entity.getBelong_type();
                    int is_need_login = entity.getIs_need_login();

                    // For a show_tag 2 entry while the new flag is set, a login-required entry
                    // with no logged-in user opens LoginActivity and returns, so neither
                    // navigation nor the click report happens. Otherwise the flag is cleared and
                    // this row is rebound to drop its badge.
                    if(entity.getShow_tag() == 2){
                        //删除显示的view并且记录状态
                        if(AppSettings.getInstance().isShowDiscoverNew()){
                            if (is_need_login == 1) {

                                if (!MyApplication.getInstance().isLogin()) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                    return;
                                }
                            }
                            AppSettings.getInstance().setShowDiscoverNew(false);
                            notifyItemChanged(position);
                        }
                    }

                    // is_need_login is passed along here as well, because the login check above
                    // only runs for show_tag 2 entries while the flag is set.
                    ResourceUtil.jumpByBelongType(context, belongType, belongId, title, url, is_need_login);

                    // Every click that reaches navigation is reported with the entry id and a
                    // fixed second argument of 2.
                    sendPraise(entity.getId(), 2);
                }
            });

        }
    }

    /**
     * Sends a logDiscover request. A ret of 0 is silent and any other ret shows the server's text
     * in a toast, while a failed request gets only the default callback handling.
     */
    private void sendPraise(int discoverId, int tid) {

        if (praiseRequest == null) {
            praiseRequest = new ActionApi<>();
        }
        praiseRequest.logDiscover(discoverId, tid, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
                super.onResponse(response);
                switch (response.getRet()) {
                    case 0: {
                        break;
                    }
                    default: {
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                super.onError(request, e);
            }
        });
    }

    @Override
    public int getItemCount() {
        return discoverList.size();
    }

    /**
     * Appends and refreshes the whole list. clearItems empties it the same way, so a reload is
     * clearItems followed by addItems.
     */
    public void addItems(List<DiscoverDetailEntity> list) {
        discoverList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        discoverList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the cover, title, clickable container and both badge icons once for each inflated
     * item_discover view.
     */
    public static class DiscoverViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageCover;
        TextView titleText;
        LinearLayout container;

        ImageView hotIcon;
        ImageView newIcon;

        public DiscoverViewHolder(View itemView) {
            super(itemView);
            imageCover = (SimpleDraweeView) itemView.findViewById(R.id.image);
            titleText = (TextView) itemView.findViewById(R.id.text);
            container = (LinearLayout) itemView.findViewById(R.id.linearlayout);

            hotIcon = (ImageView) itemView.findViewById(R.id.iv_hot);
            newIcon = (ImageView) itemView.findViewById(R.id.iv_new);
        }
    }
}
