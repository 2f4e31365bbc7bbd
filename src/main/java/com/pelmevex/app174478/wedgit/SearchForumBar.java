package com.pelmevex.app174478.wedgit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;

/**
 * Search bar of the forum search page (its children come from the layout): back (rl_finish) closes
 * the page, the keyword box (et_search) and its search button (tv_search, or the keyboard's search
 * key) hand the trimmed keyword to the listener.
 */
public class SearchForumBar extends LinearLayout {

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    private EditText keywordText;
    private OnSearchListener listener;

    public SearchForumBar(Context context) {
        super(context);
    }

    public SearchForumBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchForumBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        keywordText = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.rl_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the keyword in the box (a keyword of the history).
     */
    public void setKeyword(String keyword) {
        keywordText.setText(keyword);
        keywordText.setSelection(keyword.length());
    }

    private void search() {
        if (listener != null) {
            listener.onSearch(keywordText.getText().toString().trim());
        }
    }
}
