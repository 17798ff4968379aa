package com.ralrazo.thidparty.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by progress out of 100 over a faint full track, with
 * the progress text in the middle as the formatter writes it (none without a formatter).
 */
public class CircleProgressBar extends View {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    public static final int MAX = 100;

    public int progress;
    public ProgressFormatter formatter = new ProgressFormatter() {
        @Override
        public CharSequence format(int progress, int max) {
            return progress * 100 / max + "%";
        }
    };
    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
        if (formatter != null) {
            CharSequence text = formatter.format(progress, MAX);
            if (text != null) {
                float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text.toString(), bounds.centerX(), y, textPaint);
            }
        }
    }
}
