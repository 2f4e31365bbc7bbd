package com.pelmevex.app174478.wedgit.RadarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.pelmevex.app174478.entity.chat.NearbyEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Radar of the nearby-people page: a scan (RadarLoadingView) while users are searched, and one
 * dot per found user scattered over the rings once they arrive.
 */
public class RadarView extends FrameLayout {

    private RadarLoadingView loadingView;
    private List<NearbyEntity.DataEntity> users = new ArrayList<>();
    private float[] positions = new float[0];
    private Paint dotPaint;
    private Random random = new Random();

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        loadingView = new RadarLoadingView(context);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);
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
     * Shows the found users, one dot each at a random spot of the radar.
     */
    public void setUserData(List<NearbyEntity.DataEntity> users) {
        this.users = users == null ? new ArrayList<NearbyEntity.DataEntity>() : users;
        positions = new float[this.users.size() * 2];
        for (int i = 0; i < this.users.size(); i++) {
            // Distance (0.3 to 0.9 of the radius) and angle.
            positions[i * 2] = 0.3f + random.nextFloat() * 0.6f;
            positions[i * 2 + 1] = (float) (random.nextFloat() * 2 * Math.PI);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dot = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < positions.length / 2; i++) {
            float distance = positions[i * 2] * radius;
            double angle = positions[i * 2 + 1];
            canvas.drawCircle((float) (cx + distance * Math.cos(angle)), (float) (cy + distance * Math.sin(angle)), dot, dotPaint);
        }
    }
}
