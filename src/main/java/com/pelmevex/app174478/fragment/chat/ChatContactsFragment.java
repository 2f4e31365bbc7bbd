/*
 * Shows a contact list fetched with SocialApi.loadFollowers, in an indexed list with fast scroll,
 * and lets the user search it by name. A successful response is stored on the MyApplication
 * instance and the list adapter is always filled from that cache, so a later display or bus event
 * can reuse it without a new request. When the list adapter reports its data ready, its items are
 * copied into contactItems and the search bar opens. Each edit of the search text filters that
 * copy by nickname into searchResults, which the RecyclerView shows. Pull-to-refresh, the error
 * view's retry and scrollToTopAndRefresh all start the same load.
 */
package com.pelmevex.app174478.fragment.chat;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.ContactsIndexAdapter;
import com.pelmevex.app174478.activity.Chat.adapter.ContactsSearchAdapter;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.chat.ResultContactsEntity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.IndexableListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交 -- 联系人列表
 */
public class ChatContactsFragment extends BaseFragment {

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.ll_search_contacts)
    LinearLayout ll_search_contacts;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.edit_contacts_name)
    EditText edit_contacts_name;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.listview)
    IndexableListView listView;

    private LinearLayoutManager layoutManager;
    private ContactsIndexAdapter listAdapter;
    private ContactsSearchAdapter searchAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Snapshot of the list adapter's items, headers included, replaced on each data-ready
     * callback. filterContacts searches only this copy, so before the first load finishes every
     * search finds nothing.
     */
    private List<ContactsIndexAdapter.ContactItem> contactItems = new ArrayList<>();
    /**
     * Matches of the latest search, rebuilt from scratch by each filterContacts call and then
     * handed to searchAdapter.
     */
    private List<ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity> searchResults = new ArrayList<>();
    /**
     * One SocialApi instance, created in initData before any load, serves every loadContacts call.
     */
    private SocialApi<ResultContactsEntity> request;

    @Override
    protected void initData() {
        // The request object has to exist before the branches below, since each of them may call
        // loadContacts.
        request = new SocialApi<>();
        // Registering is what lets onEvent(CounterModel) receive bus events, which rerun the same
        // load-or-show-cache choice as below.
        MyApplication.getBus().register(this);
        initViews();
        // Logged in with no cached contacts: show loading and fetch. Logged in with cached
        // contacts: render them with no request. Logged out: show the error view, whose retry runs
        // loadContacts.
        if (MyApplication.getInstance().isLogin()) {
            if (MyApplication.getInstance().getContactsDataEntity() == null) {
                stateLayout.showLoading(false);
                loadContacts();
            } else {
                showCachedContacts();
            }
        } else {
            stateLayout.showError();
            stateLayout.setOnFailedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContacts();
                }
            });
        }
        // Listeners are set after initViews because they use listAdapter and the other objects
        // created there.
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_contacts;
    }

    /**
     * Builds two lists. The RecyclerView shows search matches through searchAdapter. The indexed
     * listView, with fast scroll, shows all contacts through listAdapter.
     */
    private void initViews() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchAdapter = new ContactsSearchAdapter(context);
        recyclerView.setAdapter(searchAdapter);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listView.setFastScrollEnabled(true);
        listAdapter = new ContactsIndexAdapter(context);
        listView.setAdapter(listAdapter);
        // Pull-to-refresh is switched off while the indexed list scrolls and back on when it
        // stops, so scrolling the list does not also start a refresh.
        listView.setScrollStateListener(new IndexableListView.ScrollStateListener() {
            @Override
            public void onScrollStart() {
                swiperefreshlayout.setEnabled(false);
            }

            @Override
            public void onScrollEnd() {
                swiperefreshlayout.setEnabled(true);
            }
        });
    }

    private void setListeners() {
        swiperefreshlayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContacts();
            }
        });
        // Runs whenever the list adapter reports its data ready. The snapshot is replaced with the
        // adapter's current items, then the search bar is shown with focus and the keyboard on the
        // name field.
        listAdapter.setOnDataReadyListener(new ContactsIndexAdapter.OnDataReadyListener() {
            @Override
            public void onDataReady() {
                contactItems.clear();
                contactItems.addAll(listAdapter.getContactItems());
                ll_search_contacts.setVisibility(View.VISIBLE);
                edit_contacts_name.requestFocus();
                showSoftInput();
            }
        });
        // Tapping the bar's own area closes the bar and the keyboard. The typed text is not
        // cleared.
        ll_search_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("ll_search_contacts", "onClick");
                hideSoftInput();
                ll_search_contacts.setVisibility(View.GONE);
            }
        });
        edit_contacts_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Empty text clears and hides the match list. Otherwise the snapshot is filtered. With
            // at least one match the list is shown; with none the empty view appears, offset by
            // the search row's height, and the match list's visibility is left unchanged.
            @Override
            public void afterTextChanged(Editable s) {
                String nameText = s.toString();
                if (StringUtils.isEmpty(nameText)) {
                    searchAdapter.clear();
                    recyclerView.setVisibility(View.GONE);
                    stateLayout.showContent();
                } else {
                    filterContacts(nameText);
                    if (searchResults.size() > 0) {
                        searchAdapter.setData(searchResults);
                        recyclerView.setVisibility(View.VISIBLE);
                        stateLayout.showContent();
                    } else {
                        stateLayout.showEmpty(R.mipmap.icon_empty, "没有搜索结果",
                                rlSearch.getHeight());
                    }
                }
            }
        });
        // Cancel restores the content and closes the bar and keyboard, but the typed text stays in
        // the field.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showContent();
                ll_search_contacts.setVisibility(View.GONE);
                hideSoftInput();
            }
        });
    }

    /**
     * 加载通讯列表数据
     */
    private void loadContacts() {
        // Success goes through handleResponse, which checks ret. onAfter only handles the refresh
        // spinner, and onError only the state view.
        request.loadFollowers(new DefaultResultCallback<ResultContactsEntity>(){
            @Override
            public void onResponse(ResultContactsEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // The spinner is stopped only if it is spinning. The null check covers views
                    // cleared by unbinding, and any exception is printed and ignored.
                    if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing())
                        swiperefreshlayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // A failed request replaces the content with the error view, whose retry
                    // starts another loadContacts.
                    stateLayout.showError();
                    stateLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadContacts();
                        }
                    });
                } catch (Exception s) {
                    s.printStackTrace();
                }
            }

            // Content is shown first in both branches, so the loading view set by initData or
            // onEvent is cleared. A ret of 0 is taken as success: the data becomes the
            // application-wide contact cache and is then rendered from that cache. Any other ret
            // shows the response text in a toast, plus the error view with retry.
            public void handleResponse(ResultContactsEntity response) {
                super.onResponse(response);
                stateLayout.showContent();
                if (response .getRet() == 0) {
                    MyApplication.getInstance().setContactsDataEntity(response.getData());
                    showCachedContacts();
                } else {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                    stateLayout.showError();
                    stateLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadContacts();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads from MyApplication rather than from a response, so initData, onEvent and a successful
     * load all render through this one path.
     */
    private void showCachedContacts() {
        listAdapter.setData(MyApplication.getInstance().getContactsDataEntity());
    }

    /**
     * 显示软件盘
     */
    private void showSoftInput() {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput only opens the keyboard for the search field, so an already visible
        // keyboard stays open.
        imm.showSoftInput(edit_contacts_name, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        // Nothing is hidden when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN,
        // or when no view has focus, because the window token comes from the focused view. The
        // check compares the whole mode value, so the hidden state combined with adjust flags does
        // not match.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 过滤搜索结果
     */
    private void filterContacts(String filterName) {
        // Case-sensitive substring match on nickname, skipping section headers. For example, the
        // filter "an" matches "banana" but not "ANT". An empty snapshot or no match leaves
        // searchResults empty, which afterTextChanged turns into the empty view.
        searchResults.clear();
        for (ContactsIndexAdapter.ContactItem contactItem : contactItems) {
            if (!contactItem.isHeader() && contactItem.getContact().getNickname().contains(filterName))
                searchResults.add(contactItem.getContact());
        }
    }

    /**
     * 隐藏搜索条
     */
    public void hideSearch() {
        // Hides only the bar. Unlike cancel, it leaves the keyboard and the state view as they
        // are.
        if (ll_search_contacts.getVisibility() == View.VISIBLE) {
            ll_search_contacts.setVisibility(View.GONE);
        }
    }

    /**
     * 监测搜索条是否可见
     */
    public boolean isSearchVisible() {
        return ll_search_contacts.getVisibility() == View.VISIBLE;
    }

    /**
     * 事件监听
     */
    public void onEvent(CounterModel model) {
        // Same choice as the logged-in branch of initData. When logged out nothing changes, so an
        // error view already on screen stays.
        if (MyApplication.getInstance().isLogin()) {
            if (MyApplication.getInstance().getContactsDataEntity() == null) {
                stateLayout.showLoading(false);
                loadContacts();
            } else {
                showCachedContacts();
            }
        }
    }

    /**
     * 滚动到顶部并刷新
     */
    public void scrollToTopAndRefresh() {
        if (listView != null) {
            // A list far down first jumps to row 20, so the smooth scroll covers at most 20 rows.
            // From first visible row 150 it jumps to 20 and then glides to 0; from row 12 it
            // glides the whole way.
            if (listView.getFirstVisiblePosition() > 20) {
                listView.setSelection(20);
            }

            listView.smoothScrollToPosition(0);

            // Skipped while a refresh is already spinning. Otherwise the spinner shows at once.
            // After 1000 ms loadContacts starts and the spinner is stopped right away, before any
            // response arrives.
            if (swiperefreshlayout != null && !swiperefreshlayout.isRefreshing()) {
                swiperefreshlayout.setRefreshing(true);
                // Handler() binds to the calling thread's looper, so the delayed run happens on
                // that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadContacts();
                        if (swiperefreshlayout != null)
                            swiperefreshlayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        }
    }
}
