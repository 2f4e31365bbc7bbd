/*
 * Lists private-message conversations, with one row per conversation showing an avatar, the other
 * user's name, a friendly date and the last summary, plus a footer row for the load state. Tapping
 * a row starts MyPrivateMsgHistoryActivity with username, touid, icon and plid as string extras.
 * The footer's retry text sends MyPrivateMsgActivity.TRYAGAIN to the Handler given at
 * construction. addData and clear change the owned list and rebind every row.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.privateMessage.MyPrivateMsgActivity;
import com.pelmevex.app174478.activity.My.privateMessage.MyPrivateMsgHistoryActivity;
import com.pelmevex.app174478.entity.my.PrivateMsgEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PrivateMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<PrivateMsgEntity> messages;
  private LayoutInflater inflater;
  private Handler handler;
  /**
   * -1 hides the footer; 1, 2 and 3 show the progress bar, no-more text and retry text in turn.
   */
  private int footerState = -1;

  public PrivateMsgListAdapter(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
    messages = new ArrayList<>();
    this.inflater = LayoutInflater.from(context);
  }
  public class PrivateMsgViewHolder extends RecyclerView.ViewHolder{

    View rootView;
    SimpleDraweeView avatar;
    TextView usernameText;
    TextView timeText;
    TextView messageText;

    public PrivateMsgViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
      avatar = (SimpleDraweeView) itemView.findViewById(R.id.img_user_head);
      usernameText = (TextView) itemView.findViewById(R.id.send_msg_username);
      timeText = (TextView) itemView.findViewById(R.id.send_msg_time);
      messageText = (TextView) itemView.findViewById(R.id.tv_message);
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
    // viewType 0 is a conversation row and 1 the footer, as getItemViewType returns; any other
    // value yields null.
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.item_private_msg_detail, parent, false);
      holder = new PrivateMsgViewHolder(view);
    } else if (viewType == 1) {
      View view = inflater.inflate(R.layout.item_footer, parent, false);
      holder = new FooterViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof PrivateMsgViewHolder) {
      PrivateMsgViewHolder msgHolder = (PrivateMsgViewHolder) holder;
      final PrivateMsgEntity entity = messages.get(position);

      // Each field goes through "" +, so a null value is shown or passed on as the text "null".
      Uri uri = Uri.parse(""+ entity.getIcon());
      msgHolder.avatar.setImageURI(uri);
      msgHolder.usernameText.setText("" + entity.getTousername());
      msgHolder.timeText.setText("" + entity.getFriendlyDate());
      msgHolder.messageText.setText("" + entity.getLastsummary());

      msgHolder.rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // All four extras are sent as strings, including the numeric-looking touid and plid.
          Intent intent = new Intent(context, MyPrivateMsgHistoryActivity.class);
          intent.putExtra("username", "" + entity.getTousername());
          intent.putExtra("touid", "" + entity.getTouid());
          intent.putExtra("icon", "" + entity.getIcon());
          intent.putExtra("plid", "" + entity.getPlid());
          context.startActivity(intent);
        }
      });
    } else if (holder instanceof FooterViewHolder) {

      FooterViewHolder footerHolder = (FooterViewHolder) holder;
      footerHolder.footerView.setVisibility(View.VISIBLE);
      // footerState picks which footer child is visible; the default hides the whole footer.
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
          // The retry message uses MyPrivateMsgActivity's TRYAGAIN constant, so the Handler must
          // treat that code as a retry.
          handler.sendEmptyMessage(MyPrivateMsgActivity.TRYAGAIN);
        }
      });
    }
  }

  @Override public int getItemViewType(int position) {
    // Only the last position is the footer; for example, 2 conversations give a count of 3, with
    // the footer at position 2.
    return (position + 1) == getItemCount() ? 1 : 0;
  }

  @Override public int getItemCount() {
    return messages.size() + 1;
  }

  /**
   * Rebinds every row, though only the footer depends on footerState.
   */
  public void setFooterState(int footerState) {
    this.footerState = footerState;
    notifyDataSetChanged();
  }

  /**
   * Copies the items onto the end of the owned list and refreshes every row.
   */
  public void addData(List<PrivateMsgEntity> list) {
    messages.addAll(list);
    notifyDataSetChanged();
  }

  public void clear() {
    messages.clear();
    notifyDataSetChanged();
  }
}
