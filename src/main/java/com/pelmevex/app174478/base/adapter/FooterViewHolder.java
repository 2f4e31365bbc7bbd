/*
 * Holds the footer row of a paged list and, from a state number, shows one of its three children:
 * progress, no-more text or retry text. The retry text is wired to send message 1 to the caller's
 * Handler.
 */
package com.pelmevex.app174478.base.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;

/**
 * The footer row (item_footer) that ends a paged list.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    View footerView;
    ProgressBar progressBar;
    TextView noMoreText;
    TextView retryText;

    public FooterViewHolder(View itemView) {
        super(itemView);
        footerView = itemView;
        progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
        noMoreText = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
        retryText = (TextView) itemView.findViewById(R.id.tv_footer_again);
    }

    /**
     * Shows the footer state: 1 loading, 2 no more, 3 tap to retry (which sends message 1 to the
     * handler); any other value hides the footer.
     */
    public void bind(int footerState, final Handler handler) {
        // Made visible first, because a state outside 1–3 may have hidden this recycled row on an
        // earlier bind.
        footerView.setVisibility(View.VISIBLE);
        switch (footerState) {
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                noMoreText.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                noMoreText.setVisibility(View.VISIBLE);
                retryText.setVisibility(View.GONE);
                break;
            case 3:
                progressBar.setVisibility(View.GONE);
                noMoreText.setVisibility(View.GONE);
                retryText.setVisibility(View.VISIBLE);
                break;
            default:
                // Only the row is hidden and its children keep their last visibility, so each
                // valid state sets all three children.
                footerView.setVisibility(View.GONE);
                break;
        }
        // Set on every bind, whatever the state, so a tap always goes to the handler from the
        // latest bind.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
    }
}
