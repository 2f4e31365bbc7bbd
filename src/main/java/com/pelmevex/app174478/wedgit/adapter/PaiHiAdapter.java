package com.pelmevex.app174478.wedgit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.pai.PaiHiEntity;
import com.pelmevex.app174478.event.setting.InviteEvent;

import java.util.List;

/**
 * Greeting sheet rows: one line per greeting text. Tapping a line posts an InviteEvent (the
 * sheet's tag, the user to greet, the greeting id) so the screen that opened the sheet sends it.
 */
public class PaiHiAdapter extends RecyclerView.Adapter<PaiHiAdapter.HiViewHolder> {

    private Context context;
    private List<PaiHiEntity.PaiHiData> entities;
    private String from;
    private int userId;

    public PaiHiAdapter(Context context, List<PaiHiEntity.PaiHiData> entities, String from) {
        this.context = context;
        this.entities = entities;
        this.from = from;
    }

    /**
     * Shows the greetings for the user userId (the list passed to the constructor is refilled).
     */
    public void setData(int userId, List<PaiHiEntity.PaiHiData> data) {
        this.userId = userId;
        if (data != entities) {
            entities.clear();
            if (data != null) {
                entities.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public HiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pai_hi, parent, false));
    }

    @Override
    public void onBindViewHolder(HiViewHolder holder, int position) {
        final PaiHiEntity.PaiHiData data = entities.get(position);
        holder.textView.setText(data.getText());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getBus().post(new InviteEvent(from, userId, data.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    static class HiViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        HiViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
