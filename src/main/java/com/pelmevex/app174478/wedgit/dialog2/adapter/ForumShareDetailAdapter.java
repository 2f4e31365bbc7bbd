/*
 * Supplies the action items of a forum thread's share sheet, each identified by an integer code
 * held in menuItems in display order. onBindViewHolder maps a position to its code and gives that
 * item its icon, label and click action. An action starts an activity, writes to the clipboard,
 * calls the favourite API through requestCollect, or sends a Message through the Handler supplied
 * by the owner, using what codes 1 through 6. The author-only and sort toggles and the pending
 * favourite target live in adapter fields. The setters preset the toggles, and the new values
 * appear at the next bind.
 */
package com.pelmevex.app174478.wedgit.dialog2.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.forum.ForumShareEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ForumShareDetailAdapter extends RecyclerView.Adapter<ForumShareDetailAdapter.DetailViewHolder> {

  private ForumShareEntity shareEntity;
  private ThreadApi<SimpleReplyEntity> collectApi;
  private LayoutInflater layoutInflater;
  /**
   * Codes in display order. A position maps to a code through this list, so the position of a code
   * depends on which entries are present.
   */
  private List<Integer> menuItems;
  private Context context;
  private Handler handler;
  /**
   * The favourite value that the next tap sends. It is set only while code 0 is bound, as the
   * opposite of the entity's current flag.
   */
  private int collectTarget = 0;
  private boolean authorOnly = false, sortAscending = false;

  public ForumShareDetailAdapter(Context context, Handler handler, ForumShareEntity shareEntity) {

    this.context = context;
    this.layoutInflater = LayoutInflater.from(context);
    this.handler = handler;
    this.shareEntity = shareEntity;
    this.collectApi = new ThreadApi<SimpleReplyEntity>();
    this.menuItems = new ArrayList<>();
    // The admin check runs once, at construction. For an admin, code 7 goes first and shifts every
    // other item one position to the right: [7,0,1,2,3,4,5,6] with eight items, otherwise
    // [0,...,6] with seven.
    if (MyApplication.getInstance().getIsAdmin()) {
      menuItems.add(7);
    }
    menuItems.add(0);
    menuItems.add(1);
    menuItems.add(2);
    menuItems.add(3);
    menuItems.add(4);
    menuItems.add(5);
    menuItems.add(6);
  }

  @Override
  public ForumShareDetailAdapter.DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = layoutInflater.inflate(R.layout.item_share_dialog_detail, parent, false);
    return new DetailViewHolder(view);
  }

  @Override
  public void onBindViewHolder(DetailViewHolder holder, int position) {

    // The divider shows only on the last position, and never when that is position 0. With eight
    // items, position 7 shows it and positions 0 to 6 hide it.
    if (position != 0 && position + 1 == menuItems.size()) {
      LogUtil.logWithTag("onBindViewHolder", "position: " + position + "; setVisible");
      holder.divider.setVisibility(View.VISIBLE);
    } else {
      holder.divider.setVisibility(View.GONE);
      LogUtil.logWithTag("onBindViewHolder", "position: " + position + "; setGone");
    }

    // 0 收藏，1 只看楼主，2 跳页，3 举报，4 排序，5 刷新，6 复制链接，7 管理
    switch (menuItems.get(position)) {
      case 0:
        // For a value other than 1 or 0 neither branch runs, so the icon and label keep whatever
        // the recycled holder showed and collectTarget keeps its previous value.
        int isCollect = shareEntity.getIsCollect();
        if (isCollect == 1) {
          collectTarget = 0;
          Uri uri = Uri.parse("res://" + context.getPackageName() + "/2130903418");
          holder.iconView.setImageURI(uri);
          holder.titleView.setText(context.getString(R.string.forum_uncollect));
        } else if (isCollect == 0) {
          collectTarget = 1;
          Uri uri = Uri.parse("res://" + context.getPackageName() + "/2130903417");
          holder.iconView.setImageURI(uri);
          holder.titleView.setText(context.getString(R.string.forum_collect));
        }
        // The listener reads collectTarget when tapped, not when bound, so it sends the value left
        // by the latest bind of this item. Example: isCollect 0 sets collectTarget to 1; a tap
        // requests 1; on success the entity holds 1 and the rebind sets collectTarget back to 0.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Logged-out users are sent to LoginActivity and no request is made.
            if (MyApplication.getInstance().isLogin()) {
              int tid;
              try {
                // A tid that is not a decimal integer shows the failure toast and sends no
                // request.
                tid = Integer.valueOf(shareEntity.getTid());
                requestCollect(tid, collectTarget);
              } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
              }
            } else {
              Intent mIntent = new Intent(context, LoginActivity.class);
              context.startActivity(mIntent);
            }
          }
        });
        break;
      case 1:
        if (authorOnly) {
          Uri uri = Uri.parse("res://" + context.getPackageName() + "/2130903663");
          holder.iconView.setImageURI(uri);
          holder.titleView.setText(context.getString(R.string.forum_view_all));
        } else {
          Uri uri = Uri.parse("res://" + context.getPackageName() + "/2130903662");
          holder.iconView.setImageURI(uri);
          holder.titleView.setText(context.getString(R.string.forum_view_author));
        }
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // arg1 carries the new state, 1 for author-only and 0 for all posts, and the field
            // flips before the owner receives it with what 3.
            Message message = new Message();
            if (authorOnly) {
              message.arg1 = 0;
              authorOnly = false;
            } else {
              authorOnly = true;
              message.arg1 = 1;
            }
            // Rebinds the author toggle's position so the icon and label are re-read from authorOnly.
            notifyItemChanged(menuItems.indexOf(1));
            message.what = 3;
            handler.sendMessage(message);
          }
        });
        break;
      case 2:
        holder.itemLayout.setVisibility(View.VISIBLE);
        Uri pageUri = Uri.parse("res://" + context.getPackageName() + "/2130903646");
        holder.iconView.setImageURI(pageUri);
        holder.titleView.setText(context.getString(R.string.forum_to_page));
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The page jump itself is left to the owner, signalled with what 5.
            handler.sendEmptyMessage(5);
          }
        });
        break;
      case 3:
        Uri uri = Uri.parse("res://" + context.getPackageName() + "/2130903600");
        holder.iconView.setImageURI(uri);
        holder.titleView.setText(context.getString(R.string.forum_report));
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // What 1 is sent before the login check, so it goes out whichever branch follows.
            handler.sendEmptyMessage(1);
            //未登录则提示登录
            if (!MyApplication.getInstance().isLogin()) {
              Intent intent = new Intent(context, LoginActivity.class);
              context.startActivity(intent);
            } else if (StringUtils.isEmpty(shareEntity.getTid())) {
              Toast.makeText(context, "举报举报帖子失败，请重新刷新该贴子...", Toast.LENGTH_SHORT)
                  .show();
            } else {
              try {
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("user_id", shareEntity.getAuthorId());
                intent.putExtra("belong_type", 1);
                intent.putExtra("type", 1);
                intent.putExtra("belong_id", Integer
                    .valueOf(shareEntity.getTid()));
                context.startActivity(intent);
              } catch (NumberFormatException ex) {
                ex.printStackTrace();
                Toast.makeText(context, "举报帖子失败，请重新加载...",
                    Toast.LENGTH_SHORT).show();
              }
            }
          }
        });
        break;
      case 4:
        if (sortAscending) {
          Uri sortUri = Uri.parse("res://" + context.getPackageName() + "/2130903633");
          holder.iconView.setImageURI(sortUri);
          holder.titleView.setText(context.getString(R.string.forum_sort_asc));
        } else {
          Uri sortUri = Uri.parse("res://" + context.getPackageName() + "/2130903632");
          holder.iconView.setImageURI(sortUri);
          holder.titleView.setText(context.getString(R.string.forum_sort_desc));
        }
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Message message = new Message();
            // This works like the author toggle: arg1 is the new state, 1 for ascending, and it is
            // sent with what 4 after the field flips.
            message.what = 4;
            if (sortAscending) {
              message.arg1 = 0;
              sortAscending = false;
            } else {
              message.arg1 = 1;
              sortAscending = true;
            }
            // indexOf looks the position up by code because it differs: 4 for a non-admin, 5 for
            // an admin.
            notifyItemChanged(menuItems.indexOf(4));
            handler.sendMessage(message);
          }
        });
        break;
      case 5:
        Uri refreshUri = Uri.parse("res://" + context.getPackageName() + "/2130903585");
        holder.iconView.setImageURI(refreshUri);
        holder.titleView.setText(context.getString(R.string.forum_refresh));
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Refreshing is left to the owner, signalled with what 2.
            handler.sendEmptyMessage(2);
          }
        });
        break;
      case 6:
        Uri copyUri = Uri.parse("res://" + context.getPackageName() + "/2130903421");
        holder.iconView.setImageURI(copyUri);
        holder.titleView.setText(context.getString(R.string.forum_copy_url));
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);

            String linkString = shareEntity.getLink();
            // With no link on the entity, the url is ApiUrls.viewThreadUrl followed by the raw
            // tid; a tid of "88" gives viewThreadUrl + "88".
            if (StringUtils.isEmpty(linkString)) {
              linkString = ApiUrls.viewThreadUrl + shareEntity.getTid();
            }

            clipboardManager.setPrimaryClip(ClipData.newPlainText("label", "" + linkString));
            handler.sendEmptyMessage(1);
            Toast.makeText(context, "拷贝链接成功", Toast.LENGTH_SHORT).show();
          }
        });
        break;
      case 7:
        Uri manageUri = Uri.parse("res://" + context.getPackageName() + "/2130903523");
        holder.iconView.setImageURI(manageUri);
        holder.titleView.setText(context.getString(R.string.forum_manager));
        holder.iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(context, WebviewActivity.class);
            // The tid and author id are appended as given, without URL encoding: tid "12" and
            // author id 34 give adminThreadUrl + "?tid=12&uid=34".
            String url = ApiUrls.adminThreadUrl
                + "?tid="
                + shareEntity.getTid()
                + "&uid="
                + shareEntity.getAuthorId();
            LogUtil.log("admin_thread====>" + url);
            intent.putExtra("url", url);
            context.startActivity(intent);
          }
        });
        break;
    }
  }

  /**
   * Sends what 1 in onBefore, before any response arrives. On ret 0 it stores the new flag in the
   * entity, rebinds the collect item, and sends what 6 with arg1 set to the flag. On any other ret it
   * shows the server's text.
   */
  private void requestCollect(final int tid, final int collectFlag) {
    collectApi.setThreadFavorite(tid, collectFlag, new DefaultResultCallback<SimpleReplyEntity>() {

      @Override
      public void onResponse(SimpleReplyEntity response) {
        super.onResponse(response);
        if (response.getRet() == 0) {
          // Storing the flag makes the rebind of the collect item show the new state and set
          // collectTarget to its opposite.
          shareEntity.setIsCollect(collectFlag);
          notifyItemChanged(menuItems.indexOf(0));
          String text = "";
          if (collectFlag == 1) {
            text = "收藏帖子成功";
          } else if (collectFlag == 0) {
            text = "取消收藏帖子成功";
          }

          Message message = new Message();
          // arg1 tells the owner the new favourite flag: 1 when added, 0 when removed.
          message.arg1 = collectFlag;
          message.what = 6;
          handler.sendMessage(message);
          Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
        } else {
          // On a non-zero ret the entity and collectTarget are left unchanged, so the next tap
          // repeats the same request.
          Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onBefore(Request request) {
        super.onBefore(request);
        // Sent as the request is about to go out, so the owner receives what 1 before any outcome
        // is known.
        handler.sendEmptyMessage(1);
      }

      @Override
      public void onAfter() {
        super.onAfter();
      }

      @Override
      public void onError(Request request, Exception e) {
        super.onError(request, e);
      }
    });
  }

  @Override
  public int getItemCount() {
    return menuItems.size();
  }

  /**
   * Neither setter notifies the adapter. The value shows on the next bind, so call them before the
   * items are bound or follow them with refresh().
   */
  public void setAuthorOnly(boolean authorOnly) {
    this.authorOnly = authorOnly;
  }

  public void setSortAscending(boolean sortAscending) {
    this.sortAscending = sortAscending;
  }

  /**
   * Appends code 6 at the end only when it is absent, so repeated calls add it once.
   */
  public void addCopyUrlItem() {
    if (!menuItems.contains(6)) {
      menuItems.add(6);
      notifyDataSetChanged();
    }
  }

  /**
   * The loop keeps the last matching index. When code 6 is absent, index stays -1, nothing is
   * removed and the list is still redrawn.
   */
  public void removeCopyUrlItem() {
    int index = -1;
    for (int i = 0; i < menuItems.size(); i++) {
      if (menuItems.get(i) == 6) {
        index = i;
      }
    }
    if (index > 0) {
      menuItems.remove(index);
    }
    notifyDataSetChanged();
  }

  public void refresh() {
    notifyDataSetChanged();
  }

  /**
   * Views are looked up once per holder and reused. onBindViewHolder sets the divider and, for
   * known codes, the icon, label and listener.
   */
  public class DetailViewHolder extends RecyclerView.ViewHolder {

    View divider;
    SimpleDraweeView iconView;
    TextView titleView;
    LinearLayout itemLayout;

    public DetailViewHolder(View itemView) {
      super(itemView);
      divider = itemView.findViewById(R.id.dialog_divier);
      iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon_share);
      titleView = (TextView) itemView.findViewById(R.id.text_title);
      itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
    }
  }
}
