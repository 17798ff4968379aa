/*
 * Draws a white disc with a centered icon and optional fading rings, driven by the public phase
 * and ring flags together with the clock. At phase -1 the disc sits at 0.8 of the base radius and
 * nothing redraws. Setting phase to 0 grows the disc to 1.2 over 350 ms; phase 1 then settles it
 * to 1.0 over 300 ms, and phase 2 holds it. onDraw keeps invalidating until phase 2 is reached and
 * both rings are finished.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

public class RoundAnimationView extends View {
    public int size = 0;
    public float baseRadius = 0;
    public long startTime;    
    public int phase = -1;
    /**
     * Both rings start finished, so they draw only after firstRingDone is set false. The first
     * ring starts the second once it is halfway through.
     */
    public boolean firstRingDone = true, secondRingDone = true;
    public long secondRingStart = 0;
    public Paint paint;
    public Bitmap bitmap;

    public RoundAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    public RoundAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }
    
    public final void initResources()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        
        bitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.add_city_weather)).getBitmap();
    }

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() <= 0 || getHeight() <= 0)
			return;

		if (getWidth() > getHeight()) {
			size = getHeight();
		} else {
			size = getWidth();
		}
		// Base radius is 0.35 of the shorter side. A 200x300 view gives 70, and the widest ring,
		// at 1.4 times that, is 98, still inside the 100 px half-width.
		baseRadius = 0.35f * size;

		paint.setStyle(Paint.Style.FILL);
		float r = baseRadius;

		if (phase >= 1 && !firstRingDone) {
            // The first ring is timed from the end of the 350 ms growth and lasts 1360 ms. It
            // widens from 1.2 to 1.4 of the base radius while its alpha falls from 80 to 0. At t =
            // 0.5 it starts the second ring, which grows from 1.0 to 1.4.
            float animationTime = (System.currentTimeMillis() - startTime - 350) / 1360f;
            if ( animationTime > 1f)
            {
                firstRingDone = true;
                animationTime = 1;
            }
            else if (animationTime > 0.5f && secondRingDone)
            {
                secondRingDone = false;
                secondRingStart = System.currentTimeMillis();
            }

            paint.setAlpha((int)(80 * (1f - animationTime)));
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius * (1.2f + 0.19999993f * animationTime), paint);
		}

        if (phase >= 2 && !secondRingDone) {
            float animationTime = (System.currentTimeMillis() - secondRingStart) / 1360f;
            if ( animationTime > 1f)
            {
                secondRingDone = true;
                animationTime = 1;
            }

            paint.setAlpha((int)(80 * (1f - animationTime)));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius * (1.0f + 0.39999998f * animationTime), paint);
        }        
        
        paint.setAlpha(180);
		if (phase == 0) {
			// A startTime of 0 means not yet started, so the first phase-0 draw records the clock.
			// Phase 1 and the first ring also measure time from this value.
			if (startTime == 0)
				startTime = System.currentTimeMillis();
			float animationTime = (System.currentTimeMillis() - startTime) / 350f; // 350ms
			if ( animationTime > 1f)
			{
			    phase = 1;
			    animationTime = 1;
			}
			r = baseRadius * (0.8f + 0.40000004f * animationTime);
		} else if (phase == 1) {
			float animationTime = (System.currentTimeMillis() - startTime - 350) / 300f;
            if ( animationTime > 1f)
            {
                phase = 2;
                animationTime = 1;
            }
			r = baseRadius * (1.2f - 0.20000005f * animationTime);
		} else if (phase >= 2) {
			r = baseRadius;
		} else if (phase == -1){
		    r = baseRadius * 0.8f;
		}

        paint.setAlpha(160);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, paint);
		paint.setAlpha(255);
		canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, paint);

		if (phase != -1 && (phase < 2 || !firstRingDone || !secondRingDone))
		{
		    invalidate();
		}
	}
}
