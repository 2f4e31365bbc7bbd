/*
 * Edits the personal declaration passed in the "DECLARATION" extra and hands the result back by
 * posting a PublishDraft on the application bus. The text watcher shows a count of the form (n/60)
 * and stores the latest text in currentText, which sendDeclarationResult reads. Leaving through
 * the finish view or the back key posts the current text and finishes.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.publish.draft.PublishDraft;
import com.pelmevex.app174478.util.LogUtil;

/**
 * 个人宣言
 */
public class DeclarationActivity extends BaseActivity {


    @BindView(R.id.rl_finish)
    LinearLayout rl_finish;
    @BindView(R.id.et_declaration)
    EditText et_declaration;
    @BindView(R.id.tv_count)
    TextView tv_count;
    private String currentText;
    private String declarationText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_declaration);
        setSlidrCanBack();
        ButterKnife.bind(this);
        declarationText = getIntent().getStringExtra("DECLARATION");
        // A missing extra becomes an empty string, so the count starts at (0/60); an initial
        // "hello" would show (5/60).
        if (declarationText == null) {
            declarationText = "";
        }
        et_declaration.setText(declarationText);
        tv_count.setText("(" + declarationText.length() + "/60)");
        initViews();
    }

    private void initViews() {
        // Seeded with the initial text, so submitting without edits still sends it.
        currentText = et_declaration.getText().toString();

        et_declaration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.debug(charSequence.toString() + charSequence.toString().length());
                tv_count.setText("(" + charSequence.toString().length() + "/60)");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                currentText = editable.toString();
            }
        });
    }

    /**
     * No id is given here; the binding class attaches rl_finish's clicks to this method.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:    //完成
                onSubmit();
                break;
        }
    }

    private void onSubmit() {
        sendDeclarationResult();
    }

    private void sendDeclarationResult() {
        declarationText = currentText;
        PublishDraft publishDraft = new PublishDraft();
        // The text travels as the draft's title, with its count set to 10.
        publishDraft.setCount(10);
        publishDraft.setTitle(currentText);
        MyApplication.getBus().post(publishDraft);
        finish();
    }




    @Override
    public void onBackPressed() {
        onSubmit();
    }


    @Override
    protected void setupBeforeCreate() {

    }
}
