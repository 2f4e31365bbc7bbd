/*
 * Lists the user's shipping addresses in a swipe-menu list where each row reveals Edit and Delete.
 * loadAddresses fetches the list and either fills the adapter or inflates an empty state with an
 * add button. Adding and editing open AddShippingAddressActivity, and the manage row opens
 * ManageShippingAddressActivity, both with request code 100. A result code of 101 or 102 reloads
 * the list. Delete asks for confirmation, sends the row's aid to removeAddress and removes the row
 * on success. Leaving the screen posts an AddressCancelEvent on the app bus saying whether the
 * list is empty.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.AddressAdapter;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.reward.AddressCancelEvent;
import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;

public class MyShippingAddressActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout manageLayout;
    private SwipeMenuRecyclerView addressList;

    // Adapter
    private AddressAdapter adapter;

    /**
     * Stays null until the first empty result. After the stub is inflated, the cached reference is
     * reused and its visibility is set instead.
     */
    private ViewStub emptyStub;
    /**
     * Created once and reused. Its button listeners are reassigned on each Delete tap so they act
     * on the row that was swiped.
     */
    private TwoButtonDialog noticeDialog;
    // Add new address Button
    private Button addButton;
    // Empty view
    private LinearLayout emptyLayout;

    /**
     * Shared by every delete request, created on the first delete and dismissed on both response
     * and error.
     */
    private ProgressDialog progressDialog;

    /**
     * Fetching and deleting use separate loaders, each created lazily on first use.
     */
    private ShopApi<MyShippingAddressEntity> addressLoader;
    private ShopApi<BaseResultEntity> deleteLoader;

    /**
     * Read from the "from_js" intent extra, defaulting to false, and only passed on to the
     * adapter.
     */
    private boolean fromJs = false;
    private boolean loaded = false;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_shipping_address);
        setSlidrCanBack();

        findViews();
        toolbar.setContentInsetsAbsolute(0,0);

        adapter = new AddressAdapter(this);

        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressList.setHasFixedSize(true);
        addressList.setItemAnimator(new DefaultItemAnimator());
        // The swipe list takes its menu before its adapter.
        addressList.setSwipeMenuCreator(swipeMenuCreator);
        addressList.setSwipeMenuItemClickListener(swipeItemClickListener);
        addressList.setAdapter(adapter);

        // Any exception while reading the extra falls back to false, so setup still continues.
        try{
            this.fromJs = getIntent().getBooleanExtra("from_js", false);
        } catch (Exception e){
            this.fromJs = false;
            e.printStackTrace();
        }

        adapter.setFromJs(this.fromJs);

        loadAddresses();
        bindListeners();
    }

    private void bindListeners() {
        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ManageShippingAddressActivity.class);
                // onActivityResult ignores the request code and reacts only to the result code.
                startActivityForResult(intent, 100);
            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        addressList = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        manageLayout = (RelativeLayout) findViewById(R.id.rl_manage);
    }

    /**
     * Load addresses
     */
    private void loadAddresses() {
        if (loadingView != null) {
            loadingView.setLoading(false);
        }

        if (addressLoader == null) {
            addressLoader = new ShopApi<>();
        }

        // Success and non-zero ret are handled in handleResponse, and network failures in onError.
        addressLoader.loadAddresses(new DefaultResultCallback<MyShippingAddressEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onResponse(MyShippingAddressEntity response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A network failure shows the retry view only when loadingView exists. Otherwise,
                // nothing in this callback reports the failure.
                if (loadingView != null) {
                    loadingView.showFailed(false);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAddresses();
                        }
                    });
                }
            }

            // A ret of 0 with items replaces the list. A ret of 0 with no items clears the list
            // and shows the empty state. Any other ret shows the retry view and toasts the
            // server's text.
            public void handleResponse(MyShippingAddressEntity entity) {
                super.onResponse(entity);
                switch (entity.getRet()) {
                    case 0:
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            // Hide empty layout
                            if (emptyLayout != null) {
                                // emptyLayout is non-null only after showEmptyState has run, so a
                                // reload after the first address is added hides the empty view.
                                emptyLayout.setVisibility(View.GONE);
                            }

                            adapter.replaceAddresses(entity.getData());
                        } else {
                            adapter.clearAddresses();
                            showEmptyState();
                        }
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showFailed(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadAddresses();
                                }
                            });
                        }

                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Called on an empty load and after deleting the last row. The first call inflates the stub,
     * and later calls only make it visible again.
     */
    private void showEmptyState() {
        if (emptyStub == null) {
            // ViewStub
            emptyStub = (ViewStub) findViewById(R.id.vs_empty_address);
            emptyStub.inflate();
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }

        if (addButton == null) {
            // btn_add and ll_empty_address exist only once the stub has been inflated, which is
            // why these lookups come after the stub step and are cached.
            addButton = (Button) findViewById(R.id.btn_add);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressEditor(false, 0);
                }
            });
        }

        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_address);
        }
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Both menu items use the same width, 65dp converted to pixels for this context.
            int width = ResourceUtil.dpToPx(context, 65.0F);

            SwipeMenuItem editItem = new SwipeMenuItem(context)
                    .setBackground(new ColorDrawable(Color.parseColor("#ff8e33")))
                    .setText("编辑")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackground(new ColorDrawable(Color.parseColor("#ff3b30")))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // The order of adding sets the menu positions: Edit is 0 and Delete is 1, which
            // swipeItemClickListener relies on.
            swipeRightMenu.addMenuItem(editItem);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) { final int position = menuBridge.getAdapterPosition(); int menuPosition = menuBridge.getPosition();
            menuBridge.closeMenu();

            // 编辑
            if (menuPosition == 0) {
                openAddressEditor(true, position);
            } else if (menuPosition == 1) {
                // 删除
                if (noticeDialog == null) {
                    noticeDialog = new TwoButtonDialog(context);
                }

                noticeDialog.showWithButtons(getString(R.string.address_delete_notes), "确定", "取消");

                // Each Delete tap replaces the OK listener, so an earlier row's position is never
                // used.
                noticeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        deleteAddress(position);
                    }
                });

                noticeDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Deletes the address at the given position
     */
    private void deleteAddress(final int position) {
        // 0 marks "no address". With no address at the position, or an aid of 0, it returns before
        // any dialog or request.
        int addressId = 0;

        if (adapter.getAddress(position) != null) {
            addressId = adapter.getAddress(position).getAid();
        }

        if (addressId == 0) {
            return;
        }

        if (deleteLoader == null) {
            deleteLoader = new ShopApi<>();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在加载中");
        }
        // Stays visible until the request returns or fails.
        progressDialog.show();

        deleteLoader.removeAddress(addressId, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onResponse(BaseResultEntity response) {
                handleDeleteResult(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();
            }

            public void handleDeleteResult(BaseResultEntity entity) {
                super.onResponse(entity);

                progressDialog.dismiss();

                switch (entity.getRet()) {
                    case 0:
                        // Removes the row by the position captured when the row was swiped.
                        adapter.removeAddress(position);

                        // Deleting the last address switches the screen to the empty state.
                        if (adapter.getItemCount() == 0) {
                            showEmptyState();
                        }
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        break;

                    // A ret of 1 shows the server's text; any other non-zero ret is ignored
                    // without a message.
                    case 1:
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 101 and 102 trigger a reload. Any other code, including a cancelled result of 0,
        // leaves the list unchanged.
        switch (resultCode){
            case 101:
            case 102:
                loadAddresses();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the address editor; when edit is set, the address at position is passed for editing.
     */
    private void openAddressEditor(boolean edit, int position) {
        Intent intent = new Intent(context, AddShippingAddressActivity.class);
        if (edit) {
            intent.putExtra("type_address_edit", true);
            // Passes the adapter's item at the position itself as the edit extra, next to the edit
            // flag.
            intent.putExtra("data_address_edit", adapter.getAddress(position));
        }

        startActivityForResult(intent, 100);
    }

    /**
     * Does the same as onBackPressed: noneAddress is true exactly when the adapter has zero items,
     * and the event is posted before the activity finishes.
     */
    public void finish(View view) {
        AddressCancelEvent cancelEvent = new AddressCancelEvent();

        if (adapter.getItemCount() == 0) {
            cancelEvent.setNoneAddress(true);
        } else {
            cancelEvent.setNoneAddress(false);
        }

        MyApplication.getBus().post(cancelEvent);

        finish();
    }

    @Override
    public void onBackPressed() {
        AddressCancelEvent cancelEvent = new AddressCancelEvent();

        if (adapter.getItemCount() == 0) {
            cancelEvent.setNoneAddress(true);
        } else {
            cancelEvent.setNoneAddress(false);
        }

        MyApplication.getBus().post(cancelEvent);

        finish();
    }

    @Override
    protected void onDestroy() {
        // The adapter is detached from the list before BaseActivity's onDestroy runs.
        addressList.setAdapter(null);
        super.onDestroy();
    }
}
