/*
 * Toggles the select flags directly on the caller's MultiLevelEntity objects, so the host reads
 * the choices back from its own list. Each tap redraws only that row and posts a bus event that
 * carries just a path and no option data. Any subscriber must inspect the list itself to see what
 * is chosen.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.MultiLevelEntity;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;

import java.util.List;

/**
 * Options of a multiple-choice classify field with a check mark each. A tap flips the option's
 * select flag in the caller's list and posts a ForumPostFormModel with path "mu_select" so the
 * host can enable its publish button.
 */
public class MultipleSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * This is the caller's list, not a copy; toggles change its elements in place.
     */
    private List<MultiLevelEntity> options;

    public MultipleSelectAdapter(Context context, List<MultiLevelEntity> options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(inflater.inflate(R.layout.item_multiple_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OptionViewHolder optionHolder = (OptionViewHolder) holder;
        final MultiLevelEntity option = options.get(position);
        optionHolder.contentText.setText(option.getContent() == null ? "" : option.getContent());
        // The check is drawn through the ImageView's selected state rather than by swapping
        // images.
        optionHolder.checkImage.setSelected(option.isSelect());
        optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag in place: an unselected option becomes selected, and a second tap
                // clears it again.
                option.setSelect(!option.isSelect());
                // Only this row is rebound to show the new check state; the captured position is
                // from the last bind.
                notifyItemChanged(position);
                // The model carries only the path, so a subscriber learns that something changed
                // but not which option.
                ForumPostFormModel model = new ForumPostFormModel();
                model.setPath("mu_select");
                // The event is posted on the application-wide bus returned by
                // MyApplication.getBus, so any registered subscriber receives it, not only the
                // host.
                MyApplication.getBus().post(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView checkImage;

        OptionViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
