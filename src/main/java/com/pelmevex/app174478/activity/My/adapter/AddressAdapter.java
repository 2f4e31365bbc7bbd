/*
 * Lists shipping addresses for the activity passed in, which is also the one that gets the result
 * and is finished on a pick. The adapter keeps its own list: replaceAddresses, clearAddresses and
 * removeAddress change it and redraw. Binding fills each row and hands that row's address to
 * choose when the row is tapped.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity;
import com.pelmevex.app174478.event.ShippingAddressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shipping addresses to choose from. Tapping one picks it: opened from a web page
 * (setFromJs(true)) the choice is posted as a ShippingAddressModel; otherwise it goes back to the
 * caller as result code 107 with the address under "address_detail". The screen then closes.
 */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's onActivityResult has to test for this result code.
     */
    private static final int RESULT_ADDRESS_CHOSEN = 107;

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter and never null; replaceAddresses copies the entries in, so later
     * changes to the caller's list do not reach it.
     */
    private List<MyShippingAddressEntity.MyShippingAddressData> addresses = new ArrayList<>();
    private boolean fromJs = false;

    public AddressAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setFromJs(boolean fromJs) {
        this.fromJs = fromJs;
    }

    /**
     * A null list simply empties the adapter.
     */
    public void replaceAddresses(List<MyShippingAddressEntity.MyShippingAddressData> list) {
        addresses.clear();
        if (list != null) {
            addresses.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearAddresses() {
        addresses.clear();
        notifyDataSetChanged();
    }

    /**
     * The address at position, or null when there is none.
     */
    public MyShippingAddressEntity.MyShippingAddressData getAddress(int position) {
        // Out-of-range positions, including any position when the list is empty, return null
        // rather than throwing.
        if (position < 0 || position >= addresses.size()) {
            return null;
        }
        return addresses.get(position);
    }

    public void removeAddress(int position) {
        // An out-of-range position is ignored. Otherwise the whole list is redrawn, not just the
        // removed row.
        if (position >= 0 && position < addresses.size()) {
            addresses.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressHolder = (AddressViewHolder) holder;
        // Captured as final so the listener picks the address that was bound to this row.
        final MyShippingAddressEntity.MyShippingAddressData address = addresses.get(position);
        // Null name and phone fields are shown as empty text.
        addressHolder.nameText.setText(address.getName() == null ? "" : address.getName());
        addressHolder.phoneText.setText(address.getMobile() == null ? "" : address.getMobile());
        addressHolder.addressText.setText(fullAddress(address));
        // The "default" tag shows only when is_default is exactly 1.
        addressHolder.defaultText.setVisibility(address.getIs_default() == 1 ? View.VISIBLE : View.GONE);
        addressHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(address);
            }
        });
    }

    /**
     * Concatenates province, city, area and detail with no separator, skipping nulls. For example,
     * "A", null, "C", "D" gives "ACD".
     */
    private static String fullAddress(MyShippingAddressEntity.MyShippingAddressData address) {
        StringBuilder builder = new StringBuilder();
        String[] parts = {address.getProvince(), address.getCity(), address.getArea(), address.getDetail()};
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    private void choose(MyShippingAddressEntity.MyShippingAddressData address) {
        if (fromJs) {
            ShippingAddressModel model = new ShippingAddressModel();
            model.setAddress(address);
            MyApplication.getBus().post(model);
        } else {
            Intent data = new Intent();
            data.putExtra("address_detail", address);
            activity.setResult(RESULT_ADDRESS_CHOSEN, data);
        }
        // Runs in both cases, so the screen closes after either kind of pick.
        activity.finish();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView defaultText;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address_detail);
            defaultText = (TextView) itemView.findViewById(R.id.tv_default);
        }
    }
}
