/*
 * Lists saved drafts, choosing a plain, image or video row for each one and reopening
 * ForumPublishActivity or PaiPublishActivity when a row is tapped. getItemViewType picks the row
 * kind from the draft's image path and image type, and onCreateViewHolder inflates the layout and
 * builds the holder for that kind. onBindViewHolder fills the text and click handler for every
 * row, then loads the picture for image and video rows. Callers replace, clear or remove drafts
 * through the public methods, and each of these refreshes the whole list.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation happens in two steps: onCreateContentView inflates the layout for the view type, and
 * onCompatCreateViewHolder wraps it in the holder class for the same type.
 */
public class MyDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> { @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType); }

    Context context;
    /**
     * setEntries replaces this with the caller's own list, not a copy, so later changes the caller
     * makes through that list appear here after the next refresh.
     */
    List<MyDraftEntity> entries;
    ProgressDialog progressDialog;


    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    public MyDraftAdapter(Context context) {
        this.context = context;
        this.entries = new ArrayList<>();
        progressDialog=new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        inflater=LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }


    /**
     * Type 0 is the text-only layout, 1 the image layout and 2 the video layout; unknown types
     * fall back to the text-only layout.
     */
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_my_draft, parent, false);

                break;
            case 1:
                v = inflater.inflate(R.layout.item_my_draft_image, parent, false);
                break;
            case 2:
                v = inflater.inflate(R.layout.item_my_draft_video, parent, false);
                break;
            default:
                v = inflater.inflate(R.layout.item_my_draft, parent, false);
                break;
        }
        return v;
    }

    /**
     * Must use the same type numbers as onCreateContentView, because each holder's bindings
     * require the ids of its own layout. For example, type 2 gets item_my_draft_video and a
     * VideoViewHolder that expects draft_image in it.
     */
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new MyViewHolder(view);
                break;
            case 1:
                holder = new ImageViewHolder(view);
                break;
            case 2:
                holder = new VideoViewHolder(view);
                break;
            default:
                holder = new MyViewHolder(view);
                break;
        }
        return holder;
    }


    public void clearEntries() {
        entries.clear();
        notifyDataSetChanged();
    }
    /**
     * Throws for a position outside the list, as List.get does.
     */
    public MyDraftEntity getEntry(int pos){
        return entries.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty image path means a text-only draft (0). Otherwise, image type 1 means video (2)
        // and any other image type means picture (1); for example, path "/x/a.jpg" with image type
        // 1 gives 2.
        if (entries.get(position).getImageUrl().equals("")) {
            return 0;
        } else if (entries.get(position).getImageType() == 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyDraftEntity entry = entries.get(position);
        // ImageViewHolder and VideoViewHolder both extend MyViewHolder, so this branch runs for
        // every row and sets the text and click handler; the branches below only add the picture.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            if (position < entries.size()) {
                bindDraft(myViewHolder, entry);
            }
        }
        if (holder instanceof ImageViewHolder) {
            //载入图像
            ImageViewHolder imagevh = (ImageViewHolder) holder;
            if (position < entries.size()) {
                if (entry.getImageUrl().contains("http")) {
                    imagevh.draft_image.setImageURI(entry.getImageUrl());
                } else {
                    imagevh.draft_image.setImageURI("file://" + entry.getImageUrl());
                }

            }

        }
        // Video drafts show a still picture from the same image path, loaded the same way as for
        // image rows.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            if (position < entries.size()) {
                //载入图像
                if (entry.getImageUrl().contains("http")) {
                    videoViewHolder.draft_image.setImageURI(entry.getImageUrl());
                } else {
                    videoViewHolder.draft_image.setImageURI("file://" + entry.getImageUrl());
                }

            }
        }
    }

    /**
     * Base holder for all draft rows; whatever the row type, these are the fields bindDraft fills.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.draft_title)
        TextView draft_title;
        @BindView(R.id.draft_type)
        TextView draft_type;
        @BindView(R.id.draft_time)
        TextView draft_time;
        @BindView(R.id.draft_resend)
        Button btn_draft_resend;
        @BindView(R.id.root_view)
        RelativeLayout root_view;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Redeclares the base fields under the same names, which hides them inside this class. Both
     * sets are bound to the same views, and code that holds a MyViewHolder reference sees the base
     * set.
     */
    static class ImageViewHolder extends  MyViewHolder {
        @BindView(R.id.draft_image)
        SimpleDraweeView draft_image;
        @BindView(R.id.draft_title)
        TextView draft_title;
        @BindView(R.id.draft_type)
        TextView draft_type;
        @BindView(R.id.draft_time)
        TextView draft_time;
        @BindView(R.id.draft_resend)
        Button btn_draft_resend;
        @BindView(R.id.root_view)
        RelativeLayout root_view;

        ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }



    }

    /**
     * Has the same fields as ImageViewHolder; the separate class lets onCompatCreateViewHolder and
     * onBindViewHolder tell video rows apart from image rows.
     */
    static class VideoViewHolder extends  MyViewHolder {
        @BindView(R.id.draft_image)
        SimpleDraweeView draft_image;
        @BindView(R.id.draft_title)
        TextView draft_title;
        @BindView(R.id.draft_type)
        TextView draft_type;
        @BindView(R.id.draft_time)
        TextView draft_time;
        @BindView(R.id.draft_resend)
        Button btn_draft_resend;
        @BindView(R.id.root_view)
        RelativeLayout root_view;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }



    /**
     * Called for every row, so all three row kinds get their title, type, time and click target
     * here.
     */
    private void bindDraft(MyViewHolder holder, final MyDraftEntity entry) {
        String title;
        // The title falls back to the content and then to a fixed placeholder text; for example,
        // an empty title with content "hello" shows "hello".
        if(!entry.getTitle().equals("")){
            title=entry.getTitle();
        }else if(!entry.getContent().equals("")){
            title=entry.getContent();
        }else {
            title="暂无内容";
        }

        // The text goes through ContentSpanUtil.formatContent together with the target view,
        // rather than being set as plain text.
        holder.draft_title.setText(ContentSpanUtil.formatContent(context, holder.draft_title,title));
        holder.draft_type.setText(entry.getTypeString());
        holder.draft_time.setText(DateUtils.getTimestampString(entry.getTime()));

        // The listener captures this entry, so a tap reopens the draft the row was bound with,
        // identified by its database id.
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                switch (entry.getType()) {
                    // Type 1 drafts reopen in PaiPublishActivity; video drafts also get a
                    // saved-video flag and a video path.
                    case 1:
                        intent = new Intent(context, PaiPublishActivity.class);
                        if (entry.getImageType() == 1) {
                            //视频
                            intent.putExtra("is_video_saved", true);
                            // The video path comes from the stored image path by replacing the
                            // trailing "jpg", so /x/a.jpg becomes /x/a.mp4.
                            intent.putExtra("path", entry.getImageUrl().replaceAll("jpg$", "mp4"));

                        }
                        intent.putExtra("long_click_publish_text", entry.isLongClickPublishText());
                        intent.putExtra("publish_item_sending_index", 0);
                        intent.putExtra("edit_draft_pai", true);
                        intent.putExtra("edit_draft_database_id", entry.getId());
                        intent.putExtra("need_start_photo_select_activity", false);
                        context.startActivity(intent);
                        break;
                    // Type 0 drafts reopen in ForumPublishActivity, with the forum id and name
                    // taken from the draft's type id and type string and both passed as strings.
                    case 0:
                        intent = new Intent(context, ForumPublishActivity.class);
                        intent.putExtra("edit_draft_forum", true);
                        intent.putExtra("edit_draft_database_id", entry.getId());
                        intent.putExtra("fid", "" + entry.getTypeId());
                        intent.putExtra("fname", "" + entry.getTypeString());
                        context.startActivity(intent);
                        break;

                    // Other types open nothing and are only logged.
                    default:
                        LogUtil.log("MyDraftAdapter", "type:" + entry.getType());
                        break;


                }
            }
        });



    }

    /**
     * Adopts the given list as the adapter's own and redraws everything; a null list would make
     * getItemCount throw.
     */
    public void setEntries(List<MyDraftEntity> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the whole list after the removal so that all later rows are rebound; the position
     * must lie inside the list.
     */
    public void removeEntry(int position){
        entries.remove(position);
        notifyDataSetChanged();
    }

}
