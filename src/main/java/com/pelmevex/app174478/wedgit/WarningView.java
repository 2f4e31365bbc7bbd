/*
 * Banner that slides down into place to show a warning message, stays for two seconds, then slides
 * back up and becomes GONE. The handler and both animations are made on the first showWarning. The
 * two animation listeners coordinate through showAnimation.hasEnded, so a banner shown again
 * during the wait or the slide-out is not hidden by the earlier cycle. setStyle removes all
 * children and inflates one of two layouts, rebinding warningText, so text set before it is lost.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class WarningView extends RelativeLayout {

    private Context context;

    /** 显示动画 */
    private Animation showAnimation;
    /** 消失动画 */
    private Animation hideAnimation;
    /**
     * Created on the first showWarning and used to delay the slide-out.
     */
    private Handler handler;
    /** 警告信息 */
    private TextView warningText;

    public WarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public WarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WarningView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with this view as the parent, so the layout's views are attached directly here.
        LayoutInflater.from(context).inflate(R.layout.warning_view, this);
        warningText = (TextView) findViewById(R.id.warning_text);
    }

    /**
     * Style 2 uses warning_view2; 1 and any other value use warning_view.
     */
    public void setStyle(int style){
        removeAllViews();
        switch (style){
            case 1:
                LayoutInflater.from(context).inflate(R.layout.warning_view, this);
                warningText = (TextView) findViewById(R.id.warning_text);
                break;
            case 2:
                LayoutInflater.from(context).inflate(R.layout.warning_view2, this);
                warningText = (TextView) findViewById(R.id.warning_text);
                break;
            default:
                LayoutInflater.from(context).inflate(R.layout.warning_view, this);
                warningText = (TextView) findViewById(R.id.warning_text);
                break;
        }
    }

    /***
     * 显示警告消息
     *
     * @param msg 警告消息文本
     */
    public void showWarning(String msg) {
        warningText.setText(msg);
        // The null check also gates animation setup, so both animations exist from the first call
        // on.
        if (handler == null) {
            handler = new Handler();
            initAnimations();
        }
        // When the banner is already visible and not sliding out, only the text changes, and the
        // pending hide still runs on its own schedule.
        if (getVisibility() != View.VISIBLE
                || (getAnimation() == hideAnimation && !hideAnimation.hasEnded())) {
            startAnimation(showAnimation);
        }
    }

    /***
     * 初始化显示、消失动画
     */
    private void initAnimations() {
        // Y moves from -1 to 0 of the view's own height, from fully above its position down into
        // place, over 500 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0F);
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Becoming visible at the start lets the view stay GONE between warnings and still
                // appear for the slide-in.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hide is scheduled 2000 ms after the slide-in finishes, and each completed
                // slide-in posts its own delayed hide.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // If a new slide-in has started within those two seconds, hasEnded is
                        // false and this hide is skipped.
                        if (showAnimation.hasEnded()) {
                            startAnimation(hideAnimation);
                        }
                    }
                }, 2000);
            }
        });

        // Y moves from 0 to -1 of the view's own height, sliding the banner up out of place in 400
        // ms.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, -1);
        hideAnimation.setDuration(400);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only when no slide-in is running: a showWarning during the slide-out restarts
                // showAnimation, and then the view must stay visible.
                if (showAnimation.hasEnded()) {
                    setVisibility(View.GONE);
                }
            }
        });
    }
}
