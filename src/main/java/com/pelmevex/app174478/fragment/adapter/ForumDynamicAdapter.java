/*
 * Lists a user's dynamic entries of two sources in a ListView, followed by one footer row that
 * shows a loading, no-more or retry state. getView inflates a view per row type, caches an
 * ItemViewHolder or FooterViewHolder as its tag, binds content, date, like state and media for
 * entries, and attaches row and like click handlers. A like is applied to the shared items list
 * first and then sent through praisePost or praiseLocal. Their callbacks roll it back through
 * undoPraise or through their own failure branch. The list passed to the constructor is held by
 * reference and returned by getItems; footer state is driven from outside through setFooterState
 * and FooterClickListener.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.my.ResultUserDynamicEntity;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ForumDynamicAdapter extends BaseAdapter {

    /**
     * Row types returned by getItemViewType; the footer always takes the last position.
     */
    private static int TYPE_ITEM = 0;
    private static int TYPE_FOOTER = 1;

    /**
     * The same list object that was passed to the constructor and is returned by getItems, so
     * changes made outside appear after the next notify.
     */
    private List<ResultUserDynamicEntity.UserDynamicEntity> items;

    private Context context;
    private LayoutInflater inflater;
    private FooterClickListener footerClickListener;
    /**
     * 1 shows the progress bar, 2 the no-more text and 3 the retry text. It starts at 1.
     */
    private int footerState = 1;
    /**
     * Created lazily by the first like request and shared by praisePost and praiseLocal.
     */
    private ThreadApi<SimpleReplyEntity> praiseRequest;

    public ForumDynamicAdapter(Context context, List<ResultUserDynamicEntity.UserDynamicEntity> dataList) {
        this.items = dataList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra position holds the footer: 3 entries give a count of 4, and an empty list
        // still shows the footer alone.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for the footer position, for example position 3 when there are 3 entries.
        return i + 1 == getCount() ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 to 2 are TYPE_ITEM and 3 is TYPE_FOOTER. The ListView
        // recycles views per type, which keeps the tag casts below matching their holders.
        return position + 1 == getCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int itemType = getItemViewType(position);

        // The size check leaves item null at the footer position, where item is never read.
        ResultUserDynamicEntity.UserDynamicEntity item = null;
        if (items.size() > 0 && items.size() > position) {
            item = items.get(position);
        }

        ItemViewHolder itemViewHolder = null;
        FooterViewHolder footerViewHolder = null;

        // A fresh view is inflated for its type, and its child views are looked up once and stored
        // as the tag. A recycled view gets its holder back from that tag.
        if (convertView == null) {

            if (itemType == TYPE_ITEM) {

                itemViewHolder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_first, parent, false);
                itemViewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
                itemViewHolder.monthText = (TextView) convertView.findViewById(R.id.tv_month);
                itemViewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                itemViewHolder.readNumText = (TextView) convertView.findViewById(R.id.tv_read_num);
                itemViewHolder.likeText = (TextView) convertView.findViewById(R.id.tv_like_name);
                itemViewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
                itemViewHolder.imageLayout = (FrameLayout) convertView.findViewById(R.id.fl_image);
                itemViewHolder.numLayout = (LinearLayout) convertView.findViewById(R.id.ll_num);
                itemViewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
                itemViewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                itemViewHolder.firstLayout = (LinearLayout) convertView.findViewById(R.id.ll_first);
                itemViewHolder.secondLayout = (LinearLayout) convertView.findViewById(R.id.ll_second);
                itemViewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_zan_operation);
                itemViewHolder.oldYearLayout = (LinearLayout) convertView.findViewById(R.id.ll_old_year);
                itemViewHolder.oldYearText = (TextView) convertView.findViewById(R.id.tv_old_year);
                convertView.setTag(itemViewHolder);

            } else if (itemType == TYPE_FOOTER) {
                footerViewHolder = new FooterViewHolder();
                convertView = inflater.inflate(R.layout.item_footer, parent, false);
                footerViewHolder.noMoreText = (TextView) convertView.findViewById(R.id.tv_footer_nomore);
                footerViewHolder.againText = (TextView) convertView.findViewById(R.id.tv_footer_again);
                footerViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pro_footer);
                convertView.setTag(footerViewHolder);
            }
        } else {
            if (itemType == TYPE_FOOTER) {
                footerViewHolder = (FooterViewHolder) convertView.getTag();
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
        }

        if (itemType == TYPE_FOOTER) {

            // Exactly one footer element is visible for each state. A value outside 1 to 3 leaves
            // the visibilities as they were.
            switch (footerState) {
                case 1: {
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.againText.setVisibility(View.GONE);
                    footerViewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.againText.setVisibility(View.GONE);
                    footerViewHolder.noMoreText.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.againText.setVisibility(View.VISIBLE);
                    footerViewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                }
            }

            // The retry text forwards to the listener if one is set; with no listener the tap does
            // nothing.
            footerViewHolder.againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerClickListener != null) {
                        footerClickListener.onRetry();
                    }
                }
            });

        } else if (itemType == TYPE_ITEM) {

            String content;
            // Entries with source 1 show their content and all others show their subject. Null or
            // empty text is shown as an empty string.
            if (item.getSource() == 1) {
                content = item.getContent();
            } else {
                content = item.getSubject();
            }
            if (StringUtils.isEmpty(content)) {
                content = "";
            }
            // A non-empty show_year shows a year divider row with that text for this entry.
            if (!StringUtils.isEmpty(item.getShow_year())) {
                itemViewHolder.oldYearLayout.setVisibility(View.VISIBLE);
                itemViewHolder.oldYearText.setText(item.getShow_year());
            } else {
                itemViewHolder.oldYearLayout.setVisibility(View.GONE);
            }
            itemViewHolder.contentText.setText(ContentSpanUtil.getSpannedContent(context, itemViewHolder.contentText, content + ""));
            itemViewHolder.readNumText.setText(item.getHits());

            // The date block appears only when both day and month are present; otherwise the
            // alternate layout takes its place.
            if (!StringUtils.isEmpty(item.getDate_day()) && !StringUtils.isEmpty(item.getDate_month())) {
                itemViewHolder.firstLayout.setVisibility(View.VISIBLE);
                itemViewHolder.secondLayout.setVisibility(View.GONE);
                itemViewHolder.dayText.setText(item.getDate_day());
                itemViewHolder.monthText.setText(item.getDate_month());
            } else {
                itemViewHolder.firstLayout.setVisibility(View.GONE);
                itemViewHolder.secondLayout.setVisibility(View.VISIBLE);
            }

            // A count of 0 shows a placeholder label instead of the number.
            if (item.getPingcount() == 0) {
                itemViewHolder.likeText.setText("点赞");
            } else {
                itemViewHolder.likeText.setText(String.valueOf(item.getPingcount()));
            }
            // Liked entries get a tinted pressed icon and matching text color. Others get the
            // normal icon and the BBBBBB text color, which also resets views that were recycled
            // from liked rows.
            if (item.getIs_liked() == 1) {
                itemViewHolder.likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                itemViewHolder.likeText.setTextColor(context.getResources().getColor(R.color.color_pai_zan_tint));
            } else {
                itemViewHolder.likeIcon.setImageResource(R.mipmap.icon_like_small_normal);
                itemViewHolder.likeText.setTextColor(context.getResources().getColor(R.color.color_BBBBBB));
            }

            // Final copies for the click handler, which runs after getView has returned.
            final ResultUserDynamicEntity.UserDynamicEntity mItem = item;
            final ItemViewHolder mItemViewHolder = itemViewHolder;
            itemViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to LoginActivity. For logged-in users, tapping an
                    // entry that is already liked does nothing, since there is no unlike branch.
                    if (MyApplication.getInstance().isLogin()) {
                        if (mItem.getIs_liked() == 0) {//点赞
                            // Clicks stay blocked until the animation ends, so a double tap cannot
                            // like the entry twice.
                            mItemViewHolder.likeLayout.setClickable(false);
                            final AnimatorSet mAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                            mAnimatorSet.setTarget(mItemViewHolder.likeIcon);
                            mAnimatorSet.start();
                            // The like is applied locally first, with the count incremented by one
                            // (4 becomes 5), and the request is sent only afterwards. The response
                            // handlers undo it if the server reports failure or the request fails.
                            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    items.get(position).setIs_liked(1);
                                    int zanNum = items.get(position).getPingcount();
                                    items.get(position).setPingcount(zanNum + 1);
                                    notifyDataSetChanged();
                                    mItemViewHolder.likeLayout.setClickable(true);
                                    // Entries with source 0 are liked through praisePost with the
                                    // author id, tid and subject. All other sources go through
                                    // praiseLocal with the tid alone.
                                    if (mItem.getSource() == 0) {
                                        praisePost(String.valueOf(mItem.getAuthorid()), String.valueOf(mItem.getTid()), mItem.getSubject(), position);
                                    } else {
                                        praiseLocal(String.valueOf(mItem.getTid()), position);
                                    }
                                }
                            });
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            // A video with a URL shows the image frame without the picture count, using the first
            // attachment as its cover when that attachment has a URL. Without such a video, the
            // first attachment is shown with its count. With neither, the frame is hidden.
            if (item.getVideo() != null && item.getVideo().size() > 0 && !StringUtils.isEmpty(item.getVideo().get(0).getUrl())) {
                itemViewHolder.imageLayout.setVisibility(View.VISIBLE);
                itemViewHolder.numLayout.setVisibility(View.GONE);
                if (item.getAttaches() != null && item.getAttaches().size() > 0 && !StringUtils.isEmpty(item.getAttaches().get(0).getUrl())) {
                    itemViewHolder.image.setImageURI(Uri.parse(item.getAttaches().get(0).getUrl()));
                }
            } else if (item.getAttaches() != null && item.getAttaches().size() > 0 && !StringUtils.isEmpty(item.getAttaches().get(0).getUrl())) {
                itemViewHolder.imageLayout.setVisibility(View.VISIBLE);
                itemViewHolder.numLayout.setVisibility(View.VISIBLE);
                itemViewHolder.image.setImageURI(Uri.parse(item.getAttaches().get(0).getUrl()));
                itemViewHolder.numberText.setText(item.getAttaches().get(0).getNum());
            } else {
                itemViewHolder.imageLayout.setVisibility(View.GONE);
            }
        }

        // Every row, the footer included, gets this handler, but the bounds check makes footer
        // taps do nothing. Source 1 opens PaiDetailActivity with an id extra, source 0 opens
        // PostActivity with a tid extra, and any other source opens nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= 0 && items.size() > 0 && items.size() > position) {
                    ResultUserDynamicEntity.UserDynamicEntity item = items.get(position);
                    Intent intent = null;
                    int source = item.getSource();
                    if (source == 1) {
                        intent = new Intent(context, PaiDetailActivity.class);
                        intent.putExtra("id", item.getTid() + "");
                    } else if (source == 0) {
                        //论坛帖子
                        intent = new Intent(context, PostActivity.class);
                        intent.putExtra("tid", item.getTid() + "");
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Sends a like on a forum thread to the server. On a non-zero ret or a failed request the
     * optimistic like at position is rolled back (count 5 back to 4); a non-zero ret also shows
     * the server text.
     */
    private void praisePost(final String uid, final String tidStr, final String tContent, final int position) {
        // Shares one ThreadApi with praiseLocal.
        if (praiseRequest == null) {
            praiseRequest = new ThreadApi<>();
        }

        // The server call takes the author id, thread id, subject and a fixed value of 2.
        praiseRequest.pingThread("" + uid, "" + tidStr, tContent, 2, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(com.squareup.okhttp.Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                super.onError(request, e);
                undoPraise(position, "requestTiePing");
            }

            // A ret of 0 leaves the local like in place. Any other ret undoes it at position and
            // shows the server text, and any exception thrown along the way is only logged.
            public void handleResponse(SimpleReplyEntity praiseResultEntity) {
                super.onResponse(praiseResultEntity);
                try {
                    if (praiseResultEntity.getRet() == 0) {

                        String userId = "" + MyApplication.getInstance().getUid();
                        String userName = "" + MyApplication.getInstance().getUserName();
                        String faceUrl = "" + MyApplication.getInstance().getUserDataEntity().getFaceurl();

                    } else {
                        items.get(position).setIs_liked(0);
                        int zanNum = items.get(position).getPingcount();
                        items.get(position).setPingcount(zanNum - 1);
                        notifyDataSetChanged();

                        Toast.makeText(context, "" + praiseResultEntity.getText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("requestTiePing", "点赞：" + e.toString());
                }
            }
        });
    }

    /**
     * Follows the same flow as praisePost, but sends only the thread id through likeSide and logs
     * under requestLocalPing.
     */
    private void praiseLocal(final String tid, final int position) {

        if (praiseRequest == null) {
            praiseRequest = new ThreadApi<>();
        }

        praiseRequest.likeSide("" + tid, 2, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(com.squareup.okhttp.Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                super.onError(request, e);
                undoPraise(position, "requestLocalPing");
            }

            public void handleResponse(SimpleReplyEntity praiseResultEntity) {
                super.onResponse(praiseResultEntity);
                try {
                    if (praiseResultEntity.getRet() == 0) {

                        String userId = "" + MyApplication.getInstance().getUid();
                        String userName = "" + MyApplication.getInstance().getUserName();
                        String faceUrl = "" + MyApplication.getInstance().getUserDataEntity().getFaceurl();

                    } else {
                        items.get(position).setIs_liked(0);
                        int zanNum = items.get(position).getPingcount();
                        items.get(position).setPingcount(zanNum - 1);
                        notifyDataSetChanged();

                        Toast.makeText(context, "" + praiseResultEntity.getText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("requestLocalPing", "点赞：" + e.toString());
                }
            }
        });
    }

    /**
     * Reverses the optimistic like at position, setting is_liked back to 0 and lowering the count
     * by one. If position is no longer in the list, the exception is only logged under tag.
     */
    private void undoPraise(int position, String tag) {
        try {
            items.get(position).setIs_liked(0);
            int zanNum = items.get(position).getPingcount();
            items.get(position).setPingcount(zanNum - 1);
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.log(tag, "点赞：" + e.toString());
        }
    }

    public void setFooterClickListener(FooterClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    public List<ResultUserDynamicEntity.UserDynamicEntity> getItems() {
        return items;
    }

    /**
     * Redraws the list so the footer picks up the new state.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyDataSetChanged();
    }

    /**
     * Called when the footer's retry text is tapped.
     */
    public interface FooterClickListener {
        void onRetry();
    }

    /**
     * Child views of an item_first row, looked up once at inflation and kept as the view's tag.
     */
    public static class ItemViewHolder {


        private TextView contentText;
        private TextView readNumText;
        private TextView likeText;
        private ImageView likeIcon;
        private LinearLayout likeLayout;

        private TextView dayText;
        private TextView monthText;

        private FrameLayout imageLayout;
        private LinearLayout numLayout;
        private SimpleDraweeView image;
        private TextView numberText;
        private LinearLayout firstLayout;
        private LinearLayout secondLayout;

        private LinearLayout oldYearLayout;
        private TextView oldYearText;
    }

    /**
     * Child views of the item_footer row, kept as its tag in the same way.
     */
    public static class FooterViewHolder {
        TextView noMoreText;
        TextView againText;
        ProgressBar progressBar;
    }
}
