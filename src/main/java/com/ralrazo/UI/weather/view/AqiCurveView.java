/*
 * Plots a series of AQI readings as a smooth curve across equal-width cells, with a dashed
 * vertical grid line, a dot and a number label for each reading. setData turns raw AQI into
 * fractions in [0,1] against a range rounded out to multiples of 50, fills labels and axisLabels,
 * then builds curvePath. onLayout rebuilds the path once the size is known, and onDraw draws the
 * grid first, then the path and points. itemCount, values, labels and curvePath are shared by
 * these steps. The paints must exist, which the constructors ensure through initPaints, before
 * updateColors or any drawing runs.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.helper.DisplayUtil;

import java.util.List;

public class AqiCurveView extends View {

    /**
     * 距离顶部的偏移量
     */
    public float baseOffset = 20;
    /**
     * 上下的padding
     */
    public float topPadding = 20;

    /**
     * item的偏移量
     */
    public float labelGap = 0;

    /**
     * 圆点半径
     */
    public float dotRadius = 0;

    /**
     * text的尺寸
     */
    public float axisTextSize = 0;
    /**
     * item的数量
     */
    public int itemCount = 0;
    /**
     * 昨日值的位置
     */
    public int yesterdayPos = -1;
    /**
     * 曲线画笔
     */
    public TextPaint curvePaint;
    /**
     * 网格画笔
     */
    public TextPaint gridPaint;
    /**
     * 画圈的画笔
     */
    public TextPaint ringPaint;
    /**
     * 画点
     */
    public TextPaint dotPaint;
    /**
     * 画数值
     */
    public TextPaint valuePaint;
    /**
     * Fills the outer circle of the point at yesterdayPos in place of dotPaint; updateColors makes
     * it transparent, as it does dotPaint.
     */
    public TextPaint highlightPaint;
    /**
     * 画坐标轴
     */
    public TextPaint axisPaint;
    /**
     * 圆环的颜色
     */
    public int ringColor;
    /**
     * 底色
     */
    public boolean darkMode;

    /**
     * Sizes come from dimension resources. labelGap, the 11-size text dimension, becomes the value
     * text size, the label offset and the top and bottom padding, replacing the default 20.
     * updateColors runs last because it sets colors on the paints created here.
     */
    public final void initPaints() {
        Resources resources = getResources();
        labelGap = resources.getDimension(R.dimen.text_size_11);
        dotRadius = DisplayUtil.dipToPixels(3.0F);
        axisTextSize = resources.getDimension(R.dimen.text_size_10);
        topPadding = baseOffset = labelGap;

        curvePaint = new TextPaint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));

        gridPaint = new TextPaint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // Dashes of 5 px drawn and 5 px skipped, starting at phase 0.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        gridPaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));
        gridPaint.setTextSize(resources.getDimension(R.dimen.text_size_10));

        ringPaint = new TextPaint();
        ringPaint.setAntiAlias(true);
        ringPaint.setTextSize(resources.getDimension(R.dimen.text_size_14));

        dotPaint = new TextPaint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextSize(resources.getDimension(R.dimen.text_size_14));

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(labelGap);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint = new TextPaint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(labelGap);
        highlightPaint.setTextAlign(Paint.Align.CENTER);

        axisPaint = new TextPaint();
        axisPaint.setAntiAlias(true);
        axisPaint.setTextSize(axisTextSize);
        axisPaint.setTextAlign(Paint.Align.RIGHT);

        updateColors();
    }

    /**
     * Cell width is the measured width minus the left padding, split evenly; right padding is not
     * subtracted. Both operands are ints, so the division truncates (1000 px over 7 items gives
     * 142), and the zero case avoids an integer division by zero.
     */
    private float getItemWidth() {
        /* 单元格宽度 */
        return itemCount == 0 ? getMeasuredWidth() - getPaddingLeft() : (getMeasuredWidth() - getPaddingLeft()) / itemCount;
    }

    /**
     * Centre of a cell: with padding 0 and width 142, index 2 gives 355.
     */
    public final float getItemCenterX(float itemWidth, int index) {
        return getPaddingLeft() + itemWidth * (index + 0.5f);
    }

    /**
     * 画网格
     *
     * @param canvas
     */
    public final void drawGrid(Canvas canvas) {
        /* draw grids */
        float baseline = topPadding;

        /* grid length */
        float itemWidth = getItemWidth();
        // The plot band leaves topPadding at both top and bottom, and grid lines span exactly this
        // band, from value 1 down to value 0.
        float curveHeight = getMeasuredHeight() - topPadding * 2;
        float y1 = baseline;

        for (int i = 0; i < itemCount; i++) {
            float x = getItemCenterX(itemWidth, i);
            canvas.drawLine(x, y1, x, y1 + curveHeight, gridPaint);
        }

        int axisData = axisLabels.length;
        getItemCenterX(itemWidth, 0);

        /* axis labels are not drawn */
        for (int i = 0; i < axisData; i++) {
        }
    }

    /**
     * 画点
     *
     * @param canvas
     */
    public final void drawPoints(Canvas canvas) {
        /* draw lines */
        canvas.drawPath(curvePath, curvePaint);

        /* draw points */
        float itemWidth = getItemWidth();
        float curveHeight = getMeasuredHeight() - topPadding * 2;
        for (int i = 0; i < values.length; i++) {
            float x = getItemCenterX(itemWidth, i);
            // A value of 1 maps to topPadding and 0 maps to height minus topPadding; with height
            // 200 and topPadding 30, 0.5 lands at y = 100.
            float y = topPadding + (1 - values[i]) * curveHeight;
            ringPaint.setColor(ringColor);
            // The label sits 10 px plus labelGap above the point and flips below it if that would
            // cross topPadding. With topPadding and labelGap both 30 and y = 30, 30-10-30 = -10 is
            // above 30, so labelY becomes 30+20+30 = 80.
            float labelY = y - 10 - labelGap;
            if (labelY < topPadding) {
                labelY = y + 20 + labelGap;
            }
            // The yesterday point differs only in the paint of its outer circle; the inner circle,
            // one pixel smaller, and the label are drawn the same. labels is read at the values
            // index, so both arrays must have the same length, as resetData and setData keep them.
            if (i == yesterdayPos) {
                canvas.drawCircle(x, y, dotRadius, highlightPaint);
                canvas.drawCircle(x, y, dotRadius - 1, ringPaint);
                canvas.drawText(labels[i], x, labelY, valuePaint);
            } else {
                canvas.drawCircle(x, y, dotRadius, dotPaint);
                canvas.drawCircle(x, y, dotRadius - 1, ringPaint);
                canvas.drawText(labels[i], x, labelY, valuePaint);
            }
        }
    }

    /**
     * Both constructors create the paints and apply colors, so drawing and color changes can
     * follow at once.
     */
    public AqiCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AqiCurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 曲线的路径
     */
    public final Path curvePath = new Path();

    /**
     * 数据列表
     */
    public float[] values = new float[]{0, 0, 0, 0, 0, 0, 0, 0};    /* [0,1] */

    /**
     * 重置数据
     */
    public final void resetData() {
        // Arrays are sized by itemCount, so it must be set first; with itemCount 0 both become
        // empty, and buildCurve then leaves the path empty.
        values = new float[itemCount];
        labels = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            values[i] = 0;   /* [0,1] */
            labels[i] = "0";
        }
    }

    public String[] labels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
    public final String[] axisLabels = new String[]{"0", "100", "200"};

    /**
     * Point positions use the measured size, so the path is only right after measurement; onLayout
     * and setData call this. An empty values array leaves the path reset and empty.
     */
    public final void buildCurve() {

        /* build curve path */
        float itemWidth = getItemWidth();
        float curveHeight = getMeasuredHeight() - topPadding * 2;
        curvePath.reset();

        if(values.length == 0){
            return;
        }

        float x = getItemCenterX(itemWidth, 0);
        float y = topPadding + (1 - values[0]) * curveHeight;
        curvePath.moveTo(x, y);


        // x advances by one fixed cell width per point, matching getItemCenterX for consecutive
        // indices.
        for (int i = 1; i < values.length; i++) {
            float x2 = x + itemWidth;
            float y2 = topPadding + (1 - values[i]) * curveHeight;

            // Both control points sit at the horizontal midpoint of the segment and 30% in from
            // each end vertically: from y = 100 to y2 = 200 the controls fall at y 130 and 170, so
            // each segment eases into the next point.
            float baseControlX = (x2 - x) * 0.5f;
            float baseControlY = (y2 - y) * 0.3f;

            float x2add = x + baseControlX;
            float y2add = y + baseControlY;

            float x3add = x + x2 - x2add;
            float y3add = y + y2 - y2add;

            curvePath.cubicTo(x2add, y2add, x3add, y3add, x2, y2);
            x = x2;
            y = y2;
        }
    }

    /**
     * Picks the dark or light resource set from darkMode. The curve, the ring fill and ringColor
     * share the line color, and the values and axis text share the text color. The dot and
     * highlight paints are transparent, so only the smaller inner circle shows.
     */
    public final void updateColors() {
        Resources res = getResources();
        int axisLablelColor;
        int curveLineColor;
        int dotFillColor;
        int gridLineColor;
        if (darkMode) {
            axisLablelColor = res.getColor(R.color.air_quality_dark_distribution_text);
            curveLineColor = res.getColor(R.color.air_quality_dark_distribution_line);
            dotFillColor = res.getColor(R.color.air_quality_dark_distribution_line);
            gridLineColor = res.getColor(R.color.air_quality_dark_distribution_dotted_line);
        } else {
            axisLablelColor = res.getColor(R.color.air_quality_light_distribution_text);
            curveLineColor = res.getColor(R.color.air_quality_light_distribution_line);
            dotFillColor = res.getColor(R.color.air_quality_light_distribution_line);
            gridLineColor = res.getColor(R.color.air_quality_light_distribution_dotted_line);
        }
        curvePaint.setColor(curveLineColor);
        gridPaint.setColor(gridLineColor);
        ringPaint.setColor(dotFillColor);
        valuePaint.setColor(axisLablelColor);
        dotPaint.setColor(Color.TRANSPARENT);
        highlightPaint.setColor(Color.TRANSPARENT);
        axisPaint.setColor(axisLablelColor);
        ringColor = dotFillColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid first, so the curve and points paint over it.
        drawGrid(canvas);
        drawPoints(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt once the size is known, since every point position depends on the measured width
        // and height.
        buildCurve();
    }

    ////////////////////////////////public API///////////////////////////////////////////

    public void setDarkColor(boolean bk) {
        // Only the paints change, so invalidate is needed for the new colors to show.
        darkMode = bk;
        updateColors();
        invalidate();
    }

    public void setData(List<CityWeatherPageResult.Response.Result.Items_Type_130.Items> list) {
        // Null or empty input clears the chart: zero items, empty arrays and an empty path.
        if (list == null || list.size() == 0) {
            itemCount = 0;
            resetData();
            buildCurve();
            return;
        }
        itemCount = list.size();
        resetData();

        int maxValue = 0;
        int minValue = 500;

        for (int i = 0; i < list.size(); i++) {
            int value = list.get(i).aqi;
            if (maxValue < value) {
                maxValue = value;
            }
            if (minValue > value) {
                minValue = value;
            }
        }

        // The range is rounded outward to multiples of 50 and kept non-zero so the division below
        // never divides by zero. AQI 37, 88 and 120 give min 0 and max 150. If all values are 100,
        // both come out as 100, and max then becomes 150.
        minValue = minValue / 50 * 50;
        maxValue = (maxValue + 50 - 1) / 50 * 50;
        if (maxValue == minValue) maxValue += 50;
        int maxInterval = maxValue - minValue;

        int value;
        for (int i = 0; i < list.size(); i++) {
            CityWeatherPageResult.Response.Result.Items_Type_130.Items tod = null;
            if (i < list.size()) {
                tod = list.get(i);
            }
            if (tod != null) {
                value = tod.aqi;
                // Normalised against the rounded range: with min 0 and max 150, AQI 88 becomes
                // about 0.587.
                values[i] = (value - minValue) * 1.0f / maxInterval;
                labels[i] = String.valueOf(value);
            } else {
                values[i] = 0;
                labels[i] = "";
            }
        }

        // Target axis label width is 3 characters when max reaches 100, else 2; a shorter label
        // gets one leading space.
        int playLength = 3;
        int a1 = (maxValue / 100);
        if (a1 == 0) {
            playLength = 2;
        }

        // The range is split into two integer steps: 0..150 gives step 75 and the labels " 0", "
        // 75" and "150".
        int step = maxInterval / (axisLabels.length - 1);
        for (int i = 0; i < axisLabels.length; i++) {
            int tmp = step * i + minValue;
            String str = String.valueOf(tmp);
            int addSpacesCount = playLength - str.length();
            if (addSpacesCount > 0) {
                str = " " + tmp;
            }
            axisLabels[i] = str;
        }
        // Rebuilds the path from the new values using the current measured size.
        buildCurve();
    }

    /**
     * Used at the next draw; the default -1 matches no index.
     */
    public void setYesterdayPos(int yesterdayPos) {
        this.yesterdayPos = yesterdayPos;
    }
}
