/*
 * Shows one Pai post and its replies, and carries out the actions on them through ForumApi and
 * SocialApi callbacks. loadPage fetches one page of detail. Page 1 replaces side, the collected
 * flag and the reply list and rebinds the whole post; later pages append replies. bindReplies then
 * rebuilds every reply row from the replies list. The operation bar, reply bar and more button
 * stay hidden until bindSide runs, so the handlers that read side become reachable only after a
 * page-1 success. Like and delete also post SizeModel or ListStateModel on the application bus, so
 * the list the post came from can update that row.
 */
package com.pelmevex.app174478.activity.Pai;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.ViewHistoryItemEntity;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.entity.pai.PaiDetailsEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.SimpleReplyEntity;
import com.pelmevex.app174478.event.ListStateModel;
import com.pelmevex.app174478.event.SizeModel;
import com.pelmevex.app174478.fragment.pai.PaiDetailEmojiFragment;
import com.pelmevex.app174478.fragment.pai.listener.PersonHomeClickListener;
import com.pelmevex.app174478.fragment.pai.listener.ShareClickListener;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.util.PaiDeleteHelper;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.YcNineImageLayout.YcNineGridView;
import com.pelmevex.app174478.wedgit.dialog.BasicReplyDialog;
import com.pelmevex.app174478.wedgit.dialog.BlacklistDialog;
import com.pelmevex.app174478.wedgit.dialog.PaiItemDialog;
import com.qianfan.DisplayRules;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page of one Pai post (side/view): the post with its photos or video, place and likers,
 * its replies page by page, and the actions on it: like (side/like), collect (side/collect), share,
 * reply to the post or to a reply (side/reply), delete my reply (side/delete-reply), and the more
 * sheet (copy, admin page, block or report the author, delete my post). The post id comes as text
 * in the "id" extra; "position" is the row of the list it was opened from, which gets the like and
 * delete back (SizeModel, ListStateModel; "source_from_hot_fragment" marks the recommended list).
 */
public class PaiDetailActivity extends BaseActivity {

    /**
     * A page returning at least this many replies shows the load-more text; a shorter page hides
     * it.
     */
    private static final int REPLY_PAGE_SIZE = 20;

    private String id;
    private int position;
    /**
     * Copied into the bus models so the receiving list can tell whether the row belongs to the
     * recommended list.
     */
    private boolean fromRecommend;
    /**
     * Null until the first successful page-1 load, and replaced on every later page-1 load.
     */
    private PaiRecommendEntity.DataEntity.ListEntity side;
    /**
     * Set from is_collected on page 1, then flipped locally after each successful collect call.
     */
    private boolean collected;
    private final List<PaiDetailsEntity.DataEntity.RepliesEntity> replies = new ArrayList<>();
    /**
     * Last page loaded successfully. Load-more asks for page + 1, and this value changes only when
     * a response succeeds.
     */
    private int page = 1;
    /**
     * The reply being answered, or null to answer the post itself.
     */
    private PaiDetailsEntity.DataEntity.RepliesEntity replyTo;
    /**
     * Reused for every detail load, while the other calls each create a fresh ForumApi.
     */
    private ForumApi<PaiDetailsEntity> detailApi;

    private View scrollView;
    private TextView emptyText;
    private View operationBar;
    private View replyBar;
    private TextView contentText;
    private YcNineGridView gridView;
    private TextView likeUsersText;
    private TextView replyNumText;
    private LinearLayout repliesLayout;
    private TextView moreRepliesText;
    private ImageView likeIcon;
    private TextView likeNumText;
    private TextView collectText;
    private EditText replyInput;
    private ViewPager emojiPager;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The id stays as text; the calls take it as is, except replyPost, which parses it to an
        // int.
        id = getIntent().getStringExtra("id");
        // -1 means there is no list row to update, and like() then posts nothing.
        position = getIntent().getIntExtra("position", -1);
        fromRecommend = getIntent().getBooleanExtra("source_from_hot_fragment", false);
        setContentView(R.layout.activity_pai_detail);
        setSlidrCanBack();
        detailApi = new ForumApi<>();
        scrollView = findViewById(R.id.scrollView);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        operationBar = findViewById(R.id.ll_operation);
        replyBar = findViewById(R.id.ll_reply);
        contentText = (TextView) findViewById(R.id.tv_content);
        gridView = (YcNineGridView) findViewById(R.id.gridView);
        likeUsersText = (TextView) findViewById(R.id.tv_like_users);
        replyNumText = (TextView) findViewById(R.id.tv_reply_num);
        repliesLayout = (LinearLayout) findViewById(R.id.ll_replies);
        moreRepliesText = (TextView) findViewById(R.id.tv_more_replies);
        likeIcon = (ImageView) findViewById(R.id.img_zan);
        likeNumText = (TextView) findViewById(R.id.tv_zan_num);
        collectText = (TextView) findViewById(R.id.tv_collect);
        replyInput = (EditText) findViewById(R.id.et_pai_detail_replay);
        emojiPager = (ViewPager) findViewById(R.id.emoji_viewpager);
        // Content and actions stay hidden until bindSide shows them, so no control can act on a
        // null side.
        scrollView.setVisibility(View.GONE);
        setActionsShown(false);
        initListeners();
        // Views are looked up and listeners attached before the first load, because the response
        // callback writes to them.
        loadPage(1);
    }

    private void initListeners() {
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more dialog reads side, so taps are ignored until the post has loaded.
                if (side != null) {
                    showMoreDialog();
                }
            }
        });
        findViewById(R.id.ll_zan_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each write action is gated by ResourceUtil.checkPermission with the same
                // argument; when it returns false, nothing is sent.
                if (ResourceUtil.checkPermission(PaiDetailActivity.this, 3)) {
                    like();
                }
            }
        });
        collectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.checkPermission(PaiDetailActivity.this, 3)) {
                    collect();
                }
            }
        });
        likeUsersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The liker list is opened with the post id taken from the intent.
                Intent intent = new Intent(PaiDetailActivity.this, PaiLikeListActivity.class);
                intent.putExtra(PaiLikeListActivity.SIDE_ID, id);
                startActivity(intent);
            }
        });
        moreRepliesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the next page. page moves only when that page arrives, so after a
                // failed load the same tap asks for the same page again.
                loadPage(page + 1);
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.checkPermission(PaiDetailActivity.this, 3)) {
                    sendReply();
                }
            }
        });
        findViewById(R.id.tv_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji adapter is created lazily on the first tap and kept; later taps only
                // toggle the pager.
                if (emojiPager.getAdapter() == null) {
                    emojiPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int index) {
                            // Passes the same type value, 1, that getCount uses to count emojis.
                            return new PaiDetailEmojiFragment(index, 1);
                        }

                        // Example: 45 emojis give (45 + 19) / 20 = 3 pages; with none, the pager
                        // still has 1 page.
                        @Override
                        public int getCount() {
                            // 20 emojis a page, each page ending with the delete key.
                            return Math.max(1, (DisplayRules.getAllByType(1).size() + 19) / 20);
                        }
                    });
                }
                emojiPager.setVisibility(emojiPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Shows or hides both bars and the more button together.
     */
    private void setActionsShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        operationBar.setVisibility(visibility);
        replyBar.setVisibility(visibility);
        findViewById(R.id.tv_more).setVisibility(visibility);
    }

    /**
     * Page 1 brings the post and the first replies; later pages add replies.
     */
    private void loadPage(final int pageNum) {
        // All pages share this callback, and the captured pageNum decides whether the post itself
        // is rebound.
        detailApi.fetchSideDetail(pageNum, id, 0, new DefaultResultCallback<PaiDetailsEntity>() {
            @Override
            public void onResponse(PaiDetailsEntity response) {
                super.onResponse(response);
                if (response.getRet() != 0) {
                    // The post is gone (404) or may not be read: the page says so.
                    scrollView.setVisibility(View.GONE);
                    setActionsShown(false);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("" + response.getText());
                    return;
                }
                // Example: tapping load-more on page 2 requests 3, and page becomes 3 only when
                // that response arrives.
                page = pageNum;
                List<PaiDetailsEntity.DataEntity.RepliesEntity> pageReplies = response.getData().getReplies();
                if (pageNum == 1) {
                    side = response.getData().getSide();
                    collected = response.getData().getIs_collected() == 1;
                    // Page 1 clears the earlier replies, so the reload after sending a reply
                    // starts the list over instead of duplicating rows.
                    replies.clear();
                    bindSide();
                    // Runs on every page-1 success, including the reload that follows a sent
                    // reply.
                    saveViewHistory();
                }
                if (pageReplies != null) {
                    replies.addAll(pageReplies);
                }
                // Example: a page of 20 replies shows the load-more text, while 7 replies or none
                // hide it.
                moreRepliesText.setVisibility(pageReplies != null && pageReplies.size() >= REPLY_PAGE_SIZE
                        ? View.VISIBLE : View.GONE);
                bindReplies();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A failure before the post has ever loaded replaces the page with the error text.
                // Once the post is shown, a failure only shows a toast and keeps the content.
                if (side == null) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.http_request_failed);
                } else {
                    Toast.makeText(PaiDetailActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps the post in the reader's browsing history (type 0), as the thread screen keeps threads.
     */
    private void saveViewHistory() {
        // Fields are copied from the current side, so this must run after side is set, as loadPage
        // does.
        ViewHistoryItemEntity entity = new ViewHistoryItemEntity();
        entity.setUid(MyApplication.getInstance().getUid());
        entity.setSide_id(side.getId());
        entity.setType(0);
        entity.setContent(side.getContent());
        entity.setUser_name(side.getNickname());
        entity.setTime(side.getCreated_at());
        entity.setNum_like(side.getLike_num());
        entity.setNum_replay(side.getReply_num());
        entity.save();
    }

    private void bindSide() {
        // Showing the scroll view and the action bars here is what makes the actions reachable.
        emptyText.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        setActionsShown(true);
        SimpleDraweeView avatar = (SimpleDraweeView) findViewById(R.id.simpleDraweeView_head);
        avatar.setImageURI(Uri.parse("" + side.getAvatar()));
        // One listener serves both the avatar and the name, opening the author's home.
        PersonHomeClickListener homeClick = new PersonHomeClickListener(this, side.getUser_id());
        avatar.setOnClickListener(homeClick);
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setText("" + side.getNickname());
        nameText.setOnClickListener(homeClick);
        ((TextView) findViewById(R.id.tv_time)).setText("" + side.getCreated_at());
        if (TextUtils.isEmpty(side.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            // The tags go in with the content, so the formatter renders them together with the
            // text.
            contentText.setText(ContentSpanUtil.formatContentWithTags(this, true, contentText, side.getContent(), side.getTags()));
        }
        if (side.getAttaches() == null || side.getAttaches().isEmpty()) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            gridView.setItem(side, false, 0);
        }
        TextView videoText = (TextView) findViewById(R.id.tv_video);
        // The play link appears only when the video has a non-empty URL; the player receives the
        // width and height along with it.
        if (side.getVideo() != null && !TextUtils.isEmpty(side.getVideo().getUrl())) {
            videoText.setVisibility(View.VISIBLE);
            videoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PaiDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra(VideoPlayActivity.VIDEO_PATH, side.getVideo().getUrl());
                    intent.putExtra(VideoPlayActivity.VIDEO_WIDTH, side.getVideo().getWidth());
                    intent.putExtra(VideoPlayActivity.VIDEO_HEIGHT, side.getVideo().getHeight());
                    startActivity(intent);
                }
            });
        } else {
            videoText.setVisibility(View.GONE);
        }
        TextView addressText = (TextView) findViewById(R.id.tv_address);
        // The text is set even when hidden; an empty address just keeps the view gone.
        addressText.setVisibility(TextUtils.isEmpty(side.getAddress()) ? View.GONE : View.VISIBLE);
        addressText.setText("" + side.getAddress());
        findViewById(R.id.tv_share).setOnClickListener(new ShareClickListener(this, side));
        bindLikes();
        collectText.setText(collected ? "已收藏" : "收藏");
    }

    private void bindLikes() {
        // is_liked 1 shows the tinted pressed icon; any other value shows the plain icon.
        if (side.getIs_liked() == 1) {
            likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(
                    ContextCompat.getDrawable(this, R.mipmap.icon_like_small_pressed),
                    ContextCompat.getColor(this, R.color.color_pai_zan_tint)));
        } else {
            likeIcon.setImageResource(R.mipmap.icon_pai_zan);
        }
        // With no likes, the count slot shows the like label and the liker line is hidden;
        // otherwise both show the number.
        likeNumText.setText(side.getLike_num() == 0 ? "点赞" : "" + side.getLike_num());
        likeUsersText.setVisibility(side.getLike_num() == 0 ? View.GONE : View.VISIBLE);
        likeUsersText.setText(side.getLike_num() + "人赞过");
    }

    private void bindReplies() {
        // The shown count never drops below the rows on screen. Example: reply_num 3 with 5 loaded
        // replies shows 5.
        replyNumText.setText("评论 " + Math.max(side.getReply_num(), replies.size()));
        // Rows are rebuilt from scratch on each call, so the layout always mirrors replies after
        // appends and deletions.
        repliesLayout.removeAllViews();
        for (final PaiDetailsEntity.DataEntity.RepliesEntity reply : replies) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_pai_detail_reply, repliesLayout, false);
            SimpleDraweeView avatar = (SimpleDraweeView) row.findViewById(R.id.simpleDraweeView_head);
            avatar.setImageURI(Uri.parse("" + reply.getAvatar()));
            avatar.setOnClickListener(new PersonHomeClickListener(this, reply.getUser_id()));
            ((TextView) row.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(reply.getReply_nickname())
                    ? "" + reply.getNickname() : reply.getNickname() + " 回复 " + reply.getReply_nickname());
            TextView content = (TextView) row.findViewById(R.id.tv_content);
            content.setText(ContentSpanUtil.formatContent(this, content, reply.getContent()));
            ((TextView) row.findViewById(R.id.tv_time)).setText("" + reply.getCreated_at());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row makes the next send answer that reply, and the hint names who
                    // it goes to; sendReply clears both after a success.
                    replyTo = reply;
                    replyInput.setHint("回复 " + reply.getNickname());
                    replyInput.requestFocus();
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showReplyDialog(reply);
                    return true;
                }
            });
            repliesLayout.addView(row);
        }
    }

    private void like() {
        new ForumApi<SimpleReplyEntity>().likeSide(id, 2, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                if (response.getRet() != 0) {
                    Toast.makeText(PaiDetailActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new state is worked out by flipping the current one, not read from the
                // response. Example: not liked with 4 likes becomes liked with 5; a second success
                // returns to 0 and 4.
                int liked = side.getIs_liked() == 1 ? 0 : 1;
                side.setIs_liked(liked);
                side.setLike_num(side.getLike_num() + (liked == 1 ? 1 : -1));
                bindLikes();
                if (position >= 0) {
                    // The list row the post was opened from follows: width/position the row,
                    // height/layoutPosition the new like state.
                    SizeModel model = new SizeModel();
                    model.setFromRecommend(fromRecommend);
                    model.setPosition(position);
                    model.setLayoutPosition(liked);
                    model.setWidth(position);
                    model.setHeight(liked);
                    MyApplication.getBus().post(model);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(PaiDetailActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void collect() {
        new ForumApi<SimpleReplyEntity>().collectSide(id, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                if (response.getRet() != 0) {
                    Toast.makeText(PaiDetailActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Flipped locally on a zero ret; the label and the toast follow the new state.
                collected = !collected;
                collectText.setText(collected ? "已收藏" : "收藏");
                Toast.makeText(PaiDetailActivity.this, collected ? "收藏成功" : "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendReply() {
        // The text is trimmed, so blank or whitespace-only input is refused before any request.
        final String content = replyInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // 0 replies to the post itself; otherwise this is the id of the reply chosen by tapping
        // its row.
        int replyId = replyTo == null ? 0 : replyTo.getId();
        new ForumApi<SimpleReplyEntity>().replyPost(Integer.parseInt(id), replyId, content, 0,
                new DefaultResultCallback<SimpleReplyEntity>() {
                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        super.onResponse(response);
                        if (response.getRet() != 0) {
                            Toast.makeText(PaiDetailActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Clears the input, the reply target and the emoji pager, then reloads
                        // page 1 so the new reply arrives with fresh data.
                        replyInput.setText("");
                        replyInput.setHint("说点什么吧");
                        replyTo = null;
                        emojiPager.setVisibility(View.GONE);
                        side.setReply_num(side.getReply_num() + 1);
                        loadPage(1);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        Toast.makeText(PaiDetailActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Long press on a reply: copy; my own reply can be deleted, another's reported.
     */
    private void showReplyDialog(final PaiDetailsEntity.DataEntity.RepliesEntity reply) {
        // The dialog receives the reply id. Copy is offered for every reply, and the second button
        // depends on who wrote it.
        final BasicReplyDialog dialog = new BasicReplyDialog(this, reply.getId());
        dialog.setCopyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(reply.getContent());
                dialog.dismiss();
            }
        });
        // For my own reply, the report button is relabelled and deletes the reply instead.
        if (reply.getUser_id() == MyApplication.getInstance().getUid()) {
            dialog.getReportView().setText("删除");
            dialog.setReportClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteReply(reply);
                }
            });
        } else {
            dialog.setReportClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (ResourceUtil.checkPermission(PaiDetailActivity.this, 3)) {
                        // For a reply report, extend_id carries the reply id and belong_id the
                        // post id.
                        Intent intent = new Intent(PaiDetailActivity.this, ReportActivity.class);
                        intent.putExtra("user_id", reply.getUser_id());
                        intent.putExtra("belong_type", "2");
                        intent.putExtra("type", "2");
                        intent.putExtra("belong_id", side.getId());
                        intent.putExtra("extend_id", reply.getId());
                        startActivity(intent);
                    }
                }
            });
        }
        dialog.show();
    }

    private void deleteReply(final PaiDetailsEntity.DataEntity.RepliesEntity reply) {
        new ForumApi<SimpleReplyEntity>().deleteSideReply(reply.getId(), new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                if (response.getRet() != 0) {
                    Toast.makeText(PaiDetailActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the local list and count change, with no reload, so other loaded pages stay
                // in place; the count is floored at 0.
                replies.remove(reply);
                side.setReply_num(Math.max(0, side.getReply_num() - 1));
                bindReplies();
                Toast.makeText(PaiDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts a plain-text clip labelled "pai" on the clipboard and confirms with a toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("pai", text));
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    private void showMoreDialog() {
        final PaiItemDialog dialog = new PaiItemDialog(this);
        final int authorId = side.getUser_id();
        dialog.setOptions(authorId == MyApplication.getInstance().getUid(), MyApplication.getInstance().getIsAdmin(),
                new PaiItemDialog.ActionListener() {
                    @Override
                    public void onManager() {
                        dialog.dismiss();
                        Intent intent = new Intent(PaiDetailActivity.this, WebviewActivity.class);
                        // The admin page is a web view of adminSideUrl, with the post id as the id
                        // query parameter.
                        intent.putExtra("url", ApiUrls.adminSideUrl + "?id=" + side.getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onCopy() {
                        dialog.dismiss();
                        copy(side.getContent());
                    }

                    @Override
                    public void onBlacklist() {
                        dialog.dismiss();
                        if (ResourceUtil.checkPermission(PaiDetailActivity.this, 3)) {
                            confirmBlacklist(authorId);
                        }
                    }

                    @Override
                    public void onDelete() {
                        dialog.dismiss();
                        // PaiDeleteHelper deletes using the list position. Its callback reports
                        // the row, which goes into both the position and the index of
                        // ListStateModel before this screen closes.
                        PaiDeleteHelper deleteHelper = new PaiDeleteHelper(PaiDetailActivity.this);
                        deleteHelper.setOnPaiDeleteListener(new PaiDeleteHelper.OnPaiDeleteListener() {
                            @Override
                            public void onDeleted(int row) {
                                ListStateModel model = new ListStateModel();
                                model.setFromRecommend(fromRecommend);
                                model.setPosition(row);
                                model.setIndex(row);
                                model.setPaiId(side.getId());
                                MyApplication.getBus().post(model);
                                finish();
                            }
                        });
                        deleteHelper.delete(side.getId(), position);
                    }

                    @Override
                    public void onReport() {
                        dialog.dismiss();
                        if (ResourceUtil.checkPermission(PaiDetailActivity.this, 3)) {
                            Intent intent = new Intent(PaiDetailActivity.this, ReportActivity.class);
                            intent.putExtra("user_id", authorId);
                            // Report extras for the post itself; unlike a reply report, no
                            // extend_id is sent.
                            intent.putExtra("belong_type", 2);
                            intent.putExtra("type", 1);
                            intent.putExtra("belong_id", side.getId());
                            startActivity(intent);
                        }
                    }
                });
        dialog.show();
    }

    private void confirmBlacklist(final int authorId) {
        final BlacklistDialog blacklistDialog = new BlacklistDialog(this);
        // The message names the author and the Pai section name taken from resources.
        blacklistDialog.setContent("确定要将 " + side.getNickname() + " 加入黑名单？", "加入黑名单，你将不再收到对方的私信和聊天信息，并且你不会在"
                + ResourceUtil.getString(R.string.pai_name) + "看到对方的动态");
        blacklistDialog.setButtons("确定", "取消", new BlacklistDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                blacklistDialog.dismiss();
                // The server block comes first. Only on a zero ret is the author also added to the
                // chat SDK's block list, and a failure there is only printed before the screen
                // closes.
                new SocialApi<Chat_BadManEntity>().setBadman("0", "" + authorId, new DefaultResultCallback<Chat_BadManEntity>() {
                    @Override
                    public void onResponse(Chat_BadManEntity response) {
                        super.onResponse(response);
                        if (response.getRet() == 0) {
                            try {
                                EMContactManager.getInstance().addUserToBlackList("" + authorId, false);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(PaiDetailActivity.this, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(PaiDetailActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        blacklistDialog.show();
    }
}
