/*
 * Bottom sheet dialog offering up to two text options above a cancel row. The constructor inflates
 * bottom_dialog, makes cancel dismiss the dialog, then stretches the window to the screen width,
 * pins it to the bottom and dims what lies behind. Callers set the two labels with setTexts and
 * attach actions with setClickListeners. show then hides any option whose text is empty, together
 * with its divider, so labels must be set before show is called.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;

public class BottomOptionDialog extends Dialog {

    private TextView firstText;
    private TextView secondText;
    private TextView cancelText;
    private View firstDivider;
    private View secondDivider;

    private Context context;

    public BottomOptionDialog(Context context) {
        // Delegates with the quick_option_dialog style so both constructors share one setup path.
        this(context, R.style.quick_option_dialog);
    }

    public BottomOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
        initWindow();
    }

    private void initView() {
        setContentView(R.layout.bottom_dialog);
        firstText = (TextView) findViewById(R.id.tv_first);
        secondText = (TextView) findViewById(R.id.tv_second);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        firstDivider = findViewById(R.id.divier_1);
        secondDivider = findViewById(R.id.divider_2);
        // Cancel is the only row that closes the dialog by itself.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void initWindow(){
        // Full screen width and a height that wraps the rows, so the sheet spans the bottom edge.
        getWindow().setLayout(ResourceUtil.getScreenWidth(getContext()) , WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setTexts(String first, String second) {
        firstText.setText(first);
        secondText.setText(second);
    }

    /**
     * Listeners go on the text views themselves and do not dismiss the dialog, so a listener that
     * should close it must call dismiss.
     */
    public void setClickListeners(View.OnClickListener firstListener, View.OnClickListener secondListener){
        firstText.setOnClickListener(firstListener);
        secondText.setOnClickListener(secondListener);
    }

    @Override
    public void show() {
        // Visibility is worked out again on every show, so clearing a label and showing again
        // hides a row shown earlier; for example setTexts("Camera", "") leaves only the first
        // option and cancel.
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
