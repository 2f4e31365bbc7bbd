/*
 * Runs a topic picker whose list reloads on every edit of the search box: afterTextChanged stores
 * the cleaned keyword and calls loadTopics, which asks for the full list when the keyword is empty
 * and runs a search otherwise. Each request remembers the keyword it was made for, so only a reply
 * that matches the current keyword refills the shared names list behind the ListView adapter.
 * Tapping a row or the create text calls sendTopic, which sets the result and finishes the screen.
 */
package com.pelmevex.app174478.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiNewTopicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a topic for a new Pai post: the topics to pick from (side/post-topic-list), or those that
 * match what is typed (side/post-search-topic); a name that matches none can be taken as a new
 * topic. The topic goes back to the caller (RESULT_OK) as "pai_name" in the form "#name#", which
 * the publish screen appends to the post text.
 */
public class Pai_Publish_ChooseTopicActivity extends BaseActivity {

    /**
     * Backing list of topicAdapter, changed only in place (clear and add) so the adapter always
     * reads this same list.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> topicAdapter;
    private ForumApi<PaiNewTopicEntity> topicApi;
    private TextView createText;
    /**
     * Search text with every '#' removed, then trimmed; it starts empty, so the first load asks
     * for the full topic list.
     */
    private String keyword = "";

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_choose_topic);
        setSlidrCanBack();
        topicApi = new ForumApi<>();
        createText = (TextView) findViewById(R.id.tv_create);
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter reads the names list directly, so refilling names and calling
        // notifyDataSetChanged is enough to redraw it.
        topicAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendTopic(names.get(position));
            }
        });
        createText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed keyword; the create text is only visible when that keyword is
                // non-empty and not among the results.
                sendTopic(keyword);
            }
        });
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing " #cat# " gives keyword "cat", so the topic sent back is "#cat#"
                // and not "##cat##".
                keyword = s.toString().replace("#", "").trim();
                loadTopics();
            }
        });
        loadTopics();
    }

    private void loadTopics() {
        // Keyword at request time; replies can arrive in any order, and comparing this with the
        // live keyword drops the answer to an older search.
        final String asked = keyword;
        DefaultResultCallback<PaiNewTopicEntity> callback = new DefaultResultCallback<PaiNewTopicEntity>() {
            @Override
            public void onResponse(PaiNewTopicEntity response) {
                super.onResponse(response);
                // Failed replies (ret not 0) and stale replies leave the list and the create text
                // unchanged.
                if (response.getRet() != 0 || !asked.equals(keyword)) {
                    return;
                }
                names.clear();
                for (PaiNewTopicEntity.DataEntity topic : response.getData()) {
                    names.add(topic.getName());
                }
                topicAdapter.notifyDataSetChanged();
                // Example: keyword "cat" with results "cats" and "catlover" shows the create text;
                // if "cat" is among the results, or the keyword is empty, it is hidden.
                boolean isNew = !TextUtils.isEmpty(keyword) && !names.contains(keyword);
                createText.setVisibility(isNew ? View.VISIBLE : View.GONE);
                createText.setText("#" + keyword + "#（新话题）");
            }
        };
        if (TextUtils.isEmpty(asked)) {
            // Both branches ask only for page 1; no further pages are loaded on this screen.
            topicApi.fetchPostTopics(1, callback);
        } else {
            topicApi.searchPostTopics(asked, 1, callback);
        }
    }

    private void sendTopic(String name) {
        Intent result = new Intent();
        result.putExtra("pai_name", "#" + name + "#");
        setResult(RESULT_OK, result);
        finish();
    }
}
