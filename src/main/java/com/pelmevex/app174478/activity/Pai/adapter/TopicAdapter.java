package com.pelmevex.app174478.activity.Pai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.base.adapter.FooterViewHolder;
import com.pelmevex.app174478.entity.pai.PaiMyTopicActivity_AdapterEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's topics in two sections with sticky headers: topics the user created (header id 1)
 * come first, then topics the user follows (header id 2); one footer row ends the list. A topic
 * opens its topic page; the footer's retry sends message 1 to the handler.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private static final long HEADER_CREATED = 1;
    private static final long HEADER_FOLLOWED = 2;

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * The caller's list: created topics first, then followed ones.
     */
    private List<PaiMyTopicActivity_AdapterEntity> topics;
    /**
     * How many of topics are created ones; the rest are followed.
     */
    private int createdCount = 0;
    /**
     * Footer state: 1 loading, 2 no more, 3 tap to retry. Any other value hides the footer.
     */
    private int footerState = -1;

    public TopicAdapter(Context context, List<PaiMyTopicActivity_AdapterEntity> topics, Handler handler) {
        this.context = context;
        this.topics = topics;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TopicViewHolder(inflater.inflate(R.layout.item_my_topic, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicHolder = (TopicViewHolder) holder;
            final PaiMyTopicActivity_AdapterEntity topic = topics.get(position);
            if (!TextUtils.isEmpty(topic.getBanner())) {
                topicHolder.bannerImage.setImageURI(Uri.parse(topic.getBanner()));
            }
            topicHolder.nameText.setText("#" + (topic.getName() == null ? "" : topic.getName()) + "#");
            topicHolder.numText.setText(topic.getNum_str() == null ? "" : topic.getNum_str());
            topicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaiTagActivity.class);
                    intent.putExtra(PaiTagActivity.TAG_ID, "" + topic.getId());
                    intent.putExtra(PaiTagActivity.TAG_NAME, "" + topic.getName());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind(footerState, handler);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size() + 1;
    }

    /**
     * 1 for created topics, 2 for followed ones; the footer has no header (-1).
     */
    @Override
    public long getHeaderId(int position) {
        if (position >= topics.size()) {
            return -1;
        }
        return position < createdCount ? HEADER_CREATED : HEADER_FOLLOWED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_my_topic_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewHolder) holder).titleText.setText(getHeaderId(position) == HEADER_CREATED ? "我创建的话题" : "我关注的话题");
    }

    /**
     * Adds a page: created topics go after the created ones already shown, followed topics at the
     * end. position is where the caller's count stood and is not needed for that.
     */
    public void addData(List<PaiMyTopicActivity_AdapterEntity> created, List<PaiMyTopicActivity_AdapterEntity> followed, int position) {
        List<PaiMyTopicActivity_AdapterEntity> newCreated = created == null ? new ArrayList<PaiMyTopicActivity_AdapterEntity>() : created;
        topics.addAll(createdCount, newCreated);
        createdCount += newCreated.size();
        if (followed != null) {
            topics.addAll(followed);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        topics.clear();
        createdCount = 0;
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount() - 1);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView bannerImage;
        TextView nameText;
        TextView numText;

        TopicViewHolder(View itemView) {
            super(itemView);
            bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_header);
        }
    }
}
