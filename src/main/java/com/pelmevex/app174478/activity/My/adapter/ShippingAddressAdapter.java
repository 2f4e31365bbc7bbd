/*
 * Shows the user's shipping addresses and lets each row become the default, open the edit screen,
 * or be deleted after a confirmation dialog. Deleting and setting the default call the shop API,
 * show one shared progress dialog while waiting, and on success change the local list and redraw
 * before telling the registered listener. Row actions capture the position and record at bind
 * time, and both bind paths re-attach them so they follow the row's current slot. The partial bind
 * reads a Bundle payload whose keys name the changed fields and refreshes only those views.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.wallet.AddShippingAddressActivity;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ShippingAddressAdapter extends RecyclerView.Adapter {

    private final static String TAG = ShippingAddressAdapter.class.getSimpleName();
    Activity activity;
    List<MyShippingAddressEntity.MyShippingAddressData> addresses;
    private LayoutInflater inflater;
    /**
     * Created on the first delete tap and reused afterwards; its button listeners are replaced on
     * every show.
     */
    private TwoButtonDialog confirmDialog;
    private ShopApi<BaseResultEntity> deleteApi;
    private ShopApi<BaseResultEntity> setDefaultApi;
    /**
     * One dialog shared by the delete and set-default requests, created lazily by whichever runs
     * first.
     */
    private ProgressDialog progressDialog;
    private ShippingAddressListener listener;

    public ShippingAddressAdapter(Activity activity) {
        this.activity = activity;
        addresses = new ArrayList<>();
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonView = inflater.inflate(R.layout.item_manage_address, parent, false);
        return new ShippingAddressViewHolder(commonView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShippingAddressViewHolder) {
            final MyShippingAddressEntity.MyShippingAddressData data = addresses.get(position);
            final ShippingAddressViewHolder shippingHolder = (ShippingAddressViewHolder) holder;
            shippingHolder.nameText.setText(data.getName());
            shippingHolder.mobileText.setText(data.getMobile());
            // The four parts are joined with no separator, so province "A", city "B", area "C" and
            // detail "12" show as "ABC12".
            shippingHolder.addressText.setText(
                    data.getProvince().concat(data.getCity()).concat(data.getArea()).concat(data.getDetail()));
            // Zero means not default; any other value shows the chosen icon.
            if (data.getIs_default() == 0) {
                shippingHolder.defaultIcon.setImageResource(R.mipmap.icon_address_unchoose);
            } else {
                shippingHolder.defaultIcon.setImageResource(R.mipmap.icon_address_choose);
            }
            // Listeners are re-attached on every bind so their captured position matches the row
            // after recycling or list changes.
            bindActions(position, data, shippingHolder);

        }
    }


    private void bindActions(final int position, final MyShippingAddressEntity.MyShippingAddressData data, ShippingAddressViewHolder shippingHolder) {
        shippingHolder.defaultLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the marker of the address that is already default does nothing
                        // and sends no request.
                        if (data.getIs_default() == 0) {
                            setDefaultAddress(data.getAid(), position);
                        }
                    }
                }
        );
        shippingHolder.addressLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEditPage(data);
                    }
                }
        );
        shippingHolder.editLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEditPage(data);
                    }
                }
        );
        shippingHolder.deleteLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog == null) {
                            confirmDialog = new TwoButtonDialog(activity);
                        }
                        confirmDialog.showWithButtons(activity.getString(R.string.address_delete_notes), "确定", "取消");
                        // The ok and cancel listeners are set again after each show, so the shared
                        // dialog always acts on this row's record and position.
                        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                deleteAddress(data.getAid(), position);
                            }
                        });
                        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payload this falls back to the full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read and it must be a Bundle; only its keys matter, since
            // the views are refilled from the current record, not from the bundle's values.
            Bundle bundle = (Bundle) payloads.get(0);
            if (holder instanceof ShippingAddressViewHolder) {
                final MyShippingAddressEntity.MyShippingAddressData data = addresses.get(position);
                final ShippingAddressViewHolder shippingHolder = (ShippingAddressViewHolder) holder;
                for (String key : bundle.keySet()) {
                    switch (key) {
                        case "name":
                            shippingHolder.nameText.setText(data.getName());
                            break;
                        case "mobile":
                            shippingHolder.mobileText.setText(data.getMobile());
                            break;
                        case "province":
                        // A change to any of the four address parts rebuilds the whole joined
                        // address line.
                        case "city":
                        case "area":
                        case "detail":
                            shippingHolder.addressText.setText(
                                    data.getProvince().concat(data.getCity()).concat(data.getArea()).concat(data.getDetail()));
                            break;
                        case "is_default":
                            if (data.getIs_default() == 0) {
                                shippingHolder.defaultIcon.setImageResource(R.mipmap.icon_address_unchoose);
                            } else {
                                shippingHolder.defaultIcon.setImageResource(R.mipmap.icon_address_choose);
                            }
                            break;
                    }

                }
                // Actions are re-attached after a partial bind too, so the captured position stays
                // current.
                bindActions(position, data, shippingHolder);
            }
        }
    }

    private void openEditPage(MyShippingAddressEntity.MyShippingAddressData data) {
        Intent intent = new Intent(activity, AddShippingAddressActivity.class);
        intent.putExtra("type_address_edit", true);
        intent.putExtra("data_address_edit", data);
        // The record travels in the "data_address_edit" extra, and the hosting activity receives
        // the edit result under request code 100.
        activity.startActivityForResult(intent, 100);
    }

    private void deleteAddress(int aid, final int position) {
        // An id of 0 sends no request and shows no dialog.
        if (aid == 0) {
            return;
        }
        if (deleteApi == null) {
            deleteApi = new ShopApi<>();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        deleteApi.deleteAddress(aid, new DefaultResultCallback<BaseResultEntity>() {

            public void handleResult(BaseResultEntity result) {
                // Calls the base class's response handling directly; calling this class's
                // onResponse here would loop back into handleResult.
                super.onResponse(result);
                progressDialog.dismiss();
                // Ret 0 is success; any other value shows the server's text in a toast and leaves
                // the list unchanged.
                switch (result.getRet()) {
                    case 0:
                        // Removes by the position captured at bind time, then redraws all rows so
                        // the rest re-capture their new positions; deleting position 1 of 3 moves
                        // the old position 2 to 1.
                        addresses.remove(position);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onDeleted();
                        }
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(activity, result.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                // The dialog is dismissed here as well as in handleResult, so it closes whether
                // the request succeeds or fails.
                progressDialog.dismiss();
                Toast.makeText(activity, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseResultEntity response) {
                handleResult(response);

            }


        });
    }

    void setDefaultAddress(int aid, final int position) {
        if (setDefaultApi == null) {
            setDefaultApi = new ShopApi<>();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        setDefaultApi.setDefaultAddress(aid, new DefaultResultCallback<BaseResultEntity>() {

            public void handleResult(BaseResultEntity result) {
                super.onResponse(result);
                progressDialog.dismiss();
                switch (result.getRet()) {
                    case 0:
                        // Clears every entry flagged 1 before marking the tapped one, so after
                        // success the tapped address is the only one flagged 1.
                        for (MyShippingAddressEntity.MyShippingAddressData address : addresses) {
                            if (address.getIs_default() == 1) {
                                address.setIs_default(0);
                            }
                        }
                        // Uses the bind-time position, so it relies on the list keeping the order
                        // it had when that row was bound.
                        addresses.get(position).setIs_default(1);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onDefaultChanged();
                        }
                        break;
                    default:
                        Toast.makeText(activity, result.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                // Closes the shared dialog on a network failure too; the local list is left as it
                // was.
                progressDialog.dismiss();
                Toast.makeText(activity, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseResultEntity response) {
                handleResult(response);
            }


        });
    }

    public void replaceAddresses(List<MyShippingAddressEntity.MyShippingAddressData> addresses) {
        // Copies the given elements into the adapter's own list, unlike setAddresses, and redraws.
        this.addresses.clear();
        this.addresses.addAll(addresses);
        notifyDataSetChanged();
    }

    public void clearAddresses() {
        this.addresses.clear();
        notifyDataSetChanged();
    }

    public List<MyShippingAddressEntity.MyShippingAddressData> getAddresses() {
        // The list can only be null after setAddresses(null); this recreates an empty one so
        // callers always get a list.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    public void setAddresses(List<MyShippingAddressEntity.MyShippingAddressData> addresses) {
        // Keeps the caller's list object itself and does not notify, so nothing is redrawn until a
        // notify call.
        this.addresses = addresses;
    }

    public void setListener(ShippingAddressListener listener) {
        this.listener = listener;
    }

    class ShippingAddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView mobileText;
        TextView addressText;
        LinearLayout defaultLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;
        LinearLayout addressLayout;
        ImageView defaultIcon;

        ShippingAddressViewHolder(View rootView) {
            super(rootView);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            mobileText = (TextView) rootView.findViewById(R.id.tv_phone);
            addressText = (TextView) rootView.findViewById(R.id.tv_address_detail);
            defaultLayout = (LinearLayout) rootView.findViewById(R.id.ll_default);
            editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_delete);
            addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_address);
            defaultIcon = (ImageView) rootView.findViewById(R.id.iv_default);
        }
    }

    /**
     * Both callbacks fire only after the server reports success and the local list has been
     * updated: onDefaultChanged after a default change, onDeleted after a delete.
     */
    public interface ShippingAddressListener {
        void onDefaultChanged();
        void onDeleted();
    }
}
