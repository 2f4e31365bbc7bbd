/*
 * Bottom sheet dialog with a first option row (a label and a hint inside one clickable layout), a
 * second option and a cancel row. Setup follows the same order as BottomOptionDialog: inflate
 * bottom_publish_dialog, make cancel dismiss, then size the window to screen width at the bottom
 * with dimming. No text setter exists, so the row labels come from the layout, and show hides
 * whichever label is empty together with its divider.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;

public class BottomPublishDialog extends Dialog {

    private TextView firstText;
    private LinearLayout firstLayout;
    private TextView firstHintText;
    private TextView secondText;
    private TextView cancelText;
    private View firstDivider;
    private View secondDivider;

    private Context context;

    public BottomPublishDialog(Context context) {
        this(context, R.style.quick_option_dialog);
    }

    public BottomPublishDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
        initWindow();
    }

    private void initView() {
        setContentView(R.layout.bottom_publish_dialog);
        firstText = (TextView) findViewById(R.id.tv_first);
        // This container, not the label, receives the first click listener, so taps on the hint
        // also count.
        firstLayout = (LinearLayout) findViewById(R.id.ll_first);
        firstHintText = (TextView) findViewById(R.id.tv_first_hint);
        secondText = (TextView) findViewById(R.id.tv_second);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        firstDivider = findViewById(R.id.divier_1);
        secondDivider = findViewById(R.id.divider_2);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void initWindow(){
        // Full screen width with wrapped height, anchored to the bottom edge.
        getWindow().setLayout(ResourceUtil.getScreenWidth(getContext()) , WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setClickListeners(View.OnClickListener firstListener, View.OnClickListener secondListener){
        // Neither listener dismisses the dialog; the caller must do so.
        firstLayout.setOnClickListener(firstListener);
        secondText.setOnClickListener(secondListener);
    }

    @Override
    public void show() {
        // Only firstText and its divider are hidden when empty; the enclosing firstLayout and the
        // hint keep their visibility.
        if(StringUtils.isEmpty(firstText.getText().toString())){
            firstText.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        }else {
            firstText.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        }

        if(StringUtils.isEmpty(secondText.getText().toString())){
            secondText.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }else {
            secondText.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
