/*
 * One dot of an explosion. create places it on an 8 px grid inside the given bounds, and update,
 * called each frame with progress 0 to 1, drifts it sideways, pushes it down, shrinks it and fades
 * it.
 */
package com.pelmevex.app174478.activity.Forum.explosion;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

/**
 * 爆炸的粒子单位
 */
public class Particle {

	static Random random = new Random();
	float x, y;
	float radius, alpha;
	int color;
	Rect bounds;

	public static Particle create(int color, Rect bounds, Point pointLocation) {
		Particle particle = new Particle();
		float cellSize = 8f;
		particle.bounds = bounds;
		particle.color = color;
		particle.alpha = 1f;
		particle.radius = cellSize;
		particle.x = pointLocation.x * cellSize + bounds.left;
		particle.y = pointLocation.y * cellSize + bounds.top;
		return particle;
	}

	/**
	 * 动画刷新时调用，按进度更新位置、半径和透明度
	 */
	public void update(float percent) {
		x += random.nextInt(bounds.width()) * percent * (random.nextFloat() - 0.5f);
		y += random.nextInt(bounds.height() / 2) * percent;
		// nextInt(2) returns 0 or 1, so each frame the radius drops by either nothing or the
		// current progress.
		radius -= random.nextInt(2) * percent;
		alpha = (1f - percent) * (random.nextFloat() + 1f);
	}

}
