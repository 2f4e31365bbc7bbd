/*
 * Keeps an adapter-owned list of place entries that addData appends to and clearData empties. Each
 * row binds one entry, and the marker shows only on the row whose index equals selectedPosition. A
 * tap records the row's live adapter position, redraws all rows so exactly one marker moves, then
 * reports that index to the listener.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.pai.PaiLocationPoiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Places near the map centre, each with its name and address. The tapped place is marked and its
 * position reported to the OnLocationClickListener.
 */
public class BaiduMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter, and addData copies the caller's elements into it, so positions
     * reported to the listener index into this list.
     */
    private List<PaiLocationPoiEntity.ResultEntity.PoisEntity> pois = new ArrayList<>();
    private OnLocationClickListener onLocationClickListener;
    /**
     * The marked row; -1 when none is marked. New data clears the mark.
     */
    private int selectedPosition = -1;

    public BaiduMapAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(inflater.inflate(R.layout.item_baidumap_poi, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PoiViewHolder poiHolder = (PoiViewHolder) holder;
        PaiLocationPoiEntity.ResultEntity.PoisEntity poi = pois.get(position);
        // A null name or address is shown as empty text.
        poiHolder.nameText.setText(poi.getName() == null ? "" : poi.getName());
        poiHolder.addressText.setText(poi.getAddr() == null ? "" : poi.getAddr());
        // INVISIBLE rather than GONE keeps the marker's space, so the text does not shift when
        // selection changes.
        poiHolder.selectedImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        poiHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is read at tap time because the bound position can be stale
                // after inserts or clears. NO_POSITION appears while a change is still pending,
                // and that tap is ignored.
                int clicked = poiHolder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = clicked;
                // A full refresh is needed so the old row hides its marker. For example, with row
                // 2 marked and row 5 tapped, row 2 rebinds INVISIBLE and row 5 VISIBLE.
                notifyDataSetChanged();
                if (onLocationClickListener != null) {
                    onLocationClickListener.onLocationClick(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    /**
     * A null list is ignored. Appending keeps selectedPosition, so an existing mark stays on the
     * same index.
     */
    public void addData(List<PaiLocationPoiEntity.ResultEntity.PoisEntity> list) {
        if (list != null) {
            pois.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        pois.clear();
        // Reset here because the old index would point into data that is gone.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.onLocationClickListener = listener;
    }

    /**
     * Receives the tapped index into the adapter's list of places.
     */
    public interface OnLocationClickListener {
        void onLocationClick(int position);
    }

    static class PoiViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView addressText;
        ImageView selectedImage;

        PoiViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_poi_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_poi_address);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_poi_selected);
        }
    }
}
