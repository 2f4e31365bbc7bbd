/*
 * Lists the replies the user has posted, with one row per reply showing the replier name, time,
 * tagged content and avatar, followed by a footer row driven by footerState. Tapping a row or its
 * content calls openDetail, which starts PaiDetailActivity with the reply entity's id. The
 * footer's retry text sends message 1 to the Handler given at construction. Data enters only
 * through addData and clear, and each of them rebinds the whole list.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.entity.my.MyReplyPaiEntity;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MyReplyPaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<MyReplyPaiEntity> replies;
  private LayoutInflater inflater;
  private Handler handler;
  /**
   * -1 hides the footer; 1, 2 and 3 show the progress bar, no-more text and retry text in turn.
   */
  private int footerState = -1;

  public MyReplyPaiAdapter(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
    this.replies = new ArrayList<>();
    this.inflater = LayoutInflater.from(context);
  }

  public class ReplyViewHolder extends RecyclerView.ViewHolder {

    View rootView;

    SimpleDraweeView avatar;
    ImageView gifBadge;
    TextView replyerName;
    TextView timeText;
    TextView contentText;

    public ReplyViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
      avatar = (SimpleDraweeView) itemView.findViewById(R.id.img);
      gifBadge = (ImageView) itemView.findViewById(R.id.img_gif);
      replyerName = (TextView) itemView.findViewById(R.id.replyer);
      timeText = (TextView) itemView.findViewById(R.id.time);
      contentText = (TextView) itemView.findViewById(R.id.content);
    }
  }

  public class FooterViewHolder extends RecyclerView.ViewHolder {

    View footerView;
    ProgressBar progressBar;
    TextView noMoreText;
    TextView retryText;

    public FooterViewHolder(View itemView) {
      super(itemView);
      this.footerView = itemView;
      progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
      noMoreText = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
      retryText = (TextView) itemView.findViewById(R.id.tv_footer_again);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.item_my_pai_reply_detail, parent, false);
      // Only reply rows go through the autolayout library's AutoUtils.auto, which adjusts their
      // dimensions; the footer does not.
      com.zhy.autolayout.utils.AutoUtils.auto(view);
      holder = new ReplyViewHolder(view);
    } else if (viewType == 1) {
      View view = inflater.inflate(R.layout.item_footer, null, false);
      view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
      holder = new FooterViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof ReplyViewHolder) {
      ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
      final MyReplyPaiEntity entity = replies.get(position);
      // The "" + prefix turns a null username into the text "null" instead of passing null on.
      SpannableString span = ContentSpanUtil.formatContentWithTags(context, true, replyHolder.replyerName, "" + entity.getUsername(), entity.getTags());
      replyHolder.replyerName.setText(span);
      // dateline is shown as it stands here, with no date formatting.
      replyHolder.timeText.setText(entity.getDateline());
      SpannableString spanContent = ContentSpanUtil.formatContentWithTags(context, true, replyHolder.contentText, "" + entity.getContent(), entity.getTags());
      replyHolder.contentText.setText(spanContent);

      entity.getGender();
      // getImage() and its url must be non-null, or contains() throws.
      String avatarUrl = entity.getImage().getUrl();
      // A .gif or .webp avatar shows the badge and is loaded with "/format/jpg" appended. For
      // example, ".../a.gif" becomes ".../a.gif/format/jpg".
      if (avatarUrl.contains(".gif") || avatarUrl.contains(".webp")){
        replyHolder.gifBadge.setVisibility(View.VISIBLE);
        avatarUrl = avatarUrl + "/format/jpg";
      } else {
        replyHolder.gifBadge.setVisibility(View.GONE);
      }
      Uri uri = Uri.parse(avatarUrl);
      replyHolder.avatar.setImageURI(uri);

      // Both the content text and the whole row open the same detail screen.
      replyHolder.contentText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openDetail(entity.getId());
        }
      });
      replyHolder.rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openDetail(entity.getId());
        }
      });
    } else if (holder instanceof FooterViewHolder) {

      FooterViewHolder footerHolder = (FooterViewHolder) holder;
      footerHolder.footerView.setVisibility(View.VISIBLE);
      // footerState chooses the single visible footer child; the default hides the footer view.
      switch (footerState) {
        case 1:
          footerHolder.progressBar.setVisibility(View.VISIBLE);
          footerHolder.retryText.setVisibility(View.GONE);
          footerHolder.noMoreText.setVisibility(View.GONE);
          break;
        case 2:
          footerHolder.progressBar.setVisibility(View.GONE);
          footerHolder.retryText.setVisibility(View.GONE);
          footerHolder.noMoreText.setVisibility(View.VISIBLE);
          break;
        case 3:
          footerHolder.progressBar.setVisibility(View.GONE);
          footerHolder.retryText.setVisibility(View.VISIBLE);
          footerHolder.noMoreText.setVisibility(View.GONE);
          break;
        default:
          footerHolder.footerView.setVisibility(View.GONE);
          break;
      }
      footerHolder.retryText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Message 1 is handled by the owner of the Handler.
          handler.sendEmptyMessage(1);
        }
      });
    }
  }

  /**
   * The "" + prefix means a null id is sent as the extra "null".
   */
  private void openDetail(String id) {
    Intent intent = new Intent(context, PaiDetailActivity.class);
    intent.putExtra("id", "" + id);
    context.startActivity(intent);
  }

  /**
   * The last position is always the footer (type 1), and every earlier position is a reply (type
   * 0).
   */
  @Override public int getItemViewType(int position) {
    return (position + 1) == getItemCount() ? 1 : 0;
  }

  public void setFooterState(int footerState) {
    this.footerState = footerState;
    notifyDataSetChanged();
  }

  /**
   * Lets callers read the state last set through setFooterState.
   */
  public int getFooterState(){
    return footerState;
  }

  /**
   * The extra row is the footer, so an empty list still has a count of 1.
   */
  @Override public int getItemCount() {
    return replies.size() + 1;
  }

  public void addData(List<MyReplyPaiEntity> list) {
    replies.addAll(list);
    notifyDataSetChanged();
  }

  public void clear() {
    replies.clear();
    notifyDataSetChanged();
  }
}
