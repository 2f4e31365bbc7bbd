/*
 * Dialog with text rows from dialog_custom_item, closed by a tap outside it. setTexts fills the
 * first two rows and hides the third. The second row takes a listener through
 * setSecondClickListener, while the first is reached through its getter.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class ThreeTextDialog extends Dialog {

    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;

    public ThreeTextDialog(Context context) {
        super(context, R.style.DialogTheme);
        initView();
    }

    public ThreeTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_custom_item);
        firstText = (TextView) findViewById(R.id.text_1);
        secondText = (TextView) findViewById(R.id.text_2);
        thirdText = (TextView) findViewById(R.id.text_3);
        setCanceledOnTouchOutside(true);
    }

    public void setTexts(String firstStr, String secondStr) {
        firstText.setText(firstStr);
        secondText.setText(secondStr);
        // Hidden on every setTexts call, and nothing here shows it again.
        thirdText.setVisibility(View.GONE);
    }

    public TextView getFirstText() {
        return firstText;
    }

    public TextView getSecondText() {
        return secondText;
    }

    public void setSecondClickListener(View.OnClickListener clickListener){
        secondText.setOnClickListener(clickListener);
    }

}
