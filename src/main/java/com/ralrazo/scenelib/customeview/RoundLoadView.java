/*
 * Draws a row of five white dots whose pulses run as a wave from one end to the other and back,
 * with a redraw on every frame. Each dot times its own pulse, and onDraw passes the pulse to the
 * neighbour in the current direction. When no dot was running, onDraw reverses direction and
 * starts the dot at that end.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RoundLoadView extends View {
	public ArrayList<Dot> dots;
	public Paint paint;
	public int direction = 0;
	public int lastWidth;

	public RoundLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RoundLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final void init() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		dots = new ArrayList<Dot>();

		for (int i = 0; i < 5; i++) {
			Dot dot = new Dot();
			dots.add(dot);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		// A width of 200 gives radius 20 and centers at 20, 60, 100, 140 and 180, so the five
		// diameters span the width exactly.
		if (getWidth() != lastWidth) {
			for (int i = 0; i < 5; i++) {
				Dot dot = dots.get(i);
				dot.radius = getWidth() / 10;
				dot.x = (int) (dot.radius + i * dot.radius * 2);
				dot.y = getHeight() / 2;
			}
		}

		boolean animated = false;
		for (int i = 0; i < dots.size(); i++) {
			Dot dot = dots.get(i);
			if (dot.startTime > 0)
				animated = true;

			float progress = dot.draw(canvas);
			// Start the neighbouring dot once this one is past 40% of its pulse
			if (progress > 0.4f) {
				if (direction == 0 && i < 4) {
					if (dots.get(i + 1).startTime == 0)
						dots.get(i + 1).start();
				} else if (direction == 1 && i > 0) {
					if (dots.get(i - 1).startTime == 0)
						dots.get(i - 1).start();
				}
			}
		}

		// Direction starts at 0 with every dot idle, so the first frame flips it to 1 and starts
		// the rightmost dot, sending the wave leftward.
		if (!animated) {
			if (direction == 0) {
				direction = 1;
				dots.get(4).start();
			} else if (direction == 1) {
				direction = 0;
				dots.get(0).start();
			}
		}

		invalidate();
	}

	public class Dot {
		public long startTime;
		public int x;
		public int y;
		public float radius;

		public Dot() {}

		public float draw(Canvas canvas) {
			if (startTime > 0) {
				// Progress rises from 0 to 1 over 250 ms and falls back over the next 250 ms;
				// after 500 ms the dot goes idle. The radius scales from 0.6 to 1.0 along with it.
				float i = (System.currentTimeMillis() - startTime) / 250f;
				if (i > 2f) {
					startTime = 0;
					i = 0;
				} else if (i > 1f) {
					i = 2 - i;
				}
				canvas.drawCircle(x, y, radius * (0.6f + 0.39999998f * i), getPaint(RoundLoadView.this));
				return i;
			} else {
				canvas.drawCircle(x, y, radius * (0.6f), getPaint(RoundLoadView.this));
				return 0;
			}
		}

		public void start() {
			startTime = System.currentTimeMillis();
		}
	}

	public static Paint getPaint(RoundLoadView roundLoadView) {
		return roundLoadView.paint;
	}
}
