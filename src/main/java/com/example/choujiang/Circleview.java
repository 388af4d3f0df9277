/*
 * Animates the wheel by elapsed time, not by frame count. The tick Runnable on the main looper
 * calls step with the current uptime, redraws, and posts itself again every 16 ms while spinning
 * or stopping is set. setStopRoter and setStopPlace first bring angle up to date through step,
 * then switch state and restart the tick, so the pointer never jumps when its motion changes.
 * onDraw reads only angle and the shared labels.
 */
package com.example.choujiang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.example.yiteng.MyApplication;

/**
 * 抽奖转盘: a plate of 8 prize slots (labels from MyApplication.jiangp, slot i centred i*45
 * degrees clockwise from the top) with a pointer that spins after setStopRoter(false) and
 * slows down onto the slot given to setStopPlace, coming to rest within 3.5 s.
 */
public class Circleview extends View {

	private static final int SLOTS = 8;
	/** Spin speed, degrees per ms. */
	private static final float SPEED = 0.72f;
	/** Shortest slow-down, ms; the landing slot adds up to one more turn. */
	private static final long SLOW = 2500;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final float textSize;

	/** Pointer angle, degrees clockwise from the top. */
	private float angle;
	private boolean spinning, stopping;
	private long last;
	/** Slow-down: from angle0 at t0, dist degrees in dur ms. */
	private float angle0, dist;
	private long t0, dur;

	private final Runnable tick = new Runnable() {
		public void run() {
			step(SystemClock.uptimeMillis());
			invalidate();
			if (spinning || stopping) {
				handler.postDelayed(this, 16);
			}
		}
	};

	public Circleview(Context context, int screenWidth) {
		super(context);
		// Labels are sized to the screen: 1080 px wide gives 45 px text.
		textSize = screenWidth / 24f;
	}

	/** false starts the pointer spinning; true stops it where it is. */
	public void setStopRoter(boolean stop) {
		step(SystemClock.uptimeMillis());
		// Removing the pending tick before posting keeps a single loop running when this is called
		// twice.
		handler.removeCallbacks(tick);
		stopping = false;
		spinning = !stop;
		if (spinning) {
			last = SystemClock.uptimeMillis();
			handler.post(tick);
		}
	}

	/** Slows the pointer down from full speed so that it comes to rest on slot index. */
	public void setStopPlace(int index) {
		long now = SystemClock.uptimeMillis();
		step(now);
		float target = ((index % SLOTS) * 360f / SLOTS) % 360;
		float base = SPEED * SLOW / 2;
		angle0 = angle;
		// base is the distance covered while slowing from SPEED to zero over SLOW ms: 0.72*2500/2
		// = 900 degrees. The second term adds 0 to 359 degrees to reach target, and since Java's %
		// keeps the sign, +360 and % 360 map it into [0,360). E.g. angle 30, index 2: target 90,
		// (90-30-900)%360 = -120, giving 240, dist 1140, dur 3166 ms, ending at 1170%360 = 90.
		dist = base + (((target - angle - base) % 360) + 360) % 360;
		// Twice the distance over the speed makes the ease-out in step start at exactly SPEED, so
		// the pointer does not jerk. dur runs from 2500 to under 3500 ms and is never zero.
		dur = (long) (2 * dist / SPEED);
		t0 = now;
		spinning = false;
		stopping = true;
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	/** Moves the pointer on to time now. */
	private void step(long now) {
		if (spinning) {
			angle = (angle + SPEED * (now - last)) % 360;
			last = now;
		} else if (stopping) {
			float f = Math.min(1f, (float) (now - t0) / dur);
			// Quadratic ease-out: its slope at f = 0 is 2*dist/dur, which equals SPEED, and it
			// reaches dist at f = 1.
			angle = (angle0 + dist * (1 - (1 - f) * (1 - f))) % 360;
			if (f >= 1) {
				stopping = false;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.95f;
		if (r <= 0) {
			return;
		}
		float sweep = 360f / SLOTS;
		String[] labels = MyApplication.jiangp;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFE53935);
		canvas.drawCircle(cx, cy, r, paint);
		for (int i = 0; i < SLOTS; i++) {
			paint.setColor(i % 2 == 0 ? 0xFFFFE082 : 0xFFFFF8E1);
			// slot i is centred i*sweep clockwise from the top (-90 on the canvas)
			canvas.drawArc(cx - r * 0.93f, cy - r * 0.93f, cx + r * 0.93f, cy + r * 0.93f,
					-90 + i * sweep - sweep / 2, sweep, true, paint);
			if (labels != null && i < labels.length && labels[i] != null) {
				paint.setColor(0xFF5D4037);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(textSize);
				float w = paint.measureText(labels[i]);
				if (w > r * 0.5f) {
					// A label wider than half the radius is shrunk to fit: width 300 px at r 400
					// turns size 45 into 45*200/300 = 30.
					paint.setTextSize(textSize * r * 0.5f / w);
				}
				canvas.save();
				canvas.rotate(i * sweep, cx, cy);
				canvas.drawText(labels[i], cx, cy - r * 0.62f, paint);
				canvas.restore();
			}
		}
		canvas.save();
		canvas.rotate(angle, cx, cy);
		path.reset();
		path.moveTo(cx, cy - r * 0.75f);
		path.lineTo(cx - r * 0.1f, cy);
		path.lineTo(cx + r * 0.1f, cy);
		path.close();
		paint.setColor(0xFFC62828);
		canvas.drawPath(path, paint);
		canvas.restore();
		canvas.drawCircle(cx, cy, r * 0.16f, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(cx, cy, r * 0.06f, paint);
	}
}
