/*
 * A top-anchored payment dialog that shows an amount and a PayPwdEditText filled from an on-screen
 * keypad of ten digit views plus a delete button. Each keypad tap rebuilds the text through
 * appendDigit and asks the edit text to redraw; callers read the entry through getPwdEditText.
 * Every dismiss, whether from the close button or elsewhere, clears the entered digits first.
 * Tapping outside the dialog does not close it.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.PayPwdEditText;

/**
 *
 * 获取密码的对话框
 */
public class PayPasswordDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private RelativeLayout root;
    private TextView moneyView;
    private LinearLayout closeLayout;
    private PayPwdEditText pwdEditText;
    private TextView[] numberViews;
    private ImageView deleteView;
    private String emptyText = "";

    public PayPasswordDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_my_pay, null);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(ResourceUtil.getScreenWidth(this.context), WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        moneyView = (TextView) root.findViewById(R.id.tv_money);
        closeLayout = (LinearLayout) root.findViewById(R.id.ll_close);
        pwdEditText = (PayPwdEditText) root.findViewById(R.id.ppe_pwd);
        // Index i holds the view for digit i, looked up from the ids tv_text_0 through tv_text_9.
        numberViews = new TextView[10];
        numberViews[0] = (TextView) root.findViewById(R.id.tv_text_0);
        numberViews[1] = (TextView) root.findViewById(R.id.tv_text_1);
        numberViews[2] = (TextView) root.findViewById(R.id.tv_text_2);
        numberViews[3] = (TextView) root.findViewById(R.id.tv_text_3);
        numberViews[4] = (TextView) root.findViewById(R.id.tv_text_4);
        numberViews[5] = (TextView) root.findViewById(R.id.tv_text_5);
        numberViews[6] = (TextView) root.findViewById(R.id.tv_text_6);
        numberViews[7] = (TextView) root.findViewById(R.id.tv_text_7);
        numberViews[8] = (TextView) root.findViewById(R.id.tv_text_8);
        numberViews[9] = (TextView) root.findViewById(R.id.tv_text_9);
        deleteView = (ImageView) root.findViewById(R.id.iv_text_delete);
        pwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.color_999999, R.color.color_222222, 30);
        bindListeners();
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // Every keypad view shares this dialog as its listener, and onClick tells them apart by
        // view id.
        for (int i = 0; i < numberViews.length; i++) {
            numberViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close: {
                //关闭
                dismiss();
                break;
            }
            case R.id.tv_text_1: {
                //1
                appendDigit(1);
                break;
            }
            case R.id.tv_text_2: {
                //2
                appendDigit(2);
                break;
            }
            case R.id.tv_text_3: {
                //3
                appendDigit(3);
                break;
            }
            case R.id.tv_text_4: {
                //4
                appendDigit(4);
                break;
            }
            case R.id.tv_text_5: {
                //5
                appendDigit(5);
                break;
            }
            case R.id.tv_text_6: {
                //6
                appendDigit(6);
                break;
            }
            case R.id.tv_text_7: {
                //7
                appendDigit(7);
                break;
            }
            case R.id.tv_text_8: {
                //8
                appendDigit(8);
                break;
            }
            case R.id.tv_text_9: {
                //9
                appendDigit(9);
                break;
            }
            case R.id.tv_text_0: {
                //0
                appendDigit(0);
                break;
            }
            case R.id.iv_text_delete: {
                //删除
                appendDigit(-1);
                break;
            }
        }
    }

    /**
     * Reads the current text, builds the new text and writes it back, then calls refreshText so
     * the custom view redraws. A digit is appended as text, so "12" with 3 becomes "123". A
     * negative digit drops the last character, so "123" becomes "12". On empty text it returns
     * without touching the view.
     */
    private void appendDigit(int digit){
        String content = pwdEditText.getEditText().getText().toString();
        String ret;
        if (digit<0){
            //删除一个字符
            if (TextUtils.isEmpty(content)){
                return;
            }
            ret = content.substring(0,content.length()-1);
        } else {
            ret = content.concat(String.valueOf(digit));
        }
        pwdEditText.getEditText().setText(ret);
        pwdEditText.refreshText();
    }


    /**
     * Shows the amount with a yuan sign and two decimals, so 12.5 becomes ￥12.50. String.format
     * uses the default locale here.
     */
    public void setMoney(float money){
        moneyView.setText(String.format("￥%.2f",money));
    }

    /**
     * Callers read the entered password from this view. It is cleared whenever the dialog is
     * dismissed, so read it before dismissing.
     */
    public PayPwdEditText getPwdEditText(){
        return pwdEditText;
    }

    @Override
    public void dismiss() {
        // Clears the digits before calling super, so a reopened dialog starts empty.
        clearPassword();
        super.dismiss();
    }

    private void clearPassword() {
        pwdEditText.clearText();
    }
}
