/*
 * Lays the rows out by position: first every topped thread, then every entry of the caller's
 * thread list, and last a single footer that is always present. Because the constructor keeps the
 * caller's list rather than a copy, changes the caller makes show up after the next notify. The
 * drafts placed first by addUploadFailedItems are deleted through deleteFailedThread, which drops
 * the entry from the list and its row from the local publish table. It then reports the index to
 * the OnItemDeleteListener. setFooterState redraws only the last row.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.base.adapter.FooterViewHolder;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Threads of one forum tab: the topped threads first (title rows), then the threads, then one
 * footer row. The user's own threads that are still being sent or failed to send sit at the start
 * of the thread list with state 1 (sending) or 2 (failed); a failed one can be deleted. type
 * selects the time shown: 0 (latest reply tab) the last reply time, 1 and 2 the post time.
 */
public class ForumThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder turns any value other than the
     * first two into a footer.
     */
    private static final int TYPE_TOPPED = 0;
    private static final int TYPE_THREAD = 1;
    private static final int TYPE_FOOTER = 2;

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private int type;
    /**
     * Owned by the adapter and never null; setToppedData, addToppedData and clear are the only
     * methods that change it.
     */
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> topped = new ArrayList<>();
    /**
     * This is the caller's list, not a copy, and it must not be null because getItemCount and
     * bindThread call into it.
     */
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> threads;
    /**
     * Footer state: 1 loading, 2 no more, 3 tap to retry. Any other value hides the footer.
     */
    private int footerState = -1;
    /**
     * Optional; when it is null, a deletion still happens but nobody is told.
     */
    private OnItemDeleteListener onItemDeleteListener;

    /**
     * Keeps the caller's thread list; the retry text sends message 1 to handler.
     */
    public ForumThreadAdapter(Context context, List<ForumListActivityEntity.DataEntity.ThreadEntity> threads,
                              Handler handler, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.threads = threads;
        this.handler = handler;
        this.type = type;
    }

    /**
     * Changes which time the rows show (see the class comment) and redraws them.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, even with no data: a count of 1 makes position 0
        // the footer. With 2 topped and 3 threads the count is 6, positions 0–1 are topped, 2–4
        // are threads and 5 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return position < topped.size() ? TYPE_TOPPED : TYPE_THREAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOPPED) {
            return new ToppedViewHolder(inflater.inflate(R.layout.item_forum_thread_top, parent, false));
        } else if (viewType == TYPE_THREAD) {
            return new ThreadViewHolder(inflater.inflate(R.layout.item_forum_thread, parent, false));
        }
        // Every view type that is not topped or thread gets the footer layout.
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ToppedViewHolder) {
            // Topped rows come first, so the adapter position is already the index into topped.
            final ForumListActivityEntity.DataEntity.ThreadEntity thread = topped.get(position);
            ((ToppedViewHolder) holder).titleText.setText(thread.getSubject() == null ? "" : thread.getSubject());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openThread(thread);
                }
            });
        } else if (holder instanceof ThreadViewHolder) {
            // Subtracting the topped count turns the adapter position into a threads index. With 2
            // topped rows, position 4 maps to threads index 2.
            bindThread((ThreadViewHolder) holder, position - topped.size());
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind(footerState, handler);
        }
    }

    private void bindThread(final ThreadViewHolder holder, final int index) {
        final ForumListActivityEntity.DataEntity.ThreadEntity thread = threads.get(index);
        // A null or empty icon clears the image, so a recycled row never shows the previous
        // author's avatar.
        if (!TextUtils.isEmpty(thread.getIcon())) {
            holder.avatarImage.setImageURI(Uri.parse(thread.getIcon()));
        } else {
            holder.avatarImage.setImageURI((Uri) null);
        }
        holder.authorText.setText(thread.getAuthor() == null ? "" : thread.getAuthor());
        // Type 0 shows the last reply time when it is non-empty and falls back to the post time.
        // Types 1 and 2 always show the post time.
        String time = type == 0 && !TextUtils.isEmpty(thread.getLastdate()) ? thread.getLastdate() : thread.getPostdate();
        holder.timeText.setText(time == null ? "" : time);
        holder.titleText.setText(thread.getSubject() == null ? "" : thread.getSubject());
        // Shows the read count followed by the reply count. Null replies show as "0"; hits are
        // concatenated as they are.
        holder.countText.setText(thread.getHits() + "阅读  " + (thread.getReplies() == null ? "0" : thread.getReplies()) + "回复");
        bindImages(holder, thread.getImgs());

        // State 1 shows the sending text with no delete, state 2 shows the failed text with
        // delete, and any other state hides both. Every case sets both views because holders are
        // recycled.
        switch (thread.getState()) {
            case 1:
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("发送中...");
                holder.deleteText.setVisibility(View.GONE);
                break;
            case 2:
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("发送失败");
                holder.deleteText.setVisibility(View.VISIBLE);
                break;
            default:
                holder.stateText.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.GONE);
                break;
        }
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read from getAdapterPosition at click time rather than from the
                // bound index, because rows may have shifted since binding. A holder that is no
                // longer in the adapter gives -1, which leads to a negative index that
                // deleteFailedThread ignores.
                deleteFailedThread(holder.getAdapterPosition() - topped.size());
            }
        });
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                // The author id is sent as a String extra under "uid".
                intent.putExtra("uid", "" + thread.getAuthorid());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Threads not yet sent have no page to open.
                if (thread.getState() == 0 && thread.getTid() > 0) {
                    openThread(thread);
                }
            }
        });
    }

    /**
     * Shows up to three thumbnails; threads without images hide the row.
     */
    private void bindImages(ThreadViewHolder holder, List<ForumListActivityEntity.DataEntity.ThreadEntity.ImgsEntity> imgs) {
        // The cap of 3 matches holder.images, and a null list counts as 0. A thread with five
        // images shows its first three.
        int count = imgs == null ? 0 : Math.min(3, imgs.size());
        holder.imagesLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < holder.images.length; i++) {
            // A slot whose URL is null or empty is hidden even when it falls within count.
            if (i < count && !TextUtils.isEmpty(imgs.get(i).getAttachurl())) {
                String url = imgs.get(i).getAttachurl();
                holder.images[i].setVisibility(View.VISIBLE);
                // Drafts keep local file paths.
                holder.images[i].setImageURI(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url));
            } else {
                // INVISIBLE keeps the slot's width, so the remaining thumbnails keep their places
                // in the row.
                holder.images[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void openThread(ForumListActivityEntity.DataEntity.ThreadEntity thread) {
        Intent intent = new Intent(context, PostActivity.class);
        // The thread id is sent as a String extra under "tid".
        intent.putExtra("tid", "" + thread.getTid());
        context.startActivity(intent);
    }

    /**
     * Removes a failed thread from the list and from the local publish table, then tells the
     * listener its index (drafts come first, so it is also its index in the upload list).
     */
    private void deleteFailedThread(int index) {
        // Guards against -1 from a stale holder and against indexes past the end after earlier
        // removals.
        if (index < 0 || index >= threads.size()) {
            return;
        }
        ForumListActivityEntity.DataEntity.ThreadEntity thread = threads.remove(index);
        // Only entries saved locally carry a database id; threads from the server have none, so
        // only the list entry is removed.
        if (thread.getUploadItemDBId() != null) {
            new Delete().from(Forum_PublishEntity.class).where(" id = ? ", thread.getUploadItemDBId()).execute();
        }
        // A full redraw is needed because every row after the removed one moves up by one.
        notifyDataSetChanged();
        if (onItemDeleteListener != null) {
            // Reports the index in threads, not the adapter position, which is why the topped
            // count was subtracted by the caller.
            onItemDeleteListener.onItemDelete(index);
        }
    }

    @Override
    public int getItemCount() {
        // Adding 1 reserves the footer row, so the count is never below 1.
        return topped.size() + threads.size() + 1;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // Only the footer row is rebound; the other rows are unaffected.
        notifyItemChanged(getItemCount() - 1);
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * The thread at index in the thread list (topped threads not counted).
     */
    public ForumListActivityEntity.DataEntity.ThreadEntity getThreadItem(int index) {
        // Throws from List.get when index is out of range; add the topped count to get the adapter
        // position.
        return threads.get(index);
    }

    /**
     * Appends after the threads already shown.
     */
    public void addData(List<ForumListActivityEntity.DataEntity.ThreadEntity> list) {
        if (list != null) {
            // A null list still causes a redraw, but no rows are added.
            threads.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the topped threads.
     */
    public void setToppedData(List<ForumListActivityEntity.DataEntity.ThreadEntity> list) {
        topped.clear();
        if (list != null) {
            topped.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds topped threads and returns how many topped rows there now are.
     */
    public int addToppedData(List<ForumListActivityEntity.DataEntity.ThreadEntity> list) {
        if (list != null) {
            topped.addAll(list);
        }
        notifyDataSetChanged();
        return topped.size();
    }

    /**
     * Puts the user's unsent threads at the start of the thread list.
     */
    public void addUploadFailedItems(List<ForumListActivityEntity.DataEntity.ThreadEntity> list) {
        if (list != null) {
            // The drafts are inserted at index 0 in the order given, so existing threads move
            // down. With 2 drafts, the thread that was at 0 moves to 2.
            threads.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the topped and thread rows; the footer stays.
     */
    public void clear() {
        topped.clear();
        threads.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        // Same as clear; the topped rows are emptied too.
        clear();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    class ToppedViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        ToppedViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    class ThreadViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        TextView authorText;
        TextView timeText;
        TextView titleText;
        TextView countText;
        TextView stateText;
        TextView deleteText;
        LinearLayout imagesLayout;
        /**
         * Three slots, which bindImages relies on for its cap of three.
         */
        SimpleDraweeView[] images = new SimpleDraweeView[3];

        ThreadViewHolder(View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            authorText = (TextView) itemView.findViewById(R.id.tv_author);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_images);
            images[0] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image1);
            images[1] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image2);
            images[2] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image3);
        }
    }
}
