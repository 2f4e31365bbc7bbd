/*
 * Lists the user's shipping addresses and keeps that list current after adds, edits, deletes and
 * default changes. Each load fetches the list through ShopApi and computes a DiffUtil diff on a
 * background thread against what the adapter shows. The diff is posted to a handler that holds the
 * activity weakly, and is applied only if no newer load has begun since. An empty list clears the
 * adapter and inflates an empty-state view on first use. Adapter callbacks and results from the
 * add screen set a flag, and on back that flag decides whether result code 101 is returned.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.ShippingAddressAdapter;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.List;

public class ManageShippingAddressActivity extends BaseActivity {
    private Button addButton;
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    private ShippingAddressAdapter adapter;
    private ShopApi<MyShippingAddressEntity> entityLoader;

    private ViewStub emptyStub;
    private Button emptyAddButton;
    private LinearLayout emptyLayout;
    /**
     * Set by the adapter's delete and default-change callbacks and by child results 101, 102 or
     * 106; it is never reset and is read only in onBackPressed.
     */
    private boolean resultChanged;

    /**
     * Set to null in onDestroy, so a diff thread that finishes afterwards returns without posting.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    /**
     * List from the latest non-empty response; the handler gives it to the adapter after the
     * matching diff is dispatched.
     */
    private List<MyShippingAddressEntity.MyShippingAddressData> addressList;
    /**
     * Counts list loads on the main thread. Only a diff from the latest load is applied.
     */
    private int loadGeneration;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // findViews must run before the toolbar and RecyclerView setup, and initRecyclerView
        // before bindListeners, because bindListeners calls adapter.setListener and the adapter is
        // null until initRecyclerView creates it.
        setContentView(R.layout.activity_manage_shipping_address);
        setSlidrCanBack();
        findViews();
        toolbar.setContentInsetsAbsolute(0, 0);
        initRecyclerView();
        bindListeners();
        loadAddressList();
    }

    private void initRecyclerView() {
        adapter = new ShippingAddressAdapter(this);
        // Declares that adapter changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        addButton = (Button) findViewById(R.id.btn_add_address);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void bindListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAddress();
            }
        });

        // A delete that leaves the adapter with no rows switches to the empty view; both callbacks
        // mark the result as changed so the caller is told on back.
        adapter.setListener(new ShippingAddressAdapter.ShippingAddressListener() {
            @Override
            public void onDeleted() {
                if (adapter.getItemCount() == 0) {
                    showEmptyView();
                }
                resultChanged = true;
            }

            @Override
            public void onDefaultChanged() {
                resultChanged = true;
            }
        });
    }

    private void loadAddressList() {
        // loadingView comes from BaseActivity and may be null, so every use here is guarded.
        if (loadingView != null) {
            loadingView.showLoading(false);
        }

        // Created once and reused by every retry of this load.
        if (entityLoader == null) {
            entityLoader = new ShopApi<>();
        }
        entityLoader.loadAddresses(new DefaultResultCallback<MyShippingAddressEntity>() {
            @Override
            public void onResponse(MyShippingAddressEntity response) {
                // Delegates to handleResponse, which calls super.onResponse itself before reading
                // the result.
                this.handleResponse(response);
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
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // On a request error the failed state is shown, and tapping it reruns the whole
                // load.
                if (loadingView != null) {
                    loadingView.showFailed(false);

                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAddressList();
                        }
                    });
                }
            }

            public void handleResponse(MyShippingAddressEntity response) {
                super.onResponse(response);

                // ret 0 is success; any other value shows the failed state with retry and toasts
                // the server's text.
                switch (response.getRet()) {
                    case 0:
                        if (loadingView != null) {
                            loadingView.dismissLoading();
                        }

                        // A null data list dismisses the loading view but leaves the list, empty
                        // view and add button as they were.
                        if (response.getData() != null) {
                            if (response.getData().size() > 0) {
                                if (emptyLayout != null) {
                                    emptyLayout.setVisibility(View.GONE);
                                }

                                // showEmptyView hides the add button, so it is shown again once
                                // addresses arrive.
                                if (addButton.getVisibility() != View.VISIBLE) {
                                    addButton.setVisibility(View.VISIBLE);
                                }

                                addressList = response.getData();
                                // The generation is claimed before the thread starts. Example:
                                // load A takes 1, then a reload B takes 2 before A's diff returns;
                                // A's message carries arg1 = 1, which no longer equals
                                // loadGeneration = 2, so the handler drops it and only B's diff is
                                // applied.
                                final int generation = ++loadGeneration;
                                // The adapter does not receive newAddresses until the handler
                                // runs, so this snapshot is what it still shows when a current
                                // diff is dispatched.
                                final List<MyShippingAddressEntity.MyShippingAddressData> oldAddresses = adapter.getAddresses();
                                final List<MyShippingAddressEntity.MyShippingAddressData> newAddresses = addressList;

                                // The diff is computed off the main thread. Its result is posted
                                // to the handler with what = 1, which dispatches it on the main
                                // thread and only then hands the adapter the new list.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The second argument asks DiffUtil to detect moved items
                                        // as well.
                                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AddressDiffCallback(oldAddresses, newAddresses), true);
                                        // The field is read once into a local, so the null check
                                        // and the use below see the same reference.
                                        ActivityHandler currentHandler = handler;
                                        // the handler is cleared in onDestroy
                                        if (currentHandler == null) {
                                            return;
                                        }
                                        // what = 1 selects the branch in
                                        // ActivityHandler.handleMessage, and arg1 carries the
                                        // generation it compares.
                                        Message message = currentHandler.obtainMessage(1);
                                        message.obj = diffResult;
                                        message.arg1 = generation;
                                        message.sendToTarget();
                                    }
                                }).start();
                            } else {
                                // Bumping the generation discards any diff still in flight, so it
                                // cannot refill the adapter that is cleared here.
                                loadGeneration++;
                                adapter.clearAddresses();
                                showEmptyView();
                            }
                        }
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showFailed(false);

                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadAddressList();
                                }
                            });
                        }
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void showEmptyView() {
        // The first call inflates the stub; later calls take the else branch.
        if (emptyStub == null) {
            emptyStub = (ViewStub) findViewById(R.id.vs_empty_address);
            emptyStub.inflate();
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }

        // The empty-state button and layout exist only after inflation, so each is looked up once
        // and then cached.
        if (emptyAddButton == null) {
            emptyAddButton = (Button) findViewById(R.id.btn_add);
            emptyAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddAddress();
                }
            });
        }

        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_address);
        }

        // The main add button is hidden while the empty state, which has its own add button, is
        // shown.
        addButton.setVisibility(View.GONE);
    }

    private void openAddAddress() {
        Intent intent = new Intent(context, AddShippingAddressActivity.class);
        // Request code 100 is not checked on return; onActivityResult switches only on the result
        // code.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result codes 101, 102 and 106 reload the list and mark the result as changed; any other
        // code, cancel included, is ignored.
        switch (resultCode) {
            case 101:
            case 102:
            case 106:
                loadAddressList();
                resultChanged = true;
                break;
        }
    }

    /**
     * Goes through onBackPressed so the result code is set before finishing.
     */
    public void finish(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When nothing changed, no result is set here.
        if (resultChanged) {
            setResult(101);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and drops the handler so a late diff thread stops before posting.
        recyclerView.setAdapter(null);
        handler = null;
    }

    /**
     * Compares the adapter's old list with a new response; a null list counts as size 0.
     */
    class AddressDiffCallback extends DiffUtil.Callback {

        private List<MyShippingAddressEntity.MyShippingAddressData> oldList;
        private List<MyShippingAddressEntity.MyShippingAddressData> newList;

        public AddressDiffCallback(List<MyShippingAddressEntity.MyShippingAddressData> oldList, List<MyShippingAddressEntity.MyShippingAddressData> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        // size of the old list
        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        // size of the new list
        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        // same address when the ids match
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getAid() == newList.get(newItemPosition).getAid();
        }

        // same contents when every shown field matches
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Fields are compared in turn and the first difference returns false; only when all
            // seven match are the contents the same.
            final MyShippingAddressEntity.MyShippingAddressData oldAddress = oldList.get(oldItemPosition);
            final MyShippingAddressEntity.MyShippingAddressData newAddress = newList.get(newItemPosition);

            if (!oldAddress.getName().equals(newAddress.getName())) {
                return false;
            }

            if (!oldAddress.getMobile().equals(newAddress.getMobile())) {
                return false;
            }

            if (!oldAddress.getProvince().equals(newAddress.getProvince())) {
                return false;
            }

            if (!oldAddress.getCity().equals(newAddress.getCity())) {
                return false;
            }

            if (!oldAddress.getArea().equals(newAddress.getArea())) {
                return false;
            }

            if (!oldAddress.getDetail().equals(newAddress.getDetail())) {
                return false;
            }

            if (oldAddress.getIs_default() != newAddress.getIs_default()) {
                return false;
            }

            return true;
        }

        // change payload holding only the changed fields
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            final MyShippingAddressEntity.MyShippingAddressData oldAddress = oldList.get(oldItemPosition);
            final MyShippingAddressEntity.MyShippingAddressData newAddress = newList.get(newItemPosition);

            // Holds each changed field under its key. Example: if only the mobile number differs,
            // the bundle has just "mobile" with the new value.
            Bundle bundle = new Bundle();
            if (!oldAddress.getName().equals(newAddress.getName())) {
                bundle.putString("name", newAddress.getName());
            }

            if (!oldAddress.getMobile().equals(newAddress.getMobile())) {
                bundle.putString("mobile", newAddress.getMobile());
            }

            if (!oldAddress.getProvince().equals(newAddress.getProvince())) {
                bundle.putString("province", newAddress.getProvince());
            }

            if (!oldAddress.getCity().equals(newAddress.getCity())) {
                bundle.putString("city", newAddress.getCity());
            }

            if (!oldAddress.getArea().equals(newAddress.getArea())) {
                bundle.putString("area", newAddress.getArea());
            }

            if (!oldAddress.getDetail().equals(newAddress.getDetail())) {
                bundle.putString("detail", newAddress.getDetail());
            }

            if (oldAddress.getIs_default() != newAddress.getIs_default()) {
                bundle.putInt("is_default", newAddress.getIs_default());
            }

            // An empty bundle becomes null, meaning no payload for that change.
            return bundle.size() == 0 ? null : bundle;
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity reachable.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<ManageShippingAddressActivity> activityRef;

        ActivityHandler(ManageShippingAddressActivity activity) {
            this.activityRef = new WeakReference<ManageShippingAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ManageShippingAddressActivity activity = activityRef.get();
            // If the activity has been collected or is finishing, every pending message and
            // callback is removed instead.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        // Applies only the diff from the latest load: the updates are dispatched
                        // first, then the adapter is given the list they were computed against.
                        if (activity.addressList != null && msg.arg1 == activity.loadGeneration) {
                            DiffUtil.DiffResult diffResult = (DiffUtil.DiffResult) msg.obj;
                            diffResult.dispatchUpdatesTo(activity.adapter);
                            activity.adapter.setAddresses(activity.addressList);
                        }
                        break;
                }
            } else {
                this.removeCallbacksAndMessages(null);
            }
        }
    }
}
