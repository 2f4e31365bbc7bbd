package com.pelmevex.app174478.activity.Forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.MultiLevelEntity;

import java.util.List;

/**
 * Options of a classify field, one per row: one level of a multi-level field, or the options of a
 * single-choice field. Options with child options show an arrow, since tapping them leads to the
 * next level; the others carry a tick when chosen. A tap is reported to the OnItemClickListener
 * with the row view and its position.
 */
public class MultiLevelSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<MultiLevelEntity> options;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's list, so positions reported to the listener index that list.
     */
    public MultiLevelSelectAdapter(Context context, List<MultiLevelEntity> options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(inflater.inflate(R.layout.item_multi_level, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OptionViewHolder optionHolder = (OptionViewHolder) holder;
        MultiLevelEntity option = options.get(position);
        optionHolder.contentText.setText(option.getContent() == null ? "" : option.getContent());
        boolean hasChildren = option.getChildren() != null && !option.getChildren().isEmpty();
        optionHolder.arrowImage.setVisibility(hasChildren ? View.VISIBLE : View.GONE);
        optionHolder.selectImage.setVisibility(!hasChildren && option.isSelect() ? View.VISIBLE : View.GONE);
        optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(optionHolder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView selectImage;
        ImageView arrowImage;

        OptionViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            selectImage = (ImageView) itemView.findViewById(R.id.iv_select);
            arrowImage = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }
}
