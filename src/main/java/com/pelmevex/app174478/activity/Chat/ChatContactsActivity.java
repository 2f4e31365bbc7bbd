/*
 * Shows the user's contacts in a fast-scroll index list with pull-to-refresh, plus a search panel
 * that filters those contacts by nickname. Contact data comes either from the copy cached in
 * MyApplication or from a SocialApi followers request, which on success overwrites that cache and
 * passes it to the index adapter. When the index adapter reports its items are ready, they are
 * copied into allContacts. Each edit of the search field then filters that copy into
 * filteredContacts for the search adapter. Pull-to-refresh and the retry action on the failure
 * view both rerun the same request.
 */
package com.pelmevex.app174478.activity.Chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.ContactsIndexAdapter;
import com.pelmevex.app174478.activity.Chat.adapter.ContactsSearchAdapter;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.chat.ResultContactsEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.IndexableListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ChatContactsActivity extends BaseActivity {

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tool_bar)
    Toolbar tool_bar;

    /**
     * Looked up with findViewById rather than bound, so it is only usable after initViews has run.
     */
    private IndexableListView listView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;

    private ContactsIndexAdapter indexAdapter;

    /**
     * Snapshot of the index adapter's rows, header rows included. filterContacts skips the headers
     * when it searches this list.
     */
    private List<ContactsIndexAdapter.ContactItem> allContacts = new ArrayList<>();
    /**
     * A single list reused for every query: filterContacts clears and refills it, and the same
     * instance is then handed to the search adapter.
     */
    private List<ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity> filteredContacts = new ArrayList<>();

    @BindView(R.id.ll_search_contacts)
    LinearLayout ll_search_contacts;

    @BindView(R.id.edit_contacts_name)
    EditText edit_contacts_name;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ContactsSearchAdapter searchAdapter;

    /**
     * Fetched in initViews and used by hideSoftKeyboard. showSoftKeyboard looks up its own copy
     * instead.
     */
    private InputMethodManager inputMethodManager;

    @BindView(R.id.cancel)
    TextView cancel;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which finds the annotated views in it.
        // Binding in turn must come before tool_bar is touched.
        setContentView(R.layout.activity_chat_contacts);
        setSlidrCanBack();
        ButterKnife.bind(this);
        tool_bar.setContentInsetsAbsolute(0, 0);
        // Created here because loadContacts, which may run a few lines below, depends on it.
        contactsRequest = new SocialApi<>();

        initViews();
        // When MyApplication already holds contacts, the loading view and network request are
        // skipped entirely, and only a pull-to-refresh fetches fresh data.
        if (MyApplication.getInstance().getContactsDataEntity() == null) {
            loadingView.showLoadingView(false);
            loadContacts();
        } else {
            // initViews has already created indexAdapter, which showContacts writes to, so these
            // calls must stay in this order.
            showContacts();
        }
        setListeners();
    }


    private void initViews() {

        listView = (IndexableListView) this.findViewById(R.id.listview);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 必须设置
        searchAdapter = new ContactsSearchAdapter(this);
        recyclerView.setAdapter(searchAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        listView.setFastScrollEnabled(true);
        indexAdapter = new ContactsIndexAdapter(this);

        listView.setAdapter(indexAdapter);

        // 操作索引时禁用下拉刷新
        listView.setOnIndexTouchListener(new IndexableListView.OnIndexTouchListener() {
            @Override
            public void onIndexTouchStart() {

                // Dragging on the index bar is a vertical move that SwipeRefreshLayout could
                // otherwise treat as a pull-down. The refresh gesture is switched back on when the
                // index touch ends.
                swiperefreshlayout.setEnabled(false);

            }

            @Override
            public void onIndexTouchEnd() {
                swiperefreshlayout.setEnabled(true);
            }
        });
    }


    private void setListeners() {

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swiperefreshlayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 触发下拉刷新情况下执行的动作
                loadContacts();
            }
        });

        indexAdapter.setOnDataReadyListener(new ContactsIndexAdapter.OnDataReadyListener() {
            @Override
            public void onDataReady() {
                // 当索引Adapter传递过来通讯录后用这些数据初始化allContacts

                allContacts.clear();
                // allContacts is a separate list holding the same item objects, so searches see
                // the rows as of the most recent onDataReady.
                allContacts.addAll(indexAdapter.getContactItems());

                // 打开edittext
                ll_search_contacts.setVisibility(View.VISIBLE);
                edit_contacts_name.requestFocus();

                // As a result, every data-ready event opens the search panel with focus and the
                // keyboard in the search field.
                showSoftKeyboard();

            }
        });

        ll_search_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("ll_search_contacts", "onClick");
                // A tap on the panel itself closes it, and the keyboard is hidden first while the
                // search field can still hold focus.
                hideSoftKeyboard();
                ll_search_contacts.setVisibility(View.GONE);
            }
        });


        edit_contacts_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, so each keystroke rebuilds the results from allContacts.
                String query = s.toString();

                // An empty field clears and hides the results instead of listing every contact.
                if (StringUtils.isEmpty(query)) {
                    searchAdapter.clear();
                    recyclerView.setVisibility(View.GONE);
                } else {
                    // 显示 recycleView 当使用包含可搜索字符的的数据刷新 adapter
                    filterContacts(query);
                    // The same filteredContacts instance is passed on every call.
                    searchAdapter.setData(filteredContacts);
                    recyclerView.setVisibility(View.VISIBLE);

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_search_contacts.setVisibility(View.GONE);
                hideSoftKeyboard();
            }
        });
    }


    private SocialApi<ResultContactsEntity> contactsRequest;

    /**
     * 加载通讯录
     */
    private void loadContacts() {
        // Each call starts a new request. Pull-to-refresh and both retry handlers come back here.
        contactsRequest.loadFollowers(new DefaultResultCallback<ResultContactsEntity>() {

            @Override
            public void onResponse(ResultContactsEntity resultEntity) {

                super.onResponse(resultEntity);
                loadingView.dismissLoadingView();

                // A ret of 0 means success. Any other value has its text shown as a toast,
                // followed by the failed view.
                if (resultEntity.getRet() == 0) {

                    // 刷新 MyApplication 缓存的通讯录数据
                    MyApplication.getInstance().setContactsDataEntity(resultEntity.getData());
                    // 刷新通讯录界面
                    showContacts();

                } else {
                    String errorMessage = resultEntity.getText();
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

                    // The retry listener calls this method again, so a failed load can be retried
                    // without leaving the screen.
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadContacts();
                        }
                    });
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Turns off the refresh spinner if it is running. The null check and catch
                    // keep this callback from throwing.
                    if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // Request errors get the same failed view and retry as a nonzero ret, but no
                    // toast.
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadContacts();
                        }
                    });

                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void setupBeforeCreate() {

    }


    /**
     * 刷新  IndexAdapter的界面通讯录界面
     */
    private void showContacts() {

        // Reads from the cache rather than from a response, so the cached path and a fresh load
        // share this one call.
        indexAdapter.setData(MyApplication.getInstance().getContactsDataEntity());

    }

    private void showSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput only opens the keyboard for the search field, so an already visible
        // keyboard stays open.
        inputMethodManager.showSoftInput(edit_contacts_name, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or when no
     * view has focus. Otherwise it hides the keyboard using the focused view's window token.
     */
    private void hideSoftKeyboard() {
        // 隐藏软键盘
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View v = getCurrentFocus();
            if (v != null) {

                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Keeps contacts whose nickname contains keyWorld as a case-sensitive substring. For example,
     * with "an", the nickname "Lana" matches but "Andy" does not. Results keep the order of
     * allContacts, which matches the index list.
     */
    private void filterContacts(String keyWorld) {

        filteredContacts.clear();
        for (ContactsIndexAdapter.ContactItem contactItem : allContacts) {
            if (contactItem.isHeader()) continue;

            if (contactItem.getContact().getNickname().contains(keyWorld)) {
                filteredContacts.add(contactItem.getContact());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel. Only a press while the panel is hidden finishes
        // the activity.
        if (ll_search_contacts.getVisibility() == View.VISIBLE) {
            ll_search_contacts.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
