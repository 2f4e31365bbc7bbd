/*
 * Presents a full-screen new-gift dialog fragment whose button text and action depend on whether
 * the user is logged in. onCreateDialog supplies a themed Dialog, onCreateView inflates and binds
 * the layout and then fills labels and listeners, and onStart sizes and styles the window. A tap
 * while logged in opens NewGiftGetDialog with the gift string and mall URL. Otherwise those two
 * values are stored on MyApplication as a JudgeNewGiftEntity.DataEntity and the login screen
 * opens.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.entity.gold.JudgeNewGiftEntity;
import com.pelmevex.app174478.util.StringUtils;

public class NewGiftDialog extends DialogFragment {
    /**
     * Passed on unchanged, either as NewGiftGetDialog's gold number or inside the entity saved
     * before login; it may be null.
     */
    private String giftBackStr;
    private String mallUrl;
    @BindView(R.id.btn_login_get)
    Button btnLoginGet;
    @BindView(R.id.imv_close)
    ImageView imv_close;
    @BindView(R.id.tv_gold_num)
    TextView tv_gold_num;
    @BindView(R.id.tv_gold_name)
    TextView tv_gold_name;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default dialog so the fragment uses R.style.DialogTheme.
        return new Dialog(getContext(), R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a non-null container the layout is attached to it and the container itself is
        // returned; ButterKnife then searches from that returned view.
        View view = View.inflate(getContext(), R.layout.dialog_new_gift, container);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Login state is read once here, so the label does not change if login changes while the
        // dialog is open; the click handler reads it again at tap time.
        if (MyApplication.getInstance()
                .isLogin()) {
            btnLoginGet.setText("立即领取");
        } else {
            btnLoginGet.setText("登录领取");
        }

        // Both the settings entity and its gold name are checked, so the layout's default text
        // stays when either is missing or empty.
        if (MyApplication.getInstance().getBaseSettingEntity() != null && !StringUtils.isEmpty(
                MyApplication.getInstance().getBaseSettingEntity().getGold_name())) {
            tv_gold_name.setText(
                    MyApplication.getInstance().getBaseSettingEntity().getGold_name());
        }

        setListeners();
    }

    private void setListeners() {
        imv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through the Dialog object directly, whereas the login button below calls
                // the fragment's dismiss.
                getDialog().dismiss();
            }
        });
        btnLoginGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (MyApplication.getInstance().isLogin()) {
                    NewGiftGetDialog.Factory.create()
                            .setGoldNum(giftBackStr)
                            .setMallUrl(mallUrl)
                            .showDialog(getFragmentManager());
                } else {
                    JudgeNewGiftEntity.DataEntity entity = new JudgeNewGiftEntity.DataEntity();
                    entity.setGift_back_str(giftBackStr);
                    entity.setMall_url(mallUrl);
                    // Stored on the application singleton rather than in the Intent; LoginActivity
                    // is started with no extras.
                    MyApplication.getInstance().setJudgeNewData(entity);
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Runs after super.onStart, which shows the dialog and makes its window available. The
        // window is sized to the full display in pixels, and the color-0 drawable is fully
        // transparent, so only the layout shows over a background dimmed by 0.65.
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.dimAmount = 0.65f;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setWindowAnimations(R.style.new_gift_dialog_anim);

    }
}
