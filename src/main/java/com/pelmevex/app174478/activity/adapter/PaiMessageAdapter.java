package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.entity.my.TipMessageEntity;

import java.util.List;

/**
 * Pai notifications (replies and likes on the user's Pai posts), drawn as the forum messages of
 * TipMessageAdapter, always followed by one footer row. A row opens the Pai post it is about; the
 * avatar opens the sender's home page.
 */
public class PaiMessageAdapter extends TipMessageAdapter {

    public PaiMessageAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof TipViewHolder) {
            final TipMessageEntity tip = tips.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, PaiDetailActivity.class);
                    intent.putExtra("id", tip.getBelong_id());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * 1 loading, 2 no more, 3 tap to retry; any other value hides the footer.
     */
    public void setFooterState(int mode) {
        setMode(mode);
    }

    /**
     * Appends without removing duplicates.
     */
    public void addData(List<TipMessageEntity> tips) {
        addTips(tips);
    }

    /**
     * The newest message, the first row; null when the list is empty.
     */
    public TipMessageEntity getMessageItem() {
        return this.tips.isEmpty() ? null : firstTip();
    }

    public void clearData() {
        clearTips();
    }
}
