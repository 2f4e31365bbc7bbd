/*
 * Shows the gift-received dialog. Callers chain setGoldNum and setMallUrl on a new instance from
 * Factory.create and then call showDialog. The overridden hooks give BaseDialogFragment the layout
 * id, window setup, data fill and listeners. initData reads goldNum, so setGoldNum must come
 * before that hook runs, while mallUrl is read only when the button is tapped.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseDialogFragment;
import com.pelmevex.app174478.util.ResourceUtil;
import com.zhy.autolayout.AutoLinearLayout;

public class NewGiftGetDialog extends BaseDialogFragment {

    @BindView(R.id.imv_close)
    ImageView imvClose;
    @BindView(R.id.imv_gift)
    ImageView imvGift;
    @BindView(R.id.tx_gold_num)
    TextView txGoldNum;
    @BindView(R.id.btn_login_get)
    Button imvEnterShop;
    @BindView(R.id.ll_gold)
    AutoLinearLayout llGold;

    private String mallUrl;
    private String goldNum;

    public static class Factory {

        public static NewGiftGetDialog create() {
            return new NewGiftGetDialog();
        }
    }

    @Override
    protected void setupDialog(Dialog dialog) {
        // Fills the whole display with a transparent background and a 0.65 dim behind, the same
        // window setup NewGiftDialog.onStart applies.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        dialog.getWindow()
                .setLayout(dm.widthPixels, dm.heightPixels);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow()
                .getAttributes();
        layoutParams.dimAmount = 0.65f;
        dialog.getWindow()
                .setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_gift_get;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Concatenating with "" turns a null goldNum into the text "null" instead of throwing.
        txGoldNum.setText(""+goldNum);
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Shown under the tag "newGiftGet" in the given manager.
        this.show(fragmentManager, "newGiftGet");
    }

    @Override
    protected void initListeners() {
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imvEnterShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL before dismissing; mallUrl is whatever setMallUrl last stored,
                // possibly null.
                ResourceUtil.openUrl(getContext(),mallUrl);
                dismiss();
            }
        });
    }

    /**
     * Returns this so the calls can chain from Factory.create.
     */
    public NewGiftGetDialog setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
        return this;
    }

    public NewGiftGetDialog setGoldNum(String goldNum) {
        this.goldNum = goldNum;
        return this;
    }
}
