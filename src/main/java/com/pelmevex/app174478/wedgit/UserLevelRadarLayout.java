/*
 * Container view that inflates item_level_radar into itself and keeps references to its title text
 * and level icon. Both constructors run the same initView, so it works whether created in code or
 * from XML. Nothing here assigns text or an icon, so the views show what the layout declares.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class UserLevelRadarLayout extends RelativeLayout {

    private LayoutInflater inflater;
    private View itemView;
    private TextView titleText;
    private ImageView iconView;

    /**
     * Twenty level icon resources for levels 1 to 20 in order.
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

    public UserLevelRadarLayout(Context context) {
        super(context);
        initView(context);
    }

    public UserLevelRadarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // With a null parent the item's root layout params from XML are ignored, and addView gives
        // it default RelativeLayout params.
        itemView = inflater.inflate(R.layout.item_level_radar, null);
        titleText = (TextView) itemView.findViewById(R.id.tv_level_title);
        iconView = (ImageView) itemView.findViewById(R.id.icon_level);
        addView(itemView);
    }
}
