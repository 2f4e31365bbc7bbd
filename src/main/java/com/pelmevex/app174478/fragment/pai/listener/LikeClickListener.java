/*
 * Handles a tap on a post's like control in a recycler list. For a logged-in user it blocks clicks
 * on the like layout, plays a click animation on the icon, swaps the icon when the animation ends
 * and then sends the like request; a guest is sent to the login screen instead. The request
 * callback disables the layout while the request is in flight. On success it flips the item's
 * is_liked flag through updateLikeState, which also adjusts the like count and the liker list; on
 * failure it shows the server text, then it refreshes the whole adapter and re-enables the layout.
 * The API object and both views are created or found on the first click and reused, so each
 * listener stays bound to one view holder and one list item.
 */
package com.pelmevex.app174478.fragment.pai.listener;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.base.adapter.BaseViewHolder;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class LikeClickListener implements View.OnClickListener {

    private Context context;
    private BaseRecyclerAdapter adapter;
    private PaiRecommendEntity.DataEntity.ListEntity listItem;
    /**
     * Used only to look up the like layout and icon on the first click; after that the cached
     * views are used.
     */
    private BaseViewHolder viewFinder;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    /**
     * Created on the first click and reused for every like request this listener sends.
     */
    private ForumApi<SimpleReplyEntity> requestSender;

    public LikeClickListener(Context context, PaiRecommendEntity.DataEntity.ListEntity listItem, BaseRecyclerAdapter adapter, BaseViewHolder viewFinder) {
        this.context = context;
        this.adapter = adapter;
        this.listItem = listItem;
        this.viewFinder = viewFinder;
    }

    @Override
    public void onClick(View v) {
        // The sender and views are set up lazily rather than in the constructor; each null check
        // keeps later clicks on the cached objects.
        if (requestSender == null) {
            requestSender = new ForumApi<>();
        }
        if (likeLayout == null) {
            likeLayout = (LinearLayout) viewFinder.findView(R.id.ll_zan_operation);
        }
        if (likeIcon == null) {
            likeIcon = (ImageView) viewFinder.findView(R.id.img_zan);
        }

        if (MyApplication.getInstance().isLogin()) {
            // Blocks further taps while the animation runs, so a second tap cannot start another
            // animation and request; clickability comes back in onAnimationEnd.
            likeLayout.setClickable(false);
            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
            animator.setTarget(likeIcon);
            animator.start();
            // The icon change and the request wait for onAnimationEnd, so nothing is sent until
            // the animation finishes.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The flag is still the pre-click value here, because it is flipped only after
                    // the server confirms. A liked item (1) gets icon_pai_zan, an unliked one (0)
                    // gets a tinted pressed heart, and any other value leaves the icon unchanged.
                    if (listItem.getIs_liked() == 1) {
                        likeIcon.setImageResource(R.mipmap.icon_pai_zan);
                    } else if (listItem.getIs_liked() == 0) {
                        Drawable heart = ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed);
                        Drawable heartTint = DrawableTintUtils.tintDrawable(heart, ContextCompat.getColor(context, R.color.color_pai_zan_tint));
                        likeIcon.setImageDrawable(heartTint);
                    }
                    // Clickability is restored before the request; during the request the layout
                    // is held back through setEnabled in onBefore instead.
                    likeLayout.setClickable(true);
                    requestLike(listItem.getId() + "", likeLayout);
                }
            });
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 更新点赞状态
     *
     * @param type 1 点赞，0 取消点赞
     */
    public void updateLikeState(int type) {
        // The flag is stored for any type, but a type other than 1 or 0 changes nothing else.
        listItem.setIs_liked(type);
        int likeNum = listItem.getLike_num();

        // Liking puts an entry with the current user's uid and avatar at the front of the likes
        // list, creating the list if it is absent, and adds one to the count; for example,
        // like_num 4 becomes 5 with the user shown first.
        if (type == 1) {
            PaiRecommendEntity.DataEntity.ListEntity.LikesEntity likesEntity = new PaiRecommendEntity.DataEntity.ListEntity.LikesEntity();
            likesEntity.setUser_id(MyApplication.getInstance().getUid());
            likesEntity.setAvatar(MyApplication.getInstance().getUserDataEntity().getFaceurl());
            if (listItem.getLikes() == null) {
                List<PaiRecommendEntity.DataEntity.ListEntity.LikesEntity> likes = new ArrayList<>();
                listItem.setLikes(likes);
            }
            listItem.getLikes().add(0, likesEntity);
            listItem.setLike_num(likeNum + 1);
        } else if (type == 0) {
            // Unliking subtracts one from the count, so 5 becomes 4, and removes the first entry
            // whose user_id matches the current uid.
            listItem.setLike_num(likeNum - 1);
            int index = 0;
            boolean isFound = false;
            // The loop breaks on the first match, so index points at it; isFound tells a match
            // apart from running off the end, in which case the list is left as it is.
            for (; index < listItem.getLikes().size(); index++) {
                if (listItem.getLikes().get(index).getUser_id() == MyApplication.getInstance().getUid()) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                listItem.getLikes().remove(index);
            }
        }
    }

    /**
     * Sends the like request for the post id through the shared sender. The callback hooks disable
     * the layout before the request, apply the result in handleResponse, and refresh the adapter
     * and re-enable the layout in onAfter.
     */
    private void requestLike(String id, final LinearLayout likeLayout) {
        requestSender.likeSide(id, 2, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // View errors are printed and not rethrown, so a failure here does not abort the
                // callback.
                try {
                    likeLayout.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Rebinds every row so the changed count and liker list are drawn.
                    adapter.notifyDataSetChanged();
                    likeLayout.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Only base handling runs here; the item's flag and count are not changed on
                // error.
                super.onError(request, e);
            }

            // A ret of 0 counts as success and toggles the flag against its current value, 0 to 1
            // or 1 to 0. Any other ret shows the server's text as a toast and leaves the item
            // unchanged.
            public void handleResponse(SimpleReplyEntity entity) {
                super.onResponse(entity);
                try {
                    likeLayout.setEnabled(true);
                    if (entity.getRet() == 0) {
                        if (listItem.getIs_liked() == 0) {
                            LikeClickListener.this.updateLikeState(1);
                        } else if (listItem.getIs_liked() == 1) {
                            LikeClickListener.this.updateLikeState(0);
                        }
                    } else {
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
