/*
 * Draws a filled rainfall curve above a baseline with three tick marks and labels. setData maps
 * raw points onto the range 0 to 1 through the threshold levels in buildCurveValues and pads them
 * to 60 or 120 values. The count picks the hourly or the half-hour label set, and the view hides
 * itself when no value is above zero. onLayout records the width and rebuilds the baseline bounds
 * and the curve path, and onDraw paints the curve, the baseline and the ticks in that order. The
 * minimum height is fixed once, from the curve height, the label height and textSize.
 */
package com.ralrazo.UI.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class RainFallView extends View {

    public Path curvePath;
    public Paint curvePaint;
    public TextPaint textPaint;
    public TextPaint linePaint;
    public Paint circlePaint;
    /**
     * Holds the normalized values: 60 or 120 entries after setData, or none when levels had fewer
     * than three entries.
     */
    public final List<Float> values = new ArrayList<>();
    public int viewWidth;
    public boolean hasRain;  // 是否有降水
    public int graphHeight;
    public int minHeight;
    public int lineColor;
    public int textColor;
    public int circleColor;
    public float textSize;
    public int gradientStartColor;
    public int gradientEndColor;
    public int circleRadius;
    public int defaultColor;
    /**
     * The first entry is the same in both label sets, so measureLabel gives the same height
     * whichever set is in use.
     */
    public String[] labels = new String[]{"现在", "1h", "2h"};
    public String hourLabels[] = new String[]{"现在", "1h", "2h"};
    public String thirtyMinuteLabels[] = new String[]{"现在", "0.5h", "1h"};
    public Rect textBounds = new Rect();   // 刻度文字的内容显示区域的上下边界
    public RectF chartBounds = new RectF();   // 图表区域显示区域左右上下边界

    public RainFallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RainFallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Each call makes a new paint, so a color or shader set on one paint does not reach the
     * others.
     */
    private TextPaint getPaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    /**
     * Rebuilds the path and sets GONE when no value is above zero, so an all-dry forecast takes no
     * space.
     */
    public void refreshVisibility() {
        buildCurvePath();
        hasRain = hasPositiveValue();
        setVisibility(hasRain ? View.VISIBLE : View.GONE);
    }

    public final void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        circleRadius = (int) context.getResources().getDimension(R.dimen.weather_hours_curve_radius);

        curvePath = new Path();

        curvePaint = getPaint();
        // The gradient runs in canvas y from 0 to graphHeight*3, so 0 to 108 with the default of
        // 36. CLAMP keeps the end color past that range. It reads graphHeight after
        // readAttributes, so an XML height is applied.
        LinearGradient gradient = new LinearGradient(0, 0, 0, graphHeight * 3, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        curvePaint.setShader(gradient);

        linePaint = getPaint();
        linePaint.setColor(lineColor);

        circlePaint = getPaint();
        circlePaint.setColor(circleColor);

        textPaint = getPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Order matters: textPaint must have its size before measureLabel, and updateMinimumHeight
        // reads the textBounds that measureLabel fills.
        measureLabel();
        updateMinimumHeight();

        // Sample data in edit mode lets a layout preview show a curve instead of a GONE view.
        if (isInEditMode()) {
            setData(Arrays.asList(.05F, .15F, .25F, .35F), (Arrays.asList(.3008F, .3021F, .298F, .2898F, .2792F, .2679F, .2576F, .2500F, .2463F, .2461F, .2483F, .2521F, .2564F, .2604F, .2632F, .2648F, .2652F, .2646F, .2629F, .2604F, .2572F, .2537F, .2507F, .2486F, .2482F, .2500F, .2545F, .2613F, .2699F, .2799F, .2908F, .3021F, .3132F, .3236F, .3325F, .3393F, .3433F, .3438F, .3405F, .3348F, .3285F, .3232F, .3208F, .3229F, .3306F, .3417F, .3535F, .3631F, .3678F, .3646F, .3519F, .3323F, .3095F, .2875F, .2699F, .2604F, .2617F, .2710F, .2846F, .2986F)));
        }
    }

    /**
     * Defaults are set first, so a null attrs still leaves usable colors and sizes. The case
     * values are indices from getIndex into R.styleable.RainFallView.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        defaultColor = 0xFF888888;
        graphHeight = 36;
        circleColor = 0xFF000000;
        lineColor = 0xFF000000;
        textColor = 0xFF000000;
        textSize = 24;
        gradientStartColor = 0;
        gradientEndColor = 0;

        if (attrs == null) {
            return;
        }

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RainFallView);
        int count = attributes.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = attributes.getIndex(i);

            switch (attr) {
                case 9:
                    gradientStartColor = attributes.getColor(attr, gradientStartColor);
                    break;

                case 5:
                    defaultColor = attributes.getColor(attr, defaultColor);
                    break;

                case 4:
                    graphHeight = (int) attributes.getDimension(attr, graphHeight);
                    break;

                case 3:
                    textSize = attributes.getDimension(attr, textSize);
                    break;

                case 2:
                    textColor = attributes.getColor(attr, textColor);
                    break;

                case 1:
                    lineColor = attributes.getColor(attr, circleColor);
                    break;

                case 0:
                    circleColor = attributes.getColor(attr, circleColor);
                    break;

                case 6:
                    gradientEndColor = attributes.getColor(attr, gradientEndColor);
                    break;
            }
        }

        // The TypedArray is recycled only after the loop, because every read needs it.
        attributes.recycle();
    }

    public final void updateBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        // The baseline y: top padding plus the curve height. With
        // paddingTop 0 and graphHeight 36 it is 108.
        int baselineY = paddingTop + graphHeight * 3;

        chartBounds.set(paddingLeft + 10, baselineY, viewWidth - paddingRight - 10, baselineY);
    }

    public final void updateMinimumHeight() {
        // For example, zero padding, graphHeight 36, a label 18 px tall and textSize 24 give 108 +
        // 18 + 10 + 12 = 148.
        minHeight = getPaddingTop() + getPaddingBottom()
                + graphHeight * 3         // 曲线区域的高度
                + textBounds.height()   // 刻度文字显示的高度
                + 10                    // 刻度文字和底部边界的距离
                + (int) (textSize / 2); // 刻度和刻度文字边线的差值

        setMinimumHeight(minHeight);
    }

    public final void measureLabel() {
        // Only the height of textBounds is used, for the minimum height and for the label y
        // position.
        String label = labels[0];
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
    }

    /**
     * Truncates the product, so a step of 10.5 at position 3 gives 31.
     */
    public final int stepOffset(double step, int position) {
        return (int) (step * position);
    }

    /**
     * The step divides the inner width by the value count. Width 620, no padding and 60 values
     * give (620 - 20) / 60 = 10, so the points sit at x = 10, 20, 30 and so on. Each y is
     * paddingTop + graphHeight*3*(1 - value), so a value of 0 lies on the baseline and a value of
     * 1 lies at the top.
     */
    public final void buildCurvePath() {
        curvePath.reset();
        if (values.size() == 0) return;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        double step = (viewWidth - paddingLeft - paddingRight - 20) * 1.0D / values.size();
        int graphHeight3 = graphHeight * 3;
        int startX = paddingLeft + 10;
        curvePath.moveTo(startX, paddingTop + graphHeight3);

        for (int i = 0; i < values.size(); i++) {
            double value = values.get(i);
            // Values above 1 are capped so the curve never rises above paddingTop.
            if (value > 1) value = 1;
            int x = stepOffset(step, i) + startX;
            int y = (int) (graphHeight3 * (1 - value)) + paddingTop;
            curvePath.lineTo(x, y);
        }

        // The last value is carried to the right edge, then the path drops to the baseline and
        // closes, giving a filled area.
        double last = values.get(values.size() - 1);
        if (last > 1) last = 1;
        int endX = viewWidth - paddingRight - 10;
        curvePath.lineTo(endX, (int) (graphHeight3 * (1 - last)) + paddingTop);
        curvePath.lineTo(endX, paddingTop + graphHeight3);
        curvePath.close();
    }

    /**
     * The points are copied first, so padding in buildCurveValues leaves the caller's list
     * unchanged. 120 values select the hourly labels and 60 select the half-hour labels.
     */
    public void setData(List<Float> levels, List<Float> points) {
        values.clear();
        ArrayList<Float> tmpPoints = new ArrayList<>();
        tmpPoints.addAll(points);
        values.addAll(buildCurveValues(levels, tmpPoints));
        if (values.size() > 60) {
            labels = hourLabels;
        } else {
            labels = thirtyMinuteLabels;
        }
        refreshVisibility();
        invalidate();
    }

    /**
     * 将 point 点的值映射到 0-1 之间
     * levels 边界刻度，至少3个，没有第四个时按前三个推算
     * points 需要绘制的点，不足60个时补齐到60个，超过60个时补齐到120个
     */
    public static List<Float> buildCurveValues(List<Float> levels, List<Float> points) {
        // Too few levels give an empty list, so values stays empty and the view is hidden.
        if (levels == null || levels.size() < 3) {
            return new ArrayList<>();
        }
        ArrayList<Float> levelList = new ArrayList<>();
        float one = levels.get(0);
        float two = levels.get(1);
        float three = levels.get(2);
        float four = 0;
        if (levels.size() > 3) {
            four = levels.get(3);
        } else {
            // Extrapolates with the spacing of the last two levels, so levels 0.05, 0.15 and 0.25
            // give a fourth level of 0.35.
            four = (three - two) + three;
        }
        if (points == null) {
            points = new ArrayList<>();
        }
        Float before = new Float(0);
        int max = 60;
        // More than 60 points pads to 120 with zeros; points beyond 120 are not read by the loop
        // below.
        if (points.size() > max) {
            max = max * 2;
        }
        int len = points.size();
        for (int i = len; i < max; i++) {
            points.add(before);
        }
        StringBuilder builder = new StringBuilder();
        // Each band between two levels covers one third of the range. With levels 0.05, 0.15, 0.25
        // and 0.35, a point of 0.2 falls between the second and third levels: 0.3333 + 0.3333 *
        // 0.5 = 0.5.
        for (int i = 0; i < max; i++) {
            float point = points.get(i);
            float value =0 ;
            if (point <= one) {
                value = 0;
            } else if (point <= two) {
                value =  0.33333334f * inverseLerp(one, two, point);
            } else if (point <= three) {
                value = 0.33333334f + 0.33333334f * inverseLerp(two, three, point);
            } else if (point >= four) {
                value = 1f;
            } else {
                value = 0.6666667f + 0.33333334f * inverseLerp(three, four, point);
            }
            builder.append(point);
            builder.append(":");
            builder.append(value);
            builder.append("\n");
            levelList.add(value);
        }
        return levelList;
    }

    /**
     * Gives the fraction of the way from a to b: a = 0.15, b = 0.25 and value = 0.2 give 0.5.
     */
    public static float inverseLerp(float a, float b, float value) {
        return (value - a) / (b - a);
    }

    /**
     * 判断是否有正值
     */
    public final boolean hasPositiveValue() {
        // Stops at the first value above zero; an empty list gives false.
        boolean hasPositiveValue = false;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) > 0f) {
                hasPositiveValue = true;
                break;
            }
        }
        return hasPositiveValue;
    }

    /**
     * Reflects the last refreshVisibility call, not the current values.
     */
    public boolean hasRain() {
        return hasRain;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced with UNSPECIFIED, so the parent's height limit is ignored
        // and the view measures at least its minimum height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws the baseline, then three ticks at the left end, the middle and the right end, with a
     * label centered under each.
     */
    public final void drawAxis(Canvas canvas) {
        if (chartBounds == null || chartBounds == null) {
            return;
        }
        canvas.drawLine(chartBounds.left, chartBounds.top, chartBounds.right, chartBounds.top, linePaint);
        double step = (chartBounds.right - chartBounds.left) * 1.0 / 2;

        for (int i = 0; i <= 2; i++) {
            float x = (int) (chartBounds.left + step * i);
            canvas.drawCircle(x, chartBounds.top, circleRadius, circlePaint);

            // Each label baseline sits textSize/2 plus the label height below the line: 12 + 18 =
            // 30 px with the earlier numbers.
            canvas.drawText(labels[i], x, chartBounds.top + (int) (textSize / 2) + textBounds.height(), textPaint);
        }
    }

    public final void drawBaseLine(Canvas canvas) {
        if (chartBounds == null) {
            return;
        }
        // drawAxis draws this same line again after it.
        canvas.drawLine(chartBounds.left, chartBounds.top, chartBounds.right, chartBounds.top, linePaint);
    }

    public final void drawCurve(Canvas canvas) {
        // Drawing the path changes no canvas state, so save and restore leave the canvas as it
        // was.
        canvas.save();
        canvas.drawPath(curvePath, curvePaint);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Width, bounds and path are rebuilt only when the layout changes; setData rebuilds the
        // path itself with the stored width.
        if (changed) {
            viewWidth = getMeasuredWidth();
            updateBounds();

            buildCurvePath();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The curve is drawn first so the baseline, ticks and labels sit on top of the fill.
        drawCurve(canvas);
        drawBaseLine(canvas);
        drawAxis(canvas);
    }

}
