package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;

/**
 * Status layer laid over a page: a loading spinner, a failure message (tap to retry) or an empty
 * message with an icon. It starts hidden; dismissing it hides the whole layer again and uncovers
 * the page underneath.
 * <p>
 * The boolean of showLoading/showFailed/showEmpty tells whether the top title bar of the page is
 * left uncovered (true) or the layer covers the page from its top offset (false). The top offset
 * is the status bar height given to the constructor plus setPaddingTop.
 */
public class LoadingLayout extends FrameLayout {

    private static final int TITLE_BAR_HEIGHT_DP = 50;

    private int statusBarHeight;
    private int paddingTop;
    private boolean keepTitleBar;
    private int offsetTop = -1;
    private boolean loadingEnabled = true;

    private FrameLayout panel;
    private ProgressBar progressBar;
    private TextView failedText;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private View.OnClickListener onFailedClickListener;
    private View.OnClickListener onEmptyClickListener;

    public LoadingLayout(Context context) {
        this(context, 0);
    }

    public LoadingLayout(Context context, int statusBarHeight) {
        super(context);
        this.statusBarHeight = statusBarHeight;
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Context context = getContext();

        panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // The panel swallows touches so the page underneath cannot be used while it shows. A tap
        // on a failure retries, a tap on an empty state goes to the empty listener, any other tap
        // to the layer's own click listener.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failedText.getVisibility() == VISIBLE && onFailedClickListener != null) {
                    onFailedClickListener.onClick(LoadingLayout.this);
                } else if (emptyLayout.getVisibility() == VISIBLE && onEmptyClickListener != null) {
                    onEmptyClickListener.onClick(LoadingLayout.this);
                } else {
                    // A click listener set on the layer itself.
                    performClick();
                }
            }
        });
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        failedText = new TextView(context);
        failedText.setGravity(Gravity.CENTER);
        failedText.setTextColor(Color.parseColor("#999999"));
        failedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        failedText.setText(R.string.loading_failed);
        int pad = dp2px(24);
        failedText.setPadding(pad, pad, pad, pad);
        panel.addView(failedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyLayout.setPadding(pad, pad, pad, pad);
        emptyIcon = new ImageView(context);
        emptyLayout.addView(emptyIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(Color.parseColor("#999999"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp2px(12);
        emptyLayout.addView(emptyText, textParams);
        panel.addView(emptyLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        showPart(progressBar);
        updatePanelTop();
        // Hidden until a state is asked for, so pages that never use it stay uncovered.
        setVisibility(GONE);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void updatePanelTop() {
        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        if (offsetTop >= 0) {
            params.topMargin = statusBarHeight + offsetTop;
        } else {
            params.topMargin = statusBarHeight + paddingTop + (keepTitleBar ? dp2px(TITLE_BAR_HEIGHT_DP) : 0);
        }
        panel.setLayoutParams(params);
    }

    private void showPart(View part) {
        progressBar.setVisibility(part == progressBar ? VISIBLE : GONE);
        failedText.setVisibility(part == failedText ? VISIBLE : GONE);
        emptyLayout.setVisibility(part == emptyLayout ? VISIBLE : GONE);
    }

    private void showState(View part, boolean keepTitleBar) {
        this.keepTitleBar = keepTitleBar;
        this.offsetTop = -1;
        updatePanelTop();
        showPart(part);
        setVisibility(VISIBLE);
        bringToFront();
    }

    /**
     * Extra top offset (pixels) of the layer, e.g. to keep a fragment's own title bar uncovered.
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        updatePanelTop();
    }

    public void setOnFailedClickListener(View.OnClickListener listener) {
        this.onFailedClickListener = listener;
    }

    public void setOnEmptyClickListener(View.OnClickListener listener) {
        this.onEmptyClickListener = listener;
    }

    // ---- loading ----

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean keepTitleBar) {
        if (!loadingEnabled) {
            return;
        }
        showState(progressBar, keepTitleBar);
    }

    public void showLoadingView() {
        showLoading(false);
    }

    public void showLoadingView(boolean keepTitleBar) {
        showLoading(keepTitleBar);
    }

    public void startLoading() {
        showLoading(false);
    }

    public void startLoading(boolean keepTitleBar) {
        showLoading(keepTitleBar);
    }

    /**
     * Shows the spinner while a list is (re)loaded.
     */
    public void setRefreshing(boolean keepTitleBar) {
        showLoading(keepTitleBar);
    }

    /**
     * Shows the spinner again after a failure, e.g. when the retry is tapped.
     */
    public void showRetryLoading() {
        showLoading(keepTitleBar);
    }

    /**
     * false hides the layer; true shows the spinner.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading(keepTitleBar);
        } else {
            dismissLoadingView();
        }
    }

    public void setLoadingVisible(boolean visible) {
        setLoading(visible);
    }

    /**
     * With false the spinner is never shown (it is hidden now if it shows); failure, empty and
     * content states still work.
     */
    public void setLoadingEnabled(boolean enabled) {
        this.loadingEnabled = enabled;
        if (!enabled && getVisibility() == VISIBLE && progressBar.getVisibility() == VISIBLE) {
            dismissLoadingView();
        }
    }

    // ---- failure ----

    public void showFailed() {
        showFailed(false);
    }

    public void showFailed(boolean keepTitleBar) {
        showState(failedText, keepTitleBar);
    }

    public void showFailedView(boolean keepTitleBar) {
        showFailed(keepTitleBar);
    }

    public void showError() {
        showFailed(false);
    }

    public void showError(boolean keepTitleBar) {
        showFailed(keepTitleBar);
    }

    public void showErrorView() {
        showFailed(false);
    }

    public void showNetworkFailed() {
        showFailed(false);
    }

    // ---- empty ----

    public void showEmpty() {
        showEmpty(0, "", false);
    }

    public void showEmpty(boolean keepTitleBar) {
        showEmpty(0, "", keepTitleBar);
    }

    public void showEmpty(String message, boolean keepTitleBar) {
        showEmpty(0, message, keepTitleBar);
    }

    public void showEmpty(int iconRes, String message) {
        showEmpty(iconRes, message, false);
    }

    public void showEmpty(int iconRes, String message, boolean keepTitleBar) {
        setEmptyContent(iconRes, message, keepTitleBar);
        showState(emptyLayout, keepTitleBar);
    }

    /**
     * Shows the empty state below the first topOffset pixels of the page (e.g. a search bar
     * that stays usable).
     */
    public void showEmpty(int iconRes, String message, int topOffset) {
        setEmptyContent(iconRes, message, false);
        showState(emptyLayout, false);
        this.offsetTop = Math.max(0, topOffset);
        updatePanelTop();
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showEmptyView(int iconRes, String message) {
        showEmpty(iconRes, message, false);
    }

    public void showEmptyWithMessage(int iconRes, String message) {
        showEmpty(iconRes, message, false);
    }

    /**
     * Sets the icon and message of the empty state. If the layer is up it switches to that state.
     */
    public void setEmptyContent(int iconRes, String message, boolean keepTitleBar) {
        if (iconRes != 0) {
            emptyIcon.setImageResource(iconRes);
            emptyIcon.setVisibility(VISIBLE);
        } else {
            emptyIcon.setImageDrawable(null);
            emptyIcon.setVisibility(GONE);
        }
        emptyText.setText(message == null ? "" : message);
        if (getVisibility() == VISIBLE) {
            this.keepTitleBar = keepTitleBar;
            updatePanelTop();
            showPart(emptyLayout);
        }
    }

    // ---- dismiss ----

    public void dismissLoadingView() {
        setVisibility(GONE);
    }

    public void dismissLoading() {
        dismissLoadingView();
    }

    public void hideLoading() {
        dismissLoadingView();
    }

    public void showContent() {
        dismissLoadingView();
    }

    /**
     * True while any state (loading, failure or empty) covers the page.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
