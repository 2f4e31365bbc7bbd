/*
 * Backs the pay screen with exactly three rows, once setPayInfo has supplied an order. The view
 * type is the position itself. The shipping address is kept apart from the order: setPayInfo may
 * fill it, setAddress and clearAddress change it, and only row 0 is redrawn for those changes.
 * Taps go outward: the address row starts MyShippingAddressActivity for a result, and the pay
 * buttons send empty messages to the handler given to the constructor.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.wallet.MyShippingAddressActivity;
import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity;
import com.pelmevex.app174478.entity.wallet.PayInfoEntity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The pay page in three rows: the shipping address (tap to choose another in
 * MyShippingAddressActivity, whose answer reaches the activity's onActivityResult), the order with
 * its amount, and the payment methods. Choosing Alipay, WeChat or the wallet balance sends message
 * 0, 1 or 2 to the handler.
 */
public class PayInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values equal the row positions, because getItemViewType returns the position itself.
     */
    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_ORDER = 1;
    private static final int TYPE_PAY = 2;
    /**
     * The request code that the hosting activity's onActivityResult receives for the address pick.
     */
    private static final int REQUEST_CHOOSE_ADDRESS = 100;

    private Activity activity;
    private LayoutInflater inflater;
    private Handler handler;
    private PayInfoEntity.PayInfoData payInfo;
    /**
     * When null, row 0 shows the no-address text instead of the address.
     */
    private MyShippingAddressEntity.MyShippingAddressData address;

    public PayInfoAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows the order; its first address, if any, becomes the shipping address.
     */
    public void setPayInfo(PayInfoEntity.PayInfoData payInfo) {
        this.payInfo = payInfo;
        // When the new order has no addresses, the address chosen earlier is kept rather than
        // cleared.
        if (payInfo != null && payInfo.getAddress() != null && !payInfo.getAddress().isEmpty()) {
            address = payInfo.getAddress().get(0);
        }
        notifyDataSetChanged();
    }

    public void setAddress(MyShippingAddressEntity.MyShippingAddressData address) {
        this.address = address;
        // Only the address row is redrawn; the order and pay rows stay as they are.
        notifyItemChanged(0);
    }

    public void refreshAddress() {
        // Redraws row 0 from the address field as it stands now.
        notifyItemChanged(0);
    }

    public void clearAddress() {
        this.address = null;
        notifyItemChanged(0);
    }

    /**
     * The amount to pay as sent by the server, "" before the order has loaded.
     */
    public String getPayAmount() {
        return payInfo == null || payInfo.getAmount() == null ? "" : payInfo.getAmount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to the address, order and pay rows.
        return position;
    }

    @Override
    public int getItemCount() {
        // Zero rows until an order is set, then always three, whatever the order contains.
        return payInfo == null ? 0 : 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADDRESS) {
            return new AddressViewHolder(inflater.inflate(R.layout.item_pay_address, parent, false));
        } else if (viewType == TYPE_ORDER) {
            return new OrderViewHolder(inflater.inflate(R.layout.item_pay_order, parent, false));
        }
        // Any other type gets the pay row.
        return new PayTypeViewHolder(inflater.inflate(R.layout.item_pay_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressHolder = (AddressViewHolder) holder;
            // Exactly one of the two layouts is visible, switched on every bind.
            if (address == null) {
                addressHolder.noAddressText.setVisibility(View.VISIBLE);
                addressHolder.addressLayout.setVisibility(View.GONE);
            } else {
                addressHolder.noAddressText.setVisibility(View.GONE);
                addressHolder.addressLayout.setVisibility(View.VISIBLE);
                addressHolder.nameText.setText(address.getName() == null ? "" : address.getName());
                addressHolder.phoneText.setText(address.getMobile() == null ? "" : address.getMobile());
                // Joined the same way as in the address list, with no separators and nulls
                // skipped.
                addressHolder.detailText.setText(join(address.getProvince(), address.getCity(), address.getArea(), address.getDetail()));
            }
            // The whole row opens the picker, whether or not an address is set.
            addressHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivityForResult(new Intent(activity, MyShippingAddressActivity.class), REQUEST_CHOOSE_ADDRESS);
                }
            });
        } else if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderHolder = (OrderViewHolder) holder;
            // payInfo is non-null here, since rows exist only after an order is set; an empty
            // cover URL leaves the image unset.
            if (!TextUtils.isEmpty(payInfo.getCover())) {
                orderHolder.coverImage.setImageURI(Uri.parse(payInfo.getCover()));
            }
            orderHolder.titleText.setText(payInfo.getTitle() == null ? "" : payInfo.getTitle());
            // An amount of "12.50" shows as "¥12.50".
            orderHolder.amountText.setText("¥" + getPayAmount());
        } else if (holder instanceof PayTypeViewHolder) {
            PayTypeViewHolder payHolder = (PayTypeViewHolder) holder;
            // Listeners are set again on every bind, each carrying its own message code.
            payHolder.alipayView.setOnClickListener(payClick(0));
            payHolder.wechatView.setOnClickListener(payClick(1));
            payHolder.balanceView.setOnClickListener(payClick(2));
        }
    }

    /**
     * sendEmptyMessage puts the value into msg.what, which the handler reads to tell the payment
     * methods apart.
     */
    private View.OnClickListener payClick(final int what) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(what);
            }
        };
    }

    /**
     * Concatenates the parts in order, skipping nulls; with no parts or all nulls it returns "".
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        View addressLayout;
        TextView noAddressText;
        TextView nameText;
        TextView phoneText;
        TextView detailText;

        AddressViewHolder(View itemView) {
            super(itemView);
            addressLayout = itemView.findViewById(R.id.ll_address);
            noAddressText = (TextView) itemView.findViewById(R.id.tv_no_address);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            detailText = (TextView) itemView.findViewById(R.id.tv_address_detail);
        }
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView titleText;
        TextView amountText;

        OrderViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
        }
    }

    static class PayTypeViewHolder extends RecyclerView.ViewHolder {
        View alipayView;
        View wechatView;
        View balanceView;

        PayTypeViewHolder(View itemView) {
            super(itemView);
            alipayView = itemView.findViewById(R.id.ll_alipay);
            wechatView = itemView.findViewById(R.id.ll_wechat);
            balanceView = itemView.findViewById(R.id.ll_balance);
        }
    }
}
