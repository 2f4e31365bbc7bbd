/*
 * Shows a fixed set of drawable resources as a list of image cells, one per entry of the
 * R.array.person_bg typed array. The constructor reads those ids once, so the item count never
 * changes afterwards. Tapping a cell passes its position to the listener set with
 * setOnBgSelectListener; with no listener set, the tap is ignored.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.app174478.R;

/**
 * The preset home-page backgrounds (the images of R.array.person_bg), one cell each. Tapping a
 * cell reports its index to the OnBgSelectListener.
 */
public class PersonBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private int[] backgrounds;
    private OnBgSelectListener onBgSelectListener;

    public PersonBgAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // The ids are copied into a plain int array so the TypedArray can be recycled at once. An
        // entry that is not a resource reads as 0.
        TypedArray array = context.getResources().obtainTypedArray(R.array.person_bg);
        backgrounds = new int[array.length()];
        for (int i = 0; i < backgrounds.length; i++) {
            backgrounds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgViewHolder(inflater.inflate(R.layout.item_person_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BgViewHolder bgHolder = (BgViewHolder) holder;
        bgHolder.bgImage.setImageResource(backgrounds[position]);
        bgHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBgSelectListener != null) {
                    // The index is the position captured when the cell was bound, which is the
                    // entry's order in R.array.person_bg.
                    onBgSelectListener.onBgSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return backgrounds.length;
    }

    public void setOnBgSelectListener(OnBgSelectListener listener) {
        this.onBgSelectListener = listener;
    }

    public interface OnBgSelectListener {
        void onBgSelected(int index);
    }

    static class BgViewHolder extends RecyclerView.ViewHolder {
        ImageView bgImage;

        BgViewHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.iv_bg);
        }
    }
}
