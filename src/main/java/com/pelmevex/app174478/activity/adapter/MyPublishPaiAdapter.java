/*
 * Shows the user's own posts as a dated timeline in a RecyclerView, followed by one footer row
 * that shows the load-more state. Callers add rows with addData, empty the list with clear and set
 * the footer with setFooterState; a tap on the footer's retry text sends message 1 to the Handler
 * given at construction. The constructor registers the adapter on the application bus so that
 * onEvent can drop a post by id, and the registration stays until unregisterBus is called. The
 * first row is drawn as a "today" entry whose image grid opens PaiPublishActivity. Every other row
 * opens PaiDetailActivity and shows its day and month only when it falls on a different day than
 * the row above it.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.entity.my.MyPublishPaiEntity;
import com.pelmevex.app174478.event.ListStateModel;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.DateUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.AutoSquaredUpFour;

import java.util.ArrayList;
import java.util.List;

public class MyPublishPaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  /**
   * Owned list backing positions 0 to size-1; the position equal to size is always the footer.
   */
  private List<MyPublishPaiEntity> entities;
  private LayoutInflater inflater;
  private Handler handler;
  /**
   * -1 hides the footer; 1 shows the progress bar, 2 the no-more text and 3 the retry text; any
   * other value hides the whole footer view.
   */
  private int footerState = -1;

  public MyPublishPaiAdapter(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
    // Needed so onEvent receives ListStateModel events; callers must pair this with unregisterBus.
    MyApplication.getBus().register(this);
    this.entities = new ArrayList<>();
    this.inflater = LayoutInflater.from(context);
  }

  public class PublishViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    View divider;

    TextView dayText;
    TextView monthText;
    ImageView videoIcon;
    RelativeLayout rightLayout;
    AutoSquaredUpFour squareGrid;
    TextView contentText;

    TextView photoNumText;
    TextView todayText;

    // no photo layout
    RelativeLayout textOnlyLayout;
    TextView textOnlyContent;

    public PublishViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
      divider = itemView.findViewById(R.id.divier);
      dayText = (TextView) itemView.findViewById(R.id.day);
      monthText = (TextView) itemView.findViewById(R.id.month);
      rightLayout = (RelativeLayout) itemView.findViewById(R.id.ll_right);
      squareGrid = (AutoSquaredUpFour) itemView.findViewById(R.id.squareupfour);
      contentText = (TextView) itemView.findViewById(R.id.content);
      photoNumText = (TextView) itemView.findViewById(R.id.photo_num);
      todayText = (TextView) itemView.findViewById(R.id.tv_today);
      textOnlyLayout = (RelativeLayout) itemView.findViewById(R.id.ll_right_only_text);
      textOnlyContent = (TextView) itemView.findViewById(R.id.tv_content);
      this.videoIcon = (ImageView) itemView.findViewById(R.id.imv_video);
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
    // viewType 0 (post row) and 1 (footer) come from getItemViewType; any other value returns
    // null.
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.item_my_pai_publish_detail, parent, false);
      holder = new PublishViewHolder(view);
    } else if (viewType == 1) {
      // The footer is inflated without a parent, so layout params are set by hand: -1 is
      // MATCH_PARENT width and -2 WRAP_CONTENT height.
      View view = inflater.inflate(R.layout.item_footer, null, false);
      view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
      holder = new FooterViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof PublishViewHolder) {
      PublishViewHolder publishHolder = (PublishViewHolder) holder;
      final MyPublishPaiEntity entity = entities.get(position);

      publishHolder.dayText.getPaint().setFakeBoldText(true);
      Long createMils = Long.valueOf(entity.getDateline() + "000");
      publishHolder.dayText.setText(""+ DateUtil.formatDay(createMils));
      publishHolder.monthText.setText("" + DateUtil.formatMonth(Long.valueOf(entity.getDateline()) * 1000));

      // getImages() must not be null. With images, the grid is shown; with none, the text-only
      // layout shows the tagged content and opens the detail screen when tapped.
      if(entity.getImages().size() > 0) {
        publishHolder.rightLayout.setVisibility(View.VISIBLE);
        publishHolder.textOnlyLayout.setVisibility(View.GONE);
        publishHolder.squareGrid.setDatas(entity.getImages());
        entity.getImages().size();
      } else {
        publishHolder.rightLayout.setVisibility(View.GONE);
        publishHolder.textOnlyLayout.setVisibility(View.VISIBLE);
        SpannableString span = ContentSpanUtil.formatContentWithTags(context, true, publishHolder.textOnlyContent, entity.getContent(), entity.getTags());
        publishHolder.textOnlyContent.setText(span);
        publishHolder.textOnlyContent.setFocusable(false);
        publishHolder.textOnlyLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(context, PaiDetailActivity.class);
            intent.putExtra("id", "" + entity.getId());
            context.startActivity(intent);
          }
        });
      }
      // contentText is filled on every bind, whichever branch ran above.
      SpannableString span = ContentSpanUtil.formatContentWithTags(context, true, publishHolder.contentText, entity.getContent(), entity.getTags());
      publishHolder.contentText.setText(span);

      // Rows are recycled, so each visibility and click listener is set again here. Otherwise a
      // holder last bound at position 0 would keep its "today" look and its publish-screen click.
      if (position != 0) {
        // A video needs a non-null object, a non-empty url and a width above 0. Such a row swaps
        // the photo count for the video icon.
        if (entity.getVideo() != null && !StringUtils.isEmpty(entity.getVideo().getUrl()) && entity.getVideo().getWidth() > 0){
          publishHolder.videoIcon.setVisibility(View.VISIBLE);
          publishHolder.photoNumText.setVisibility(View.GONE);
        } else {
          publishHolder.videoIcon.setVisibility(View.GONE);
          publishHolder.photoNumText.setVisibility(View.VISIBLE);
        }
        publishHolder.dayText.setVisibility(View.VISIBLE);
        publishHolder.monthText.setVisibility(View.VISIBLE);
        publishHolder.todayText.setVisibility(View.GONE);
        publishHolder.photoNumText.setText(entity.getImgstr());
        publishHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(context, PaiDetailActivity.class);
            intent.putExtra("id", "" + entity.getId());
            context.startActivity(intent);
          }
        });
        publishHolder.squareGrid.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(context, PaiDetailActivity.class);
            intent.putExtra("id", "" + entity.getId());
            context.startActivity(intent);
          }
        });
      }
      // The first row hides the date, photo count and video icon and shows the today label. It
      // clears the right-layout click and sends grid taps to the publish screen, with a 5dp
      // divider.
      if (position == 0) {
        publishHolder.dayText.setVisibility(View.GONE);
        publishHolder.monthText.setVisibility(View.GONE);
        publishHolder.todayText.setVisibility(View.VISIBLE);
        publishHolder.photoNumText.setVisibility(View.GONE);
        publishHolder.videoIcon.setVisibility(View.GONE);
        publishHolder.rightLayout.setOnClickListener(null);
        LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dp2px(context, 5.0F));
        publishHolder.divider.setLayoutParams(dividerLP);
        publishHolder.squareGrid.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(context, PaiPublishActivity.class);
            context.startActivity(intent);
          }
        });
      }else {
        // Both datelines are converted to milliseconds and compared by day. On the same day, the
        // row gets a 5dp divider and blank day and month, so the date appears only on the first
        // row of each day. For example, posts at 10:00 and 18:00 on one day show the date once. A
        // new day gets a 30dp divider and keeps its date.
        if(ResourceUtil.isSameDay(Long.valueOf(entity.getDateline())*1000, Long.valueOf(entities.get(position-1).getDateline())*1000)){
          LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ResourceUtil.dp2px(context, 5.0F));
          publishHolder.divider.setLayoutParams(dividerLP);
          publishHolder.dayText.setText("");
          publishHolder.monthText.setText("");
        } else {
          LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ResourceUtil.dp2px(context, 30.0F));
          publishHolder.divider.setLayoutParams(dividerLP);
        }
      }

    } else {

      // The footer is the only other holder type onCreateViewHolder produces.
      FooterViewHolder footerHolder = (FooterViewHolder) holder;
      footerHolder.footerView.setVisibility(View.VISIBLE);
      // footerState picks which single footer child is visible; the default hides the footer
      // itself.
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
          // Message 1 is left to the owning Handler to act on.
          handler.sendEmptyMessage(1);
        }
      });
    }
  }

  /**
   * The last position is the footer (type 1). For example, 3 posts give a count of 4, and position
   * 3 is the footer; an empty list has only the footer at position 0.
   */
  @Override public int getItemViewType(int position) {
    return (position + 1) == getItemCount() ? 1 : 0;
  }

  public void unregisterBus(){
    MyApplication.getBus().unregister(this);
  }

  /**
   * Removes the first entry whose id equals the event's paiId, then redraws the whole list.
   * Nothing changes if no id matches.
   */
  public void onEvent(ListStateModel listStateModel){
    // The Pai id is turned into a string because entity ids are compared as strings.
    String picId = "" + listStateModel.getPaiId();
    Log.d("jdoe", picId);
    for (int i=0; i<entities.size(); i++){
      if (picId.equals(entities.get(i).getId())){
        entities.remove(i);
        // A full refresh is required, not just a removal notice, because the next row's date
        // display depends on the row before it. The break also stops the loop before removed
        // indices shift.
        notifyDataSetChanged();
        break;
      }
    }
  }

  /**
   * Rebinds every row, even though only the footer reads footerState.
   */
  public void setFooterState(int footerState) {
    this.footerState = footerState;
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return entities.size() + 1;
  }

  /**
   * Copies the given items onto the end of the owned list. A full refresh keeps the same-day
   * grouping consistent across the old and new rows.
   */
  public void addData(List<MyPublishPaiEntity> list) {
    entities.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Leaves only the footer row.
   */
  public void clear() {
    entities.clear();
    notifyDataSetChanged();
  }
}
