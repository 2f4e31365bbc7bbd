/*
 * Lists nearby people in pages and always ends with one footer row whose look follows footerState.
 * The host appends pages with addData, empties the list with clear, and moves the footer between
 * loading, load-more, no-more and retry with setFooterState. A retry tap goes back to the host as
 * an empty message on the Handler given to the constructor. A row tap starts PersonHomeActivity
 * directly.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.entity.chat.NearbyEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * People nearby with their distance and signature, followed by one footer row. A row opens the
 * person's home page; the footer's retry posts 1204 to the handler.
 */
public class ChatNearbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Person rows in the order they were appended. The footer sits right after them, at index
     * people.size().
     */
    private List<NearbyEntity.DataEntity> people = new ArrayList<>();
    /**
     * Footer state: 5 loading, 6 more to load, 7 no more, 8 tap to retry.
     */
    private int footerState = 5;

    public ChatNearbyAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only the last position is the footer (type 1); every other position is a person (type 0).
     * For example, with 3 people getItemCount is 4, so position 3 is the footer and positions 0 to
     * 2 are people. With no people, position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new PersonViewHolder(inflater.inflate(R.layout.item_nearby_user, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonViewHolder) {
            PersonViewHolder personHolder = (PersonViewHolder) holder;
            // This index is always in range: only positions below people.size() get a
            // PersonViewHolder, because the footer takes the last position.
            final NearbyEntity.DataEntity person = people.get(position);
            // A null or empty face clears the image. Without this, a recycled row would keep
            // showing the previous person's avatar.
            if (!TextUtils.isEmpty(person.getFace())) {
                personHolder.avatarImage.setImageURI(Uri.parse(person.getFace()));
            } else {
                personHolder.avatarImage.setImageURI((Uri) null);
            }
            // Null name, distance or sign is shown as empty text, so a recycled row never keeps
            // stale text.
            personHolder.nameText.setText(person.getUsername() == null ? "" : person.getUsername());
            personHolder.distanceText.setText(person.getDistance() == null ? "" : person.getDistance());
            personHolder.signText.setText(person.getSign() == null ? "" : person.getSign());
            personHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonHomeActivity.class);
                    // The uid goes to the next screen as a String through String.valueOf, whatever
                    // type getUid returns.
                    intent.putExtra("uid", String.valueOf(person.getUid()));
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // States 5 to 8 each show exactly one of the four footer views. Any other value hides
            // all four.
            footerHolder.progressBar.setVisibility(footerState == 5 ? View.VISIBLE : View.GONE);
            footerHolder.loadMoreText.setVisibility(footerState == 6 ? View.VISIBLE : View.GONE);
            footerHolder.noMoreText.setVisibility(footerState == 7 ? View.VISIBLE : View.GONE);
            footerHolder.retryText.setVisibility(footerState == 8 ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, but retryText is visible only in state 8, so taps
            // reach the handler only then.
            footerHolder.retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(1204);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return people.size() + 1;
    }

    /**
     * Redraws only the footer row, at getItemCount() - 1, not the person rows.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * A null list is ignored and triggers no refresh. A non-null list is appended and the whole
     * list is redrawn.
     */
    public void addData(List<NearbyEntity.DataEntity> list) {
        if (list != null) {
            people.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * After this only the footer row remains, because getItemCount never drops below 1.
     */
    public void clear() {
        people.clear();
        notifyDataSetChanged();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        TextView nameText;
        TextView distanceText;
        TextView signText;

        PersonViewHolder(View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
            signText = (TextView) itemView.findViewById(R.id.tv_sign);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;
        TextView loadMoreText;

        FooterViewHolder(View rootView) {
            super(rootView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro_footer);
            noMoreText = (TextView) rootView.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) rootView.findViewById(R.id.tv_footer_again);
            loadMoreText = (TextView) rootView.findViewById(R.id.tv_footer_loadmore);
        }
    }
}
