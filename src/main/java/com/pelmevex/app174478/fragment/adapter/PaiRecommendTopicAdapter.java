/*
 * Binds topic entries into banner cards, and a tap on a card opens the tag screen with the topic
 * id. Each card loads its banner over a random placeholder. Unless hideInfo is set, it also shows
 * the topic name wrapped in # marks and its short count. setTopics replaces the list and
 * refreshes, while setHideInfo only changes the flag read at bind time.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.util.AppConstants;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaiRecommendTopicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PaiRecommendEntity.DataEntity.TopicsEntity> topics;
    private Random random;
    /**
     * Read only in onBindViewHolder; false by default, so the info is shown.
     */
    private boolean hideInfo = false;

    public PaiRecommendTopicAdapter(Context ctx){
        context = ctx;
        random = new Random();
        topics = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pai_recommend_topic, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder h = (TopicViewHolder) holder;
        final PaiRecommendEntity.DataEntity.TopicsEntity topic = topics.get(position);
        // Hidden mode blanks both texts and hides the cover view, but the banner image is still
        // loaded below; the texts are reset rather than left alone because holders are recycled.
        if (hideInfo) {
            h.cover.setVisibility(View.GONE);
            h.topicNameText.setText("");
            h.numText.setText("");
        } else {
            h.cover.setVisibility(View.VISIBLE);
            // A topic named Travel shows as #Travel#; a null name shows as #null#.
            h.topicNameText.setText("#" + topic.getName() + "#");
            h.numText.setText(topic.getNum_str_short());
        }
        loadCover(h.banner, topic.getBanner());
        h.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PaiTagActivity.class);
                // The id goes across as a string extra.
                intent.putExtra("tag_id", "" + topic.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    public void setTopics(List<PaiRecommendEntity.DataEntity.TopicsEntity> topicsEntities){
        topics.clear();
        // Copied into the adapter's own list; a null argument makes addAll throw.
        topics.addAll(topicsEntities);
        notifyDataSetChanged();
    }

    public void setHideInfo(boolean isHide) {
        // No notify here, so rows change at their next bind, for example after setTopics.
        hideInfo = isHide;
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        SimpleDraweeView banner;
        TextView topicNameText;
        TextView numText;
        View cover;

        public TopicViewHolder(View view){
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
            banner = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView);
            topicNameText = (TextView) view.findViewById(R.id.tv_topic_name);
            numText = (TextView) view.findViewById(R.id.tv_num);
            cover = view.findViewById(R.id.cover);
        }
    }

    private void loadCover(SimpleDraweeView banner, String url){
        GenericDraweeHierarchy hierarchy = banner.getHierarchy();
        // Random index from 0 to 6 into tagDrawables, with one drawable used as both placeholder
        // and failure image; a null url is parsed as the text null.
        Drawable drawable = AppConstants.tagDrawables[random.nextInt(7)];
        hierarchy.setPlaceholderImage(drawable);
        hierarchy.setFailureImage(drawable);
        banner.setImageURI(Uri.parse("" + url));
    }
}
