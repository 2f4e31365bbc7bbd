/*
 * Badge view showing a user's level as "LV" plus the number, an optional title, a group tag and a
 * friend icon, styled by gender. The constructors inflate item_level and add it as the only child.
 * All three public setters funnel into applyLevel with different defaults. Only setLevelWithGroup
 * passes isUserHome as true, which picks the user-home backgrounds for the level text, and only it
 * passes a group. A level outside 1 to 20 hides the whole badge.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.StringUtils;

public class UserLevelLayout extends RelativeLayout {

    private LayoutInflater inflater;
    private View itemView;
    private TextView levelText;
    private TextView titleText;
    private ImageView friendIcon;
    private RoundCornerTextView groupText;

    /**
     * Twenty icon resources for levels 1 to 20 in order.
     */
    private int[] levelIcons = new int[]{
            R.mipmap.icon_level1,R.mipmap.icon_level2,R.mipmap.icon_level3
            ,R.mipmap.icon_level4,R.mipmap.icon_level5,R.mipmap.icon_level6
            ,R.mipmap.icon_level7,R.mipmap.icon_level8,R.mipmap.icon_level9
            ,R.mipmap.icon_level10,R.mipmap.icon_level11,R.mipmap.icon_level12
            ,R.mipmap.icon_level13,R.mipmap.icon_level14,R.mipmap.icon_level15
            ,R.mipmap.icon_level16,R.mipmap.icon_level17,R.mipmap.icon_level18
            ,R.mipmap.icon_level19,R.mipmap.icon_level20
    };

    private Context context;

    public UserLevelLayout(Context context) {
        super(context);
        initView(context);
    }

    public UserLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root layout params declared in item_level;
        // addView then gives the child default RelativeLayout params.
        itemView = inflater.inflate(R.layout.item_level, null);
        levelText = (TextView) itemView.findViewById(R.id.tv_level);
        titleText = (TextView) itemView.findViewById(R.id.tv_level_title);
        friendIcon = (ImageView) itemView.findViewById(R.id.iv_friend);
        groupText = (RoundCornerTextView) itemView.findViewById(R.id.tv_group);
        addView(itemView);
    }

    public void setLevel(int level, String title, int gender) {
        // Friend flag 0 and no group, so the friend icon and the group tag are hidden.
        applyLevel(level, title, gender, 0, false, null, null);
    }

    /**
     * 个人首页特殊处理
     * @param level 等级
     * @param title 名字
     * @param gender 性别
     * @param isfriend 朋友
     * @param groupName 组名
     * @param groupColor 组颜色
     */
    public void setLevelWithGroup(int level, String title, int gender, int isfriend, String groupName, String groupColor) {
        applyLevel(level, title, gender, isfriend, true, groupName, groupColor);
    }

    public void setLevelWithFriend(int level, String title, int gender, int isfriend) {
        // Like setLevel, but the friend icon shows when isfriend is 1.
        applyLevel(level, title, gender, isfriend, false, null, null);
    }



    /**
     * Every call with a valid level sets each part's visibility again, so a reused view, such as a
     * list row, keeps nothing from an earlier user.
     */
    public void applyLevel(int level, String title, int gender, int isfriend, boolean isUserHome, String groupName, String groupColor){
        // Valid levels are 1 to 20 inclusive. For 0, negatives or 21 and above the whole layout
        // becomes GONE and the other parts keep whatever they showed before.
        if(level > 0 && level < 21){
            setVisibility(View.VISIBLE);
            // Level 5 shows "LV5".
            levelText.setText("LV" + level);
            // A title that StringUtils.isEmpty reports as empty hides the title view.
            if(StringUtils.isEmpty(title)){
                titleText.setVisibility(GONE);
            }else {
                titleText.setVisibility(VISIBLE);
                titleText.setText(title);
            }

            // Genders 1 and 2 get their own backgrounds, and any other value, such as 0, gets the
            // neutral ones. isUserHome only changes the level text background; the title
            // background depends on gender alone.
            switch (gender) {
                case 1:
                    if(isUserHome){
                        levelText.setBackgroundResource(R.drawable.shape_level_user_home_male);
                        titleText.setBackgroundResource(R.drawable.shape_level_name_male);
                    }else {
                        levelText.setBackgroundResource(R.drawable.shape_level_male);
                        titleText.setBackgroundResource(R.drawable.shape_level_name_male);
                    }
                    break;
                case 2:
                    if(isUserHome){
                        levelText.setBackgroundResource(R.drawable.shape_level_user_home_female);
                        titleText.setBackgroundResource(R.drawable.shape_level_name_female);
                    }else {
                        levelText.setBackgroundResource(R.drawable.shape_level_female);
                        titleText.setBackgroundResource(R.drawable.shape_level_name_female);
                    }

                    break;
                default:
                    if(isUserHome){
                        levelText.setBackgroundResource(R.drawable.shape_level_user_home_unknow);
                        titleText.setBackgroundResource(R.drawable.shape_level_name_unknow);
                    }else {
                        levelText.setBackgroundResource(R.drawable.shape_level_default);
                        titleText.setBackgroundResource(R.drawable.shape_level_name_unknow);
                    }

                    break;
            }

            // A group tag needs groupColor to be a string Color.parseColor accepts, such as
            // "#FF8800", because parseColor throws IllegalArgumentException on an unknown color.
            if (!StringUtils.isEmpty(groupName)){
                groupText.setVisibility(VISIBLE);
                groupText.setCtvText(groupName);
                groupText.setTextColor(Color.WHITE);
                groupText.setCtvBackgroundColor(Color.parseColor(groupColor));
            }else {
                groupText.setVisibility(GONE);
            }

            // Only exactly 1 shows the friend icon; any other value hides it.
            if(isfriend == 1){
                friendIcon.setVisibility(VISIBLE);
            }else {
                friendIcon.setVisibility(GONE);
            }

        }else {
            setVisibility(GONE);
        }
    }
}
