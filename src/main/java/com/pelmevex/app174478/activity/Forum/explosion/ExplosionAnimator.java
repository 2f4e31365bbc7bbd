package com.pelmevex.app174478.activity.Forum.explosion;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ExplosionAnimator extends ValueAnimator {
	private Paint paint = new Paint();
	private View view;
	private Particle[][] particles;

	/**
	 * 爆炸动画
	 *
	 * @param view     target
	 * @param bitmap   具体来说，就是取自View的镜像部分
	 * @param boundary target边界
	 */
	public ExplosionAnimator(View view, Bitmap bitmap, Rect boundary) {
		this.view = view;
		// The animated value is progress from 0 to 1 over 500 ms; Particle.update reads it as
		// percent.
		setFloatValues(0f, 1f);
		setDuration(500);
		particles = createParticles(bitmap, boundary);
	}

	/**
	 * @param bitmap   用于生成每个particle的颜色
	 * @param boundary view边界
	 * @return particle 粒子们
	 */
	private Particle[][] createParticles(Bitmap bitmap, Rect boundary) {
		final int factor = 8;
		int width = boundary.width();
		int height = boundary.height();
		// These are particle counts per row and column, one per 8 px. For example, a 400x240 rect
		// gives 50x30 = 1500 particles, sampling every 8th bitmap pixel. A side under 8 px gives a
		// count of 0, and then no particles are created.
		int particleWidth = width / factor;
		int particleHeight = height / factor;
		if (particleWidth <= 0 || particleHeight <= 0)
			return new Particle[0][0];
		int bitmapPixelWidth = bitmap.getWidth() / particleWidth;
		int bitmapPixelHeight = bitmap.getHeight() / particleHeight;
		Particle[][] particles = new Particle[particleHeight][particleWidth];

		int color;
		for (int y = 0; y < particleHeight; y++) {
			for (int x = 0; x < particleWidth; x++) {
				color = bitmap.getPixel(x * bitmapPixelWidth, y * bitmapPixelHeight);
				Point particleLocation = new Point(x, y);
				particles[y][x] = Particle.create(color, boundary, particleLocation);
			}
		}
		return particles;
	}

	/**
	 * 绘制每一个particle，以圆形绘制
	 */
	public void draw(Canvas canvas) {
		// Nothing is drawn before start or after the end, so an entry still in the list draws
		// nothing.
		if (!isStarted())
			return;

		for (Particle[] row : particles) {
			for (Particle particle : row) {
				particle.update((Float) getAnimatedValue());
				paint.setColor(particle.color);
				paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
				canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
			}
		}
		//请求重绘，驱动下一帧
		view.invalidate();
	}

	@Override
	public void start() {
		super.start();
		// Frames come from the invalidate in draw, not from an update listener; this first
		// invalidate starts that loop.
		view.invalidate();
	}
}
