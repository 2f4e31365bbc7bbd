/*
 * Hosts a reward screen where the user tips another user's post in cash, gold or both, depending
 * on flags in a RewardDataEntity passed in the launching intent. The user either taps one of five
 * preset amount steps or types an amount, and the code keeps at most one of these active through
 * selectedIndex and the listeners on the input field. getRewardAmount is the single source of the
 * amount and returns negative codes for "nothing chosen" or "unparseable"; both the button state
 * and the submit checks read it. On submit, RewardApi sends the request, and the result is
 * broadcast as a PaiReplyDraft on the application bus. A cash success also opens PayActivity with
 * the returned payment info.
 */
package com.pelmevex.app174478.activity.Pai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.RewardApi;
import com.pelmevex.app174478.activity.My.wallet.PayActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.editor.PaiReplyDraft;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.gold.ResultGoldLevelEntity;
import com.pelmevex.app174478.entity.pai.PaiDetailsEntity;
import com.pelmevex.app174478.entity.reward.RewardDataEntity;
import com.pelmevex.app174478.entity.reward.RewardResultEntity;
import com.pelmevex.app174478.util.IndicatorUtils;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 帖子打赏页面
 */
public class RewardActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Intent extra key under which the launcher must put a RewardDataEntity; initData casts it
     * without a null check.
     */
    public static final String DATA = "data";
    //金币
    public static final int TYPE_FORUM = 1;
    /**
     * TYPE_FORUM is the gold reward type and TYPE_PAI the cash type; rewardType holds one of them
     * and is sent as the request's type, and getRewardAmount compares it against the literal 1.
     */
    public static final int TYPE_PAI = 2;
    public static final int TYPE_LINK = 3;

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.imv_finish)
    ImageView imvFinish;
    @BindView(R.id.btn_finish)
    RelativeLayout btnFinish;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sdv_user_head)
    SimpleDraweeView sdvUserHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_reward_publish)
    TextView tvRewardPublish;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.et_gold_num)
    EditText etGoldNum;
    @BindView(R.id.ll_et_gold_num)
    LinearLayout llEtGoldNum;
    @BindView(R.id.et_reward_des)
    EditText etRewardDes;
    @BindView(R.id.btn_reward)
    Button btnReward;
    /**
     * The three lists are parallel: index i in each refers to the same step box, and to
     * goldSteps[i] / cashSteps[i].
     */
    @BindViews({R.id.ll_gold_num_0, R.id.ll_gold_num_1, R.id.ll_gold_num_2, R.id.ll_gold_num_3, R.id.ll_gold_num_4})
    List<LinearLayout> llGoldNums;
    @BindViews({R.id.tv_gold_num_0, R.id.tv_gold_num_1, R.id.tv_gold_num_2, R.id.tv_gold_num_3, R.id.tv_gold_num_4})
    List<TextView> tvSteps;
    @BindViews({R.id.tv_gold_cash_name_0, R.id.tv_gold_cash_name_1, R.id.tv_gold_cash_name_2, R.id.tv_gold_cash_name_3, R.id.tv_gold_cash_name_4})
    List<TextView> tvGoldCashNames;



    /**
     * 金币档位
     */
    private float[] goldSteps; //金币档位
    /**
     * Step values come from the intent, and index i is shown in step box i, so the arrays are read
     * with indices 0 to 4.
     */
    private float[] cashSteps; //现金档位
    /**
     * 控件被选中的档位索引,若是-1表示没有选中控件档位
     */
    private int selectedIndex = -1;
    /**
     * 最大小数位数
     */
    private int maxDecimals = 2;

    /**
     * Created once in initData(Bundle) and reused for every submit.
     */
    private RewardApi<RewardResultEntity> rewardRequest;
    /**
     * Set by switchToCash/switchToGold and read when choosing which step array to use and when
     * sending the request.
     */
    private int rewardType; //打赏类型

    private int targetTid; //目标 tid
    private int targetType; //目标类型
    private String targetLink;// 目标链接
    private int targetSource; //目标来源
    private int toUid; //被打赏用户 uid
    private String desc;//描述
    private String faceUrl;//用户头像
    private String userName;//用户名
    /**
     * Starts as the hint shown in the description field and is replaced by the typed text when the
     * user writes one, so the request always carries some text.
     */
    private String defaultReply;//评论内容
    /**
     * Together these choose the layout in initView: both show tabs, cash alone hides them, and any
     * other combination falls to gold.
     */
    private boolean openCash = false;
    private boolean openGold = true;
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set and the views bound before initData/initView touch any bound
        // field, and the data must be read before initView fills the views.
        setContentView(R.layout.activity_reward);
        ButterKnife.bind(this);
        setSlidrCanBack();
        rewardRequest = new RewardApi<RewardResultEntity>();
        initData();
        initView();
        initListeners();

    }

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.setStatusBarStyle(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing extra makes rewardData null and the next line throws, so the screen cannot
        // open without DATA.
        RewardDataEntity rewardData = (RewardDataEntity) getIntent().getSerializableExtra(DATA);
        goldSteps = rewardData.getGoldStep();
        cashSteps = rewardData.getCashStep();
        targetTid = rewardData.getTargetTid();
        targetType = rewardData.getTargetType();
        targetLink = rewardData.getTargetLink();
        targetSource = rewardData.getTargetSource();
        toUid = rewardData.getToUid();
        desc = rewardData.getDesc();
        faceUrl = rewardData.getFaceUrl();
        userName = rewardData.getUserName();
        defaultReply = rewardData.getDefaultReply();
        openGold = rewardData.isOpenGold();
        openCash = rewardData.isOpenCash();

    }

    /**
     * 配置头部信息
     */
    private void initView() {
        // An empty avatar URL leaves the image view at its default.
        if (!StringUtils.isEmpty(faceUrl)) {
            sdvUserHead.setImageURI(Uri.parse(faceUrl));
        }
        tvUserName.setText(userName);
        tvRewardPublish.setText("" + desc);
        etRewardDes.requestFocus();
        etRewardDes.setHint("" + defaultReply);
        // The cash tab is added first, so tab position 0 means cash and position 1 means gold,
        // which onTabSelected relies on.
        if(openCash&&openGold){//既有金币打赏，又有现金打赏
            TabLayout.Tab tabPai = tabLayout.newTab();
            TabLayout.Tab tabForum = tabLayout.newTab();
            tabPai.setText("现金打赏");
            tabForum.setText(MyApplication.getInstance().getGoldLevelEntity().getGold_name()+"打赏");
            tabLayout.addTab(tabPai);
            tabLayout.addTab(tabForum);
            IndicatorUtils.setIndicator(context,tabLayout, 40, 40);
            fillCashSteps();
            rewardType =TYPE_PAI;
            // The listener is registered after the tabs are added, so the initial tab selection
            // does not run onTabSelected; switchToCash is called directly instead.
            tabLayout.addOnTabSelectedListener(this);
            switchToCash();
        }else if(openCash){//仅现金打赏
            fillCashSteps();
            tvTitle.setText("现金打赏");
            tabLayout.setVisibility(View.GONE);
            switchToCash();
        }else {//仅金币打赏
            // This branch also runs when neither openCash nor openGold is set, so the screen then
            // behaves as gold-only.
            fillGoldSteps();
            tvTitle.setText(MyApplication.getInstance().getGoldLevelEntity().getGold_name()+"打赏");
            tabLayout.setVisibility(View.GONE);
            rewardType =TYPE_FORUM;
            switchToGold();
        }

    }

    /**
     * 填充金币数值
     */
    private void fillGoldSteps() {
        // Writes the formatted gold values into the step text views, one per array entry.
        for (int i = 0; i < goldSteps.length; i++) {
            tvSteps.get(i).setText(ResourceUtil.formatNumber(goldSteps[i]));
        }
    }

    /**
     * 填充现金数值
     */
    private void fillCashSteps() {
        // Writes cash values into the same step text views, indexed by goldSteps.length.
        for (int i = 0; i < goldSteps.length; i++) {
            tvSteps.get(i).setText(ResourceUtil.formatNumber(cashSteps[i]));
        }
    }

    /**
     * 初始化事件
     */
    private void initListeners() {
        // Each step box gets its own listener that remembers its index, so a tap on box 3 sets
        // selectedIndex to 3.
        for (int i = 0; i < tvSteps.size(); i++) {
            LinearLayout currentLayout = llGoldNums.get(i);
            currentLayout.setOnClickListener(new GoldClickListener(i,currentLayout));
        }
        // Tapping the amount field drops any step highlight and resets the step's text colours, so
        // the typed amount takes over.
        etGoldNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedIndex!=-1){
                    llGoldNums.get(selectedIndex).setBackgroundResource(R.drawable.bg_gold_reward_normal);
                    tvSteps.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                    tvGoldCashNames.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                    selectedIndex=-1;
                }
            }
        });
        // Gaining focus also clears the step selection; losing focus changes nothing, so a step
        // chosen later is handled by GoldClickListener instead.
        etGoldNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//控制点击输入框和点击选择金额按钮同时只能打开其中之一
                if (hasFocus){//打开输入金额框时，同时取消选择金额按钮
                    if(selectedIndex!=-1){
                        llGoldNums.get(selectedIndex).setBackgroundResource(R.drawable.bg_gold_reward_normal);
                        tvSteps.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                        tvGoldCashNames.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                        selectedIndex=-1;
                    }
                    updateRewardButton();
                }
            }
        });
        // Limits the typed amount to maxDecimals fractional digits and keeps the step selection
        // and button in step with the text.
        etGoldNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                //控制输入的小数位数
                String s = sequence.toString();
                // i is the position of the decimal point; s.length() - 1 - i is the number of
                // digits after it.
                int i = s.indexOf(".");
                // Example: with maxDecimals 2, typing "5" after "3.14" gives "3.145", i = 1 and 5
                // - 1 - 1 = 3 > 2, so the input is cut back.
                if (i != -1 && s.length() - 1 - i > maxDecimals) {
                    // When the new character is the last one (start 4 in "3.145"), the text is cut
                    // to i + maxDecimals + 1 = 4 characters, "3.14", and the cursor is placed at
                    // index 4.
                    if (start == s.length() - 1) {//在末尾输入，截掉多余的小数位
                        etGoldNum.setText(sequence.subSequence(0, i + maxDecimals + 1));
                        etGoldNum.setSelection(s.length() - 1);
                    } else {//在中间输入，删除刚输入的字符
                        // Otherwise only the character just typed at start is removed; for
                        // example, "9" inserted at index 2 of "3.14" gives "3.914", which goes
                        // back to "3.14". The setText call runs this watcher again on the
                        // shortened text.
                        etGoldNum.setText(sequence.subSequence(0, start).toString() + sequence.subSequence(start + 1, s.length()));
                        etGoldNum.setSelection(s.length() - 1);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {//当输入框的内容改变后，需要同时清空选中的金币档位，以及更新按钮状态
                // The check for non-empty text matters because GoldClickListener clears the field
                // with setText("") after choosing a step; that empty text reaches here and must
                // not undo the new selection.
                if (selectedIndex!=-1&&!StringUtils.isEmpty(etGoldNum.getText().toString())){
                    llGoldNums.get(selectedIndex).setBackgroundResource(R.drawable.bg_gold_reward_normal);
                    tvSteps.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                    tvGoldCashNames.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                    selectedIndex =-1;
                }
                updateRewardButton();
            }
        });
        // The row around the input field; tapping it moves focus into the field.
        llEtGoldNum.setOnClickListener(new View.OnClickListener() {//点击金币输入框想使用金币输入

            @Override
            public void onClick(View v) {//点击输入框，打开输入框，同时人工取消选中的金币档位
                // The highlight and selectedIndex are reset here, since a field that already has
                // focus fires no focus change; the button is refreshed as well.
                if(selectedIndex!=-1){
                    llGoldNums.get(selectedIndex).setBackgroundResource(R.drawable.bg_gold_reward_normal);
                    tvSteps.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                    tvGoldCashNames.get(selectedIndex).setTextColor(getResources().getColor(R.color.color_reward));
                    selectedIndex=-1;
                }
                // Requesting focus moves input into the amount field.
                etGoldNum.requestFocus();
                updateRewardButton();

            }
        });
        // Validates the amount in order before submitting; getRewardAmount is read again for each
        // check.
        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//打赏按钮发送打赏信息
                // -2 means the text could not be parsed; getRewardAmount has already shown a
                // toast, so nothing more is done.
                if (getRewardAmount()==-2.0f){
                }else if(getRewardAmount()==-1.0f){
                    Toast.makeText(RewardActivity.this,"亲，请选择金额",Toast.LENGTH_SHORT).show();
                }else if (getRewardAmount()==0.0f){
                    Toast.makeText(RewardActivity.this,"打赏金额不能为0哦 ",Toast.LENGTH_SHORT).show();
                }else if (getRewardAmount()<0.0f){
                    Toast.makeText(RewardActivity.this,"打赏金额不能小于0哦",Toast.LENGTH_SHORT).show();
                }else if (getRewardAmount()>10000.0f){
                    Toast.makeText(RewardActivity.this,"土豪请手下留情，打赏金额只能小于10000哦",Toast.LENGTH_SHORT).show();
                }else{
                    // An empty description keeps defaultReply, the hint text, as the message sent.
                    if(!StringUtils.isEmpty(etRewardDes.getText().toString())){
                        defaultReply = etRewardDes.getText().toString();
                    }
                    submitReward();

                }

            }
        });
        // Tapping the blank background hides the soft keyboard.
        llRoot.setOnClickListener(new View.OnClickListener() {//键盘收起
            @Override
            public void onClick(View v) {
                ResourceUtil.hideKeyboard(context,v);
            };
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                finish();
            };
        });
    }

    /**
     * 切换到现金打赏
     */
    private void switchToCash() {
        // Sets the type first so that later getRewardAmount calls read cashSteps; every unit label
        // becomes "元".
        rewardType = TYPE_PAI;
        for (TextView itemTitle:tvGoldCashNames){
            itemTitle.setText("元");
        }
        fillCashSteps();
        // Resets all step text to the unselected colour, since a tab switch also clears the
        // selection.
        for (int i = 0; i < goldSteps.length; i++) {
            tvSteps.get(i).setTextColor(getResources().getColor(R.color.color_reward));
            tvGoldCashNames.get(i).setTextColor(getResources().getColor(R.color.color_reward));
        }
    }

    /**
     * 切换到金币打赏
     */
    private void switchToGold() {
        rewardType = TYPE_FORUM;
        for (TextView itemTitle:tvGoldCashNames){
            itemTitle.setText(MyApplication.getInstance().getGoldLevelEntity().getGold_name());
        }
        fillGoldSteps();
        for (int i = 0; i < goldSteps.length; i++) {
            tvSteps.get(i).setTextColor(getResources().getColor(R.color.color_reward));
            tvGoldCashNames.get(i).setTextColor(getResources().getColor(R.color.color_reward));
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateRewardButton() {
        // Disables the button for 0 and for the negative codes -1 (nothing chosen) and -2
        // (unparseable); amounts over 10000 still enable it and are refused on click.
        if (getRewardAmount() <= 0) {
            btnReward.setBackgroundResource(R.drawable.btn_grey);
            btnReward.setEnabled(false);
        } else {
            btnReward.setBackgroundResource(R.drawable.btn_color_theme);
            btnReward.setEnabled(true);
        }
    }

    /**
     * 人工取消所有选择，包括金币档位和EditTextView
     */
    private void resetSelection() {
        // Only the background is reset here; text colours are reset by the
        // switchToCash/switchToGold call that follows in onTabSelected.
        if (selectedIndex != -1) {
            llGoldNums.get(selectedIndex).setBackgroundResource(R.drawable.bg_gold_reward_normal);
        }
        // Clearing the text runs afterTextChanged, which also refreshes the button.
        etGoldNum.setText("");
        selectedIndex = -1;
    }

    /**
     * 获取打赏金额
     */
    private float getRewardAmount() {
        // Typed text takes priority over a selected step; the result is a real amount or one of
        // the codes -1 and -2.
        float rewardAmount = 0;
        // Example: text "12.5" returns 12.5 even if a step is highlighted.
        if (!StringUtils.isEmpty(etGoldNum.getText().toString())) {
            try {
                rewardAmount = Float.parseFloat(etGoldNum.getText().toString());
            } catch (Exception e) {
                Toast.makeText(RewardActivity.this, "打赏太多啦", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                // -2 tells callers parsing failed.
                rewardAmount = -2;
            }

        } else if (selectedIndex != -1) {
            // With empty text and selectedIndex 2, this returns goldSteps[2] for gold (rewardType
            // 1) and cashSteps[2] otherwise.
            rewardAmount = rewardType == 1 ? goldSteps[selectedIndex] : cashSteps[selectedIndex];
        } else {
            // -1 means neither a typed amount nor a step is chosen.
            rewardAmount = -1;
        }

        return rewardAmount;
    }

    /**
     * 获取打赏内容
     */
    public String getRewardContent() {
        // Holds the typed description or, if none was entered, the hint text.
        return defaultReply;
    }

    /**
     * 发送打赏请求
     */
    private void submitReward() {
        // The dialog is shown in onBefore and dismissed on error or after the result is handled.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("打赏中...");
        // The amount is read again from the current input when the request is built.
        rewardRequest.sendReward(rewardType, targetTid, targetType, targetLink, targetSource, toUid, getRewardAmount(), defaultReply, new DefaultResultCallback<RewardResultEntity>() {
            @Override
            public void onResponse(RewardResultEntity response) {
                RewardResultEntity entity = response;
                // All response handling, including dismissing the dialog, happens in
                // handleRewardResult.
                handleRewardResult(entity);
            }
            @Override
            public void onBefore(Request request) {
                // Shown just before the request goes out.
                progressDialog.show();
                super.onBefore(request);
            }
            @Override
            public void onAfter() {
                super.onAfter();
            }
            @Override
            public void onError(Request request, Exception e) {
                // A network failure is reported as a status-2 draft carrying the exception text,
                // the same shape used for a failure returned by the server.
                super.onError(request, e);
                progressDialog.dismiss();
                PaiReplyDraft draft = new PaiReplyDraft();
                draft.setTargetType(targetType);
                draft.setStatus(2);
                draft.setMessage(e.toString());
                MyApplication.getBus().post(draft);
            }
            /**
             * 处理打赏返回结果
             */
            public void handleRewardResult(RewardResultEntity entity) {
                // Runs the base callback's response handling before the app-specific handling.
                super.onResponse(entity);
                try {
                    // Ret 0 is success; any other value is treated as a failure with
                    // entity.getText() as the message.
                    if(entity.getRet() == 0){//打赏成功
                        if(rewardType==TYPE_FORUM){//金币打赏
                            Toast.makeText(RewardActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();
                            UserDataEntity currentUser = MyApplication.getInstance().getUserDataEntity();
                            ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity = MyApplication.getInstance().getGoldLevelEntity();
                            // For gold, a reply object is built locally from the current user's
                            // profile with the reward text and "刚刚" as its time, so the thread can
                            // show the reward without reloading.
                            PaiDetailsEntity.DataEntity.RepliesEntity reply =  new PaiDetailsEntity.DataEntity.RepliesEntity();
                            reply.setAvatar(currentUser.getFaceurl());
                            reply.setContent(defaultReply);
                            reply.setCreated_at("刚刚");
                            reply.setNickname(currentUser.getUsername());
                            reply.setGender(currentUser.getGender());
                            // The id is taken from the gold field of the response data, and only
                            // when data is present.
                            if (entity.getData() != null ) {
                                reply.setId(entity.getData().getGold());
                            }
                            reply.setUser_id(currentUser.getUid());
                            reply.setIs_reward(1);
                            reply.setGender(currentUser.getGender());
                            // The reply is marked with isMock 2 and is_reward 1.
                            reply.setIsMock(2);
                            if(goldLevelEntity != null){
                                try {
                                    // A level string that is not a number leaves lv unset, while
                                    // the level name is still copied.
                                    reply.setLv(Integer.valueOf(goldLevelEntity.getU_level_num()));
                                }catch  ( NumberFormatException  e)  {
                                    e.printStackTrace();
                                }
                                reply.setLv_name(goldLevelEntity.getU_level_name());
                            }
                            // Status 1 with type 4 carries the built reply and amount for a gold
                            // reward.
                            PaiReplyDraft draft = new PaiReplyDraft();
                            draft.setStatus(1);
                            draft.setTargetType(targetType);
                            draft.setType(4);
                            draft.setReply(reply);
                            draft.setRewardAmount(getRewardAmount());
                            MyApplication.getBus().post(draft);

                        }else if (rewardType == TYPE_PAI){//现金打赏，跳转支付
                            // Status 1 with type 3 carries the cash payment info, the text and the
                            // amount for a cash reward.
                            PaiReplyDraft draft = new PaiReplyDraft();
                            draft.setStatus(1);
                            draft.setTargetType(targetType);
                            draft.setType(3);
                            draft.setCashInfo(entity.getData().getCash());
                            draft.setContent(getRewardContent());
                            draft.setRewardAmount(getRewardAmount());
                            // The thread screen keeps the order, amount and text until the payment's result.
                            MyApplication.getBus().post(draft);
                            // The payment screen receives the same cash info under "pay_info".
                            Intent mIntent = new Intent(RewardActivity.this, PayActivity.class);
                            mIntent.putExtra("pay_info",entity.getData().getCash());
                            startActivity(mIntent);

                        }
                        // Reached for both success branches, so the reward screen closes after a
                        // gold reward or once the payment screen is launched.
                        finish();
                    }else {
                        // On failure the screen stays open so the user can retry; the draft
                        // carries the server's text even when it is empty, while the toast appears
                        // only for non-empty text.
                        PaiReplyDraft draft = new PaiReplyDraft();
                        draft.setTargetType(targetType);
                        draft.setStatus(2);
                        draft.setMessage(entity.getText());
                        MyApplication.getBus().post(draft);
                        if(!StringUtils.isEmpty(entity.getText())){
                            Toast.makeText(RewardActivity.this, entity.getText(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Runs after both the success and the failure branch.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Any exception while handling the result, such as missing cash data,
                    // dismisses the dialog and posts a status-2 draft with the exception text.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    PaiReplyDraft draft = new PaiReplyDraft();
                    draft.setTargetType(targetType);
                    draft.setStatus(2);
                    draft.setMessage(e.toString());
                    MyApplication.getBus().post(draft);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The back key closes the screen.
        finish();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab change hides the keyboard and drops both the typed amount and the step choice
        // before switching units.
        ResourceUtil.hideKeyboard(context, tabLayout);
        // Runs before the switch so no amount from the old unit carries over.
        resetSelection();
        // Position 0 is the cash tab because initView adds it first.
        if(tab.getPosition() == 0){
            switchToCash();
        }else {
            switchToGold();
        }
        updateRewardButton();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the current tab only hides the keyboard; the selection is kept.
        ResourceUtil.hideKeyboard(context,tabLayout);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 金币档位点击事件
     */
    class GoldClickListener implements View.OnClickListener {
        /**
         * Index of the step box this listener serves, matching the parallel lists and step arrays.
         */
        int position;
        LinearLayout layout;
        public GoldClickListener(int position, LinearLayout linearLayout) {
            this.position = position;
            this.layout = linearLayout;
        }

        @Override
        public void onClick(View v) {
            ResourceUtil.hideKeyboard(context,v);
            // The tapped box is highlighted first; if it was already selected, the next reset
            // turns it back to normal.
            layout.setBackgroundResource(R.drawable.bg_gold_reward_pressed);
            if (selectedIndex != -1) {//先人为取消之前的选择,清空输入框内容
                // Example: selectedIndex 1 and box 3 tapped makes box 1 normal and box 3
                // highlighted; tapping box 1 again while it is selected leaves it normal.
                llGoldNums.get(selectedIndex).setBackgroundResource(R.drawable.bg_gold_reward_normal);
            }
            // Tapping the selected box again clears the selection to -1, so the button becomes
            // disabled.
            if (selectedIndex != position) {
                selectedIndex = position;
            } else {
                selectedIndex = -1;
            }
            for (int i = 0; i < tvSteps.size(); i++) {
                if (i == selectedIndex) {
                    tvSteps.get(i).setTextColor(Color.WHITE);
                    tvGoldCashNames.get(i).setTextColor(Color.WHITE);
                } else {
                    tvSteps.get(i).setTextColor(getResources().getColor(R.color.color_reward));
                    tvGoldCashNames.get(i).setTextColor(getResources().getColor(R.color.color_reward));
                }
            }
            // Clearing the typed amount makes the step the only source of the amount;
            // afterTextChanged sees empty text and keeps the new selection.
            if (!StringUtils.isEmpty(etGoldNum.getText().toString())) {
                etGoldNum.setText("");
            }

            // Refreshes the button for the new selection, enabling it for a positive step value.
            updateRewardButton();
        }
    }



}
