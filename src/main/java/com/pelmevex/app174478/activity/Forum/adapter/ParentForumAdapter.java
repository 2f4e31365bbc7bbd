package com.pelmevex.app174478.activity.Forum.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.ResultAllForumEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The top-level forums, one name per row, with the selected one highlighted. Tapping a row sends
 * message 0 to the handler with the row position in arg1; the host then marks the selection and
 * refills this adapter.
 */
public class ParentForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private List<ResultAllForumEntity.DataEntity.ForumsEntity> forums = new ArrayList<>();

    public ParentForumAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParentViewHolder(inflater.inflate(R.layout.item_parent_forum, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ParentViewHolder parentHolder = (ParentViewHolder) holder;
        ResultAllForumEntity.DataEntity.ForumsEntity forum = forums.get(position);
        parentHolder.nameText.setText(forum.getName() == null ? "" : forum.getName());
        if (forum.isSelected()) {
            parentHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            parentHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_vice));
            parentHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            parentHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f2f2f2));
            parentHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            parentHolder.selectedMark.setVisibility(View.INVISIBLE);
        }
        parentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    public void addData(List<ResultAllForumEntity.DataEntity.ForumsEntity> list) {
        if (list != null) {
            forums.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        forums.clear();
        notifyDataSetChanged();
    }

    static class ParentViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View selectedMark;

        ParentViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_forum_name);
            selectedMark = itemView.findViewById(R.id.v_selected);
        }
    }
}
