/*
 * Shows a flat list of area entries, one row per entry with its name, and reports a tapped entry
 * to a single registered listener. The adapter owns its own list: setProvinces copies the given
 * entries into it and redraws everything, so later changes to the caller's list do not show here.
 * Taps are ignored until setListener has been called.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.wallet.AddressAreaEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressProvinceAdapter extends RecyclerView.Adapter {

    private final static String TAG = AddressProvinceAdapter.class.getSimpleName();
    Context context;
    /**
     * Backing list, created empty in the constructor and afterwards only refilled by setProvinces,
     * so it is never null.
     */
    List<AddressAreaEntity.AddressAreaData> provinces;
    private LayoutInflater inflater;
    private ProvinceSelectListener listener;

    public AddressProvinceAdapter(Context context) {
        this.context = context;
        provinces = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonView = inflater.inflate(R.layout.item_address_province, parent, false);
        return new ProvinceViewHolder(commonView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProvinceViewHolder) {
            final ProvinceViewHolder provinceHolder = (ProvinceViewHolder) holder;
            // The entry is captured per bind, so a recycled row reports the entry it currently
            // shows, not the one it showed before.
            final AddressAreaEntity.AddressAreaData data = provinces.get(position);
            provinceHolder.nameText.setText(data.getName());
            provinceHolder.rootView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no listener set, a tap does nothing rather than failing.
                            if (listener != null) {
                                listener.onSelected(data);
                            }
                        }
                    }
            );
        }
    }

    public void setProvinces(List<AddressAreaEntity.AddressAreaData> provinces) {
        // Clearing before adding makes this a full replacement, not an append; passing an empty
        // list empties the view.
        this.provinces.clear();
        this.provinces.addAll(provinces);
        notifyDataSetChanged();
    }

    public void setListener(ProvinceSelectListener listener) {
        this.listener = listener;
    }

    class ProvinceViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        View rootView;

        ProvinceViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }


    public interface ProvinceSelectListener {
        void onSelected(AddressAreaEntity.AddressAreaData data);
    }
}
