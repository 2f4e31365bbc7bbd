/*
 * Shows a match screen that pairs the logged-in user's avatar with another user's avatar and name,
 * taken from the launching Intent. initData binds the views by id, reads the extras into fields
 * with defaults, and fills the screen. onClick later reuses those same fields to open a chat, or
 * sends the user to log in first. Closing, rejecting and the back key all just finish the
 * activity.
 */
package com.pelmevex.app174478.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PaiFriendPairActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivFinish;
    private Toolbar toolbar;
    private Button btnPair,btnReject;
    private SimpleDraweeView smvLeft,smvRight;
    private TextView tvName;
    /**
     * uid and isJoin default to 0 when their extras are missing.
     */
    private int uid,isJoin;
    /**
     * Each string defaults to an empty string when its extra is absent, so the text view and the
     * chat Intent receive "" rather than null.
     */
    private String userName,userAvatar,age,distance,height;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_pai_friend_pair);

        ivFinish= (ImageView) findViewById(R.id.iv_finish);
        toolbar= (Toolbar) findViewById(R.id.pai_friend_tool_bar);
        btnPair= (Button) findViewById(R.id.btn_pair); //匹配按钮
        btnReject= (Button) findViewById(R.id.btn_reject); //拒绝按钮
        smvLeft= (SimpleDraweeView) findViewById(R.id.smv_left);
        smvRight= (SimpleDraweeView) findViewById(R.id.smv_right);
        tvName= (TextView) findViewById(R.id.tv_name); //name

        // Removes the toolbar's start and end content insets so its children can reach both edges.
        toolbar.setContentInsetsAbsolute(0,0);

        btnPair.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        ivFinish.setOnClickListener(this);

        if (getIntent() != null){
            uid = getIntent().getIntExtra("uid",0);
            isJoin = getIntent().getIntExtra("is_join",0);

            if (getIntent().getStringExtra("user_name")!=null){
                userName = getIntent().getStringExtra("user_name");
            }else {
                userName = "";
            }

            // The extra key is spelled user_avater, so the sender must use exactly that key.
            if (getIntent().getStringExtra("user_avater")!=null){
                userAvatar = getIntent().getStringExtra("user_avater");
            }else {
                userAvatar = "";
            }

            if (getIntent().getStringExtra("age")!=null){
                age = getIntent().getStringExtra("age");
            }else {
                age = "";
            }

            if (getIntent().getStringExtra("distance")!=null){
                distance = getIntent().getStringExtra("distance");
            }else {
                distance = "";
            }

            if (getIntent().getStringExtra("height")!=null){
                height = getIntent().getStringExtra("height");
            }else {
                height = "";
            }

        }

        //设置头像
        smvLeft.setImageURI(ImageUtils.toUri(MyApplication.getInstance().getUserDataEntity().getFaceurl()));
        // The left image is the current user's face URL from MyApplication; the right one is the
        // other user's avatar read above.
        smvRight.setImageURI(ImageUtils.toUri(userAvatar));
        tvName.setText(userName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish: //退出
                finish();
                break;
            case R.id.btn_pair: //匹配成功, 跳到聊天界面
                //检测是否有登录
                if (MyApplication.getInstance().isLogin()){
                    // ChatActivity receives uid as a String even though it arrived here as an int,
                    // so 42 is sent as "42". isFromPaiFriend is always true when the chat is
                    // opened from here.
                    Intent intent=new Intent(context, ChatActivity.class);
                    intent.putExtra("uid",String.valueOf(uid));
                    intent.putExtra("nickname",userName);
                    intent.putExtra("headimagename",userAvatar);
                    intent.putExtra("isFromPaiFriend",true);
                    intent.putExtra("is_join",isJoin);
                    intent.putExtra("age",age);
                    intent.putExtra("distance",distance);
                    intent.putExtra("height",height);
                    // This activity is not finished, so it stays on the back stack under the chat.
                    startActivity(intent);
                }else {
                    // Without a login the chat is not opened; the user lands on LoginActivity and
                    // has to tap pair again afterwards.
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.btn_reject:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the close and reject buttons.
        finish();
    }
}
