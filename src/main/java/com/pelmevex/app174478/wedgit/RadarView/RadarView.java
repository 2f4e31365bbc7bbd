package com.pelmevex.app174478.wedgit.RadarView;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.chat.NearbyEntity;
import com.pelmevex.app174478.radar.RandomLinearlayout;

import java.util.List;

/**
 * Radar of the nearby-people page: a scan (RadarLoadingView) while users are searched, and the
 * found users (avatar and name) scattered over it by a RandomLinearlayout once they arrive. A tap on
 * a user goes to the screen holding the radar when it is a RandomLinearlayout.RippleClickListener,
 * with the user's index in the list given to setUserData.
 */
public class RadarView extends FrameLayout {

    private RadarLoadingView loadingView;
    private RandomLinearlayout usersLayout;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new RadarLoadingView(context);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        usersLayout = new RandomLinearlayout(context);
        addView(usersLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (context instanceof RandomLinearlayout.RippleClickListener) {
            usersLayout.setRippleClickListener((RandomLinearlayout.RippleClickListener) context);
        }
    }

    public void setOnLoadingStateChangedListener(RadarLoadingView.LoadingStateListener listener) {
        loadingView.setLoadingStateListener(listener);
    }

    public void startLoading() {
        loadingView.startLoading();
    }

    public void stopLoading() {
        loadingView.stopLoading();
    }

    /**
     * Shows the found users in place of the earlier ones.
     */
    public void setUserData(List<NearbyEntity.DataEntity> users) {
        usersLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; users != null && i < users.size(); i++) {
            NearbyEntity.DataEntity user = users.get(i);
            View item = inflater.inflate(R.layout.item_radar_user, usersLayout, false);
            if (!TextUtils.isEmpty(user.getFace())) {
                ((SimpleDraweeView) item.findViewById(R.id.sdv_avatar)).setImageURI(Uri.parse(user.getFace()));
            }
            ((TextView) item.findViewById(R.id.tv_name)).setText(user.getUsername() == null ? "" : user.getUsername());
            usersLayout.addView(item);
        }
    }
}
