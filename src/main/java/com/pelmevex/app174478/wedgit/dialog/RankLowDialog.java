/*
 * A two-button notice dialog built on BaseDialog. The left button dismisses it, and
 * setRightButtonUrl gives the right button its action: opening WebviewActivity with an optional
 * "url" extra. setDescription and setRightButtonUrl write to bound views and return this for
 * chaining from Factory.create, so the views must be bound before either is called. Until
 * setRightButtonUrl runs, this class attaches no listener to the right button.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.base.BaseDialog;
import com.pelmevex.app174478.util.StringUtils;

public class RankLowDialog extends BaseDialog {
    Context dialogContext;

    @BindView(R.id.btn_left)
    Button btn_left;
    @BindView(R.id.btn_right)
    Button btn_right;
    @BindView(R.id.tv_des)
    TextView tv_des;

    public RankLowDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rank_low;
    }

    public static class Factory {

        public static RankLowDialog create(Context context) {
            return new RankLowDialog(context);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The right button starts its activity through dialogContext, which is set here and not in the
        // constructor.
        dialogContext = getContext();
    }

    @Override
    protected void initListeners() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public RankLowDialog setDescription(String description) {
        // Prefixing "" makes a null description show as the text "null".
        tv_des.setText(""+description);
        return this;
    }

    public RankLowDialog setRightButtonUrl(final String url) {

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialogContext is read at click time, so initData must have run by then.
                Intent intent = new Intent(dialogContext, WebviewActivity.class);
                // A null or empty url, as StringUtils.isEmpty judges it, leaves the extra out
                // entirely.
                if (!StringUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                }
                dialogContext.startActivity(intent);
                // The activity is started before the dialog dismisses.
                dismiss();
            }
        });
        return this;
    }
}
