/*
 * Binds bar entries into cards that show a cover image, a nickname and a like icon whose look
 * follows each entry's is_liked value. A tap on the card goes to a detail click handler keyed by
 * the entry id. A tap on the like area runs LikeClickListener, which plays a press animation,
 * swaps the icon and then sends a like request through ForumApi. On success the entry's is_liked
 * flag is flipped in place, and each finished request calls notifyDataSetChanged, so every card
 * and a fresh listener are rebuilt from the stored flags. setBars replaces the whole list.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.pai.listener.PaiDetailClickListener;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaiRecommendHotAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PaiRecommendEntity.DataEntity.BarEntity> bars;
    private Random random;

    public PaiRecommendHotAdapter(Context ctx){
        context = ctx;
        bars = new ArrayList<>();
        random = new Random();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pai_recommend_today_hot, parent, false);
        return new HotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotViewHolder h = (HotViewHolder) holder;
        PaiRecommendEntity.DataEntity.BarEntity bar = bars.get(position);
        loadCover(h.cover, bar.getCover());
        h.nameText.setText(bar.getNickname());
        // is_liked 0 shows the plain icon; any other value shows the blue icon tinted with the
        // like colour.
        if (bar.getIs_liked() == 0) {
            h.likeIcon.setImageResource(R.mipmap.ic_pai_recommend_hot_like);
        } else {
            h.likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_pai_recommend_hot_like_blue), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
        }
        h.holderLayout.setOnClickListener(new PaiDetailClickListener(context, bar.getId() + ""));
        // A new listener is made on each bind and captures the entry's is_liked at that moment, so
        // its snapshot holds only until the next rebind.
        h.likeLayout.setOnClickListener(new LikeClickListener(bar, h.likeLayout, h.likeIcon));
    }

    @Override
    public int getItemCount() {
        return bars != null ? bars.size() : 0;
    }

    public void setBars(List<PaiRecommendEntity.DataEntity.BarEntity> dataList) {
        bars.clear();
        // The passed list is copied in; a null list makes addAll throw.
        bars.addAll(dataList);
        notifyDataSetChanged();
    }

    class HotViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView nameText;
        ImageView likeIcon;
        RelativeLayout likeLayout;
        RelativeLayout holderLayout;

        public HotViewHolder(View view){
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            likeIcon = (ImageView) view.findViewById(R.id.imv_like);
            likeLayout = (RelativeLayout) view.findViewById(R.id.rl_like);
            holderLayout = (RelativeLayout) view.findViewById(R.id.rl_holder);
        }
    }

    private void loadCover(SimpleDraweeView cover, String url){
        GenericDraweeHierarchy hierarchy = cover.getHierarchy();
        // nextInt(7) gives an index from 0 to 6, so tagDrawables needs at least seven entries.
        Drawable drawable = AppConstants.tagDrawables[random.nextInt(7)];
        hierarchy.setPlaceholderImage(drawable);
        hierarchy.setFailureImage(drawable);
        cover.setImageURI(Uri.parse("" + url));
    }

    class LikeClickListener implements View.OnClickListener {

        private PaiRecommendEntity.DataEntity.BarEntity bar;
        private RelativeLayout layout;
        /**
         * Snapshot of bar.getIs_liked() taken when the listener is built; the icon swap reads this
         * copy, while the response handler reads and changes the entry itself.
         */
        private int isLiked;
        private ImageView likeIcon;
        private ForumApi<SimpleReplyEntity> request;

        public LikeClickListener(PaiRecommendEntity.DataEntity.BarEntity bar, RelativeLayout layout, ImageView likeIcon){
            this.bar = bar;
            this.layout = layout;
            isLiked = bar.getIs_liked();
            this.likeIcon = likeIcon;
            this.request = new ForumApi<>();
        }

        @Override
        public void onClick(View v) {
            if (MyApplication.getInstance().isLogin()) {
                // Blocks repeat taps while the press animation plays; clicks are allowed again
                // when it ends.
                layout.setClickable(false);
                AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                animatorSet.setTarget(likeIcon);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The icon flips before the server answers: a snapshot of 1 shows the
                        // plain icon and 0 the tinted one. The request goes out only after the
                        // animation ends.
                        if (isLiked == 1) {
                            likeIcon.setImageResource(R.mipmap.ic_pai_recommend_hot_like);
                        } else if (isLiked == 0) {
                            likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_pai_recommend_hot_like_blue), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                        }
                        layout.setClickable(true);
                        requestLike(bar.getId()+"", layout);
                    }
                });
            }else {
                // A signed-out user is sent to the login screen, and no animation or request
                // happens.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }

        private void requestLike(String shareID, final RelativeLayout layout) {
            // shareID is the entry id turned into text by the caller.
            request.likeSide(shareID, 2, new DefaultResultCallback<SimpleReplyEntity>(){

                @Override
                public void onResponse(SimpleReplyEntity simpleReplyEntity) {
                    handleResponse(simpleReplyEntity);
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    super.onBefore(request);
                    try{
                        // The like area is disabled while the request runs; onAfter and
                        // handleResponse enable it again.
                        layout.setEnabled(false);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    try{
                        // Rebinding every row redraws each icon from the stored is_liked, so after
                        // a failed like the early-flipped icon goes back to its old look, and each
                        // row gets a listener with the updated snapshot.
                        notifyDataSetChanged();
                        layout.setEnabled(true);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(com.squareup.okhttp.Request request, Exception e) {
                    super.onError(request, e);
                }

                public void handleResponse(SimpleReplyEntity response) {
                    super.onResponse(response);
                    try{
                        layout.setEnabled(true);
                        // ret 0 means the like went through and the flag toggles, for example 0
                        // becomes 1; any other value leaves the flag as it is and shows the server
                        // text in a toast.
                        if (response.getRet() == 0) {//表示点赞成功
                            if (bar.getIs_liked() == 0) {
                                bar.setIs_liked(1);
                            } else if(bar.getIs_liked() == 1){
                                bar.setIs_liked(0);
                            }
                        } else {//点赞未成功
                            Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}
