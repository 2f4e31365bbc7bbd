/*
 * Draws particle explosions on a full-size overlay View that adds itself to the hosting Activity's
 * content root when it is constructed. explode captures the target view into a bitmap, moves its
 * visible rect into this view's coordinates, and gives both to a new ExplosionAnimator kept in a
 * list. onDraw lets every listed animator paint its particles, and each animator invalidates this
 * view to request the next frame. When an animation starts, the target fades out; when it ends,
 * the target fades back in and its animator is dropped from the list.
 */
package com.pelmevex.app174478.activity.Forum.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 爆炸效果的绘制层，创建时会把自身添加到Activity的内容视图上
 * 调用explode(View)来制造动画，getOnClickListener()可把点击事件转为爆炸效果
 */
public class ExplosionField extends View {

	/**
	 * A single Canvas shared by all instances; captureView points it at each new bitmap under a
	 * lock and detaches it afterwards.
	 */
	private static final Canvas drawCanvas = new Canvas();
	private ArrayList<ExplosionAnimator> explosions;
	private OnClickListener clickListener;
	private Context context;

	public ExplosionField(Context context) {
		super(context);
		init(context);
	}

	public ExplosionField(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		explosions = new ArrayList<>();
		// The context must be an Activity, because the field attaches itself to that Activity's
		// content view here.
		attachToActivity((Activity) getContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ExplosionAnimator explosion : explosions) {
			explosion.draw(canvas);
		}
	}

	public void explode(final View view) {
		Rect rect = new Rect();
		// The visible part only, moved from window coordinates into this field's own. Particles
		// are laid out from this rect, not from the view's full size.
		view.getGlobalVisibleRect(rect);
		int[] location = new int[2];
		getLocationInWindow(location);
		rect.offset(-location[0], -location[1]);
		// The animator invalidates this field, not the exploding view, so onDraw keeps running for
		// the whole animation.
		final ExplosionAnimator animator = new ExplosionAnimator(this, captureView(view), rect);
		explosions.add(animator);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.animate().alpha(0f).setDuration(150).start();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.animate().alpha(1f).setDuration(150).start();
				explosions.remove(animation);
			}
		});

		animator.start();
	}

	/**
	 * 保留View的视觉残像
	 */
	private Bitmap captureView(View view) {
		// The bitmap is sized to the view's full width and height, but the particle grid is built
		// from the visible rect only.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		if (returnedBitmap != null) {
			synchronized (drawCanvas) {
				drawCanvas.setBitmap(returnedBitmap);
				view.draw(drawCanvas);
				drawCanvas.setBitmap(null);
			}
		}
		return returnedBitmap;
	}

	private void attachToActivity(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
		// MATCH_PARENT both ways, so the field covers the content and can draw anywhere over
		// it.
		rootView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private OnClickListener getOnClickListener() {
		//初始化点击时间，目的是把原本点事件的方式监听转为界面的“爆炸”事件监听
		if (clickListener == null)
			clickListener = new OnClickListener() {
				@Override
				public void onClick(View view) {
					explode(view);
				}
			};
		return clickListener;
	}
}
