/*
 * Shows one private-message conversation. It picks a sent or a received bubble layout for each
 * message by comparing the message's author id with the current user's uid, and ends the list with
 * a footer row. The list passed to the constructor is kept as given, not copied, so insertItems
 * and clear change the caller's list too. Older messages are spliced in by insertItems at a
 * position derived from the first visible row, with a range notification so existing rows keep
 * their place. setFooterState redraws only the last row.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.my.RequestPrivateMsgContentEntity;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PrivateMsgHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater inflater;
  private List<RequestPrivateMsgContentEntity.PrivateMsgContentEntity> entries;
  /**
   * Starts at 1, so the footer shows its progress bar before any state is set.
   */
  private int footerState = 1;
  private Handler handler;

  public PrivateMsgHistoryAdapter(Context context,
      List<RequestPrivateMsgContentEntity.PrivateMsgContentEntity> entries, Handler handler) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.handler = handler;
    this.entries = entries;
  }

  /**
   * The last position gets type 2 (footer). Any other row gets 0 when its author is the current
   * user (sent) and 1 otherwise (received). For example, with 5 messages, position 5 is the
   * footer.
   */
  @Override public int getItemViewType(int position) {
    int type = ((position + 1) == getItemCount()) ? 2:1;
    if (type != 2) {
      RequestPrivateMsgContentEntity.PrivateMsgContentEntity entry = entries.get(position);
      type = entry.getAuthorid() == MyApplication.getInstance().getUid() ? 0 : 1;
    }
    return type;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.private_msg_history_send, parent, false);
      holder = new SendViewHolder(view);
    } else if(viewType == 1){
      View view = inflater.inflate(R.layout.private_msg_history_received, parent, false);
      holder = new ReceivedViewHolder(view);
    } else {
      View view = inflater.inflate(R.layout.item_footer, parent, false);
      holder = new FooterViewHolder(view);
    }
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if(holder instanceof SendViewHolder) {
      SendViewHolder sendViewHolder = (SendViewHolder) holder;
      RequestPrivateMsgContentEntity.PrivateMsgContentEntity entry = entries.get(position);
      // The "" + prefix turns a null icon into the text "null" before parsing.
      sendViewHolder.avatar.setImageURI(Uri.parse("" + entry.getIcon()));

      final SpannableString span = ContentSpanUtil.formatContent(context, sendViewHolder.contentText, entry.getMessage());
      sendViewHolder.contentText.setText(span);

      // TextUtils.isEmpty is true for both null and empty strings. Hiding the label in that case
      // stops a recycled holder from keeping an earlier message's time.
      if(!TextUtils.isEmpty(entry.getFriendlyDate())){
        SpannableString dateSpan = ContentSpanUtil.formatContent(context, sendViewHolder.contentText, entry.getFriendlyDate());
        sendViewHolder.timeText.setText(dateSpan);
        sendViewHolder.timeText.setVisibility(View.VISIBLE);
      }else {
        sendViewHolder.timeText.setVisibility(View.GONE);
      }
    } else if (holder instanceof ReceivedViewHolder) {
      ReceivedViewHolder receivedViewHolder = (ReceivedViewHolder) holder;
      RequestPrivateMsgContentEntity.PrivateMsgContentEntity entry = entries.get(position);
      receivedViewHolder.avatar.setImageURI(Uri.parse("" + entry.getIcon()));

      SpannableString span = ContentSpanUtil.formatContent(context, receivedViewHolder.contentText, entry.getMessage());
      receivedViewHolder.contentText.setText(span);

      if(!TextUtils.isEmpty(entry.getFriendlyDate())){
        SpannableString dateSpan = ContentSpanUtil.formatContent(context, receivedViewHolder.timeText, entry.getFriendlyDate());
        receivedViewHolder.timeText.setText(dateSpan);

        receivedViewHolder.timeText.setVisibility(View.VISIBLE);
      }else {
        receivedViewHolder.timeText.setVisibility(View.GONE);
      }
    } else {
      // This switch has no default, so values other than 1 to 3 leave the footer children as they
      // were last bound.
      switch (footerState) {
        case 1:
          ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
          ((FooterViewHolder) holder).retryText.setVisibility(View.GONE);
          ((FooterViewHolder) holder).noMoreText.setVisibility(View.GONE);
          break;
        case 2:
          ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
          ((FooterViewHolder) holder).retryText.setVisibility(View.GONE);
          ((FooterViewHolder) holder).noMoreText.setVisibility(View.VISIBLE);
          break;
        case 3:
          ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
          ((FooterViewHolder) holder).retryText.setVisibility(View.VISIBLE);
          ((FooterViewHolder) holder).noMoreText.setVisibility(View.GONE);
          break;
      }

      ((FooterViewHolder) holder).retryText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Message 1 is left to the owning Handler.
          handler.sendEmptyMessage(1);
        }
      });
    }
  }

  @Override public int getItemCount() {
    return entries.size() + 1;
  }

  /**
   * Inserts at firstVisibleItemPosition - 1 and notifies only that range. For example, a first
   * visible position of 1 and 20 items inserts them at 0..19 with notifyItemRangeInserted(0, 20).
   * The first visible position must be between 1 and entries.size() + 1, or addAll throws
   * IndexOutOfBoundsException.
   */
  public void insertItems(List<RequestPrivateMsgContentEntity.PrivateMsgContentEntity> tmpEntries, int firstVisibleItemPosition) {
    entries.addAll(firstVisibleItemPosition-1, tmpEntries);
    notifyItemRangeInserted(firstVisibleItemPosition - 1, tmpEntries.size());
  }

  public class SendViewHolder extends RecyclerView.ViewHolder{

    SimpleDraweeView avatar;
    TextView timeText;
    TextView contentText;

    public SendViewHolder(View itemView) {
      super(itemView);
      timeText = (TextView) itemView.findViewById(R.id.pmsg_time_send);
      avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img_icon_send);
      contentText = (TextView) itemView.findViewById(R.id.pmsg_tv_content_send);
    }
  }

  public class ReceivedViewHolder extends RecyclerView.ViewHolder{

    SimpleDraweeView avatar;
    TextView timeText;
    TextView contentText;

    public ReceivedViewHolder(View itemView) {
      super(itemView);

      avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img_icon_received);
      timeText = (TextView) itemView.findViewById(R.id.pmsg_time_received);
      contentText = (TextView) itemView.findViewById(R.id.pmsg_tv_content_received);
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

  /**
   * Empties the caller's list as well, since the reference is shared.
   */
  public void clear() {
    entries.clear();
    notifyDataSetChanged();
  }

  /**
   * Only the last position is notified, which relies on the footer always being last.
   */
  public void setFooterState(int footerState) {
    this.footerState = footerState;
    notifyItemChanged(getItemCount() - 1);
  }
}
