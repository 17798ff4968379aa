/*
 * Draws a horizontally scrolling hourly weather chart: a temperature curve split into past and
 * future strokes, shaded areas and weather icons for runs of similar hours, hour captions, and a
 * floating label that follows the scroll position along the curve. setData copies the items and
 * temperature bounds, then prepareItems finds the current hour, groups items into segments, loads
 * icons and calls buildPaths. buildPaths turns temperatures into points, curve pieces and fill
 * areas keyed by item index. onDraw reads those caches, and setScrollOffset moves the label. The
 * cached maps must be rebuilt together whenever the items or the layout change.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.google.gson.Gson;

import nordaria.upgrade.WeatherConditions;
import nordaria.calendar.CommonUtils;
import nordaria.helper.DisplayUtil;
import nordaria.time.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

public class TwentyFourthWeatherCurve extends View {
    /**
     * Inner padding of the floating label, also used as its corner radius and as the gap above the
     * chart in chartTop.
     */
    public static final int labelPadding = DisplayUtil.dipToPixels(8.0F);
    /**
     * Stroke width of the label outline and the dot ring drawn with outlinePaint.
     */
    public static final int hairlineWidth = DisplayUtil.dipToPixels(1.0F);

    public Context context;
    public int chartHeight;
    public int iconSize;
    public int hourInterval;
    public int accentColor;
    public int areaColor;
    public int textColor;
    public int smallTextSize;
    public int currentTextColor;
    public int tempTextSize;
    public int tempTextColor;
    public int shadeColor;
    public int pastCurveColor;
    public int futureCurveColor;
    public int startOffset;
    public int pointColor;
    public int dotRadius;
    public TextPaint gradientPaint;
    public TextPaint shadePaint;
    public TextPaint curvePaint;
    public TextPaint hourTextPaint;
    public TextPaint fillPaint;
    public TextPaint pointPaint;
    public TextPaint outlinePaint;
    public TextPaint tempTextPaint;
    public TextPaint bitmapPaint;
    public TextPaint verticalLinePaint;
    public int textGap;
    public int chartTop;
    public int textBaseline;

    /**
     * Latest value passed to setData; items holds a copy of its item list, but the item objects
     * themselves are shared, so renaming one in prepareItems also changes them here.
     */
    public CityWeatherPageResult.Response.Result.Items_Type_300 weatherData;
    public ArrayList<CityWeatherPageResult.Response.Result.Items_Type_300.Items> items = new ArrayList<>();
    /**
     * Segment start index mapped to the number of items in that segment; drawSegments walks the
     * chart by following these spans.
     */
    public SparseArray<Integer> segmentSpans = new SparseArray<>();
    /**
     * Scaled icon for each segment, keyed by the segment's first item index.
     */
    public SparseArray<Bitmap> icons = new SparseArray<>();
    /**
     * Closed area under the curve for each item index; every index in a segment maps to the same
     * Path object.
     */
    public SparseArray<Path> fillPaths = new SparseArray<>();
    /**
     * Curve piece from point i to point i + 1, keyed by i; drawTempLabel measures it to find the
     * curve height under the label.
     */
    public SparseArray<Path> linePaths = new SparseArray<>();
    public Path futureCurvePath = new Path();
    public Path pastCurvePath = new Path();
    public int maxTemp;
    public int minTemp;
    /**
     * Index of the item treated as "now"; items before it are stroked with the past colour. It is
     * -1 until prepareItems runs.
     */
    public int currentIndex = -1;
    /**
     * X position in view pixels where the floating label is centred.
     */
    public int scrollOffset = 0;
    public String currentLabel = "";
    /**
     * Multiplier from the host's scroll amount to scrollOffset; setMinimumWidth recomputes it from
     * the content and screen widths.
     */
    public double scaleFactor = 1.5d;


    /**
     * The field initializer runs before the colours are read, so all entries are 0 here; init
     * rebuilds the array once readAttributes has set the colours.
     */
    public int[] gradientColors = new int[]{accentColor, accentColor, accentColor, areaColor};
    public float[] gradientPositions = new float[]{0.0f, 0.6f, 0.8f, 1.0f};
    /**
     * Pixel position of each item's point, plus one extra entry at index items.size() that closes
     * the curve one interval past the last item.
     */
    public SparseArray<Point> points = new SparseArray<>();


    public TwentyFourthWeatherCurve(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TwentyFourthWeatherCurve(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Returns the pixel height of the text's bounding box. An empty or null string is measured as
     * a single space, so getTextBounds always gets a non-empty range.
     */
    public static int getTextHeight(Paint p, String txt) {
        Rect bounds = new Rect();
        if (TextUtils.isEmpty(txt)) {
            txt = " ";
        }
        p.getTextBounds(txt, 0, txt.length(), bounds);
        return bounds.height();
    }

    /**
     * Sums the ceiling of each glyph width, so the result can exceed the measured width; for
     * example, two glyphs of 5.2 px give 12 rather than 10.4. Null or empty text gives 0.
     */
    public static int getTextWidth(Paint p, String txt) {
        int w = 0;
        if (txt != null && txt.length() > 0) {
            int len = txt.length();
            float[] widths = new float[len];
            p.getTextWidths(txt, widths);
            for (int j = 0; j < len; j++) {
                w += (int) Math.ceil(widths[j]);
            }
        }
        return w;
    }

    /**
     * Base paint shared by every paint built in init: anti-aliased, filled, left-aligned text.
     */
    private TextPaint getPaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    public RectF labelRect = new RectF();

    public PathMeasure pathMeasure = new PathMeasure();
    public float[] positionBuffer = new float[2];
    public float[] tangentBuffer = new float[2];

    public int lastIndex = -1;
    public Rect clipRect = new Rect();

    public Path lastPath = null;
    public float[] lastPoint = new float[2];
    public RectF lastRect = new RectF();

    /**
     * Draws the floating label at scrollOffset. It picks the nearest item, keeps the label box
     * inside the chart and the visible area, finds the curve height at the label's centre, and
     * then draws the shaded segment, a gradient guide line, a dot and the rounded label with its
     * text.
     */
    public final void drawTempLabel(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        int labelGap = labelPadding;
        int w = scrollOffset - startOffset - getPaddingLeft();
        // Rounds to the nearest slot. With hourInterval 100 and w 250, (250 + 50) / 100 gives
        // index 3.
        int index = (w + hourInterval / 2) / hourInterval;

        if (index >= items.size()) {
            index = items.size() - 1;
        } else if (index < 0) {
            index = 0;
        }

        // The text is rebuilt only when the slot changes or setData has cleared it, so scrolling
        // inside one slot does not rebuild the string.
        if (lastIndex != index || TextUtils.isEmpty(currentLabel)) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items item = items.get(index);
            currentLabel = item.temp + "° " + WeatherConditions.getConditionLabel(item.climate);
            lastIndex = index;
        }

        int tw = getTextWidth(tempTextPaint, currentLabel);
        int th = getTextHeight(tempTextPaint, currentLabel);

        // Visible part of this view in its own coordinates, used below to keep the label on screen
        // while a parent scrolls the chart.
        getLocalVisibleRect(clipRect);

        Point p = points.get(index);
        if (p != null) {
            // Centres the box horizontally on scrollOffset. Its bottom sits at the item's point
            // for now and is moved onto the curve further down.
            int x = scrollOffset - (tw + labelGap) / 2;
            int y = p.y;
            labelRect.set(x, y - th - labelGap, x + tw + labelGap, y);

            // Right end of the last interval. A box past it slides left by the overflow, and a box
            // left of startOffset is pinned there at its full width.
            int rightEdge = getPaddingLeft() + hourInterval * items.size() + startOffset;
            float right = labelRect.right;
            if (right > rightEdge) {
                labelRect.right = rightEdge;
                labelRect.left -= right - rightEdge;
            } else if (labelRect.left < startOffset) {
                labelRect.left = startOffset;
                labelRect.right = labelRect.left + tw + labelGap;
            }

            // When the visible left edge is beyond 200 px or negative while the label is within
            // 100 px of the chart start, the visible rect is shifted to begin at 0 with the same
            // width.
            if (clipRect.left > 200 && labelRect.left < 100) {
                clipRect.right -= clipRect.left;
                clipRect.left = 0;
            } else if (clipRect.left < 0 && labelRect.left < 100) {
                clipRect.right -= clipRect.left;
                clipRect.left = 0;
            }

            float leftOverflow = labelRect.left - clipRect.left;
            float rightOverflow = labelRect.right - clipRect.right;
            // A label starting less than the left padding inside the visible area moves left by
            // that distance. A label past the visible right edge moves left until it fits.
            if (leftOverflow < getPaddingLeft() && leftOverflow > 0) {
                labelRect.left -= leftOverflow;
                labelRect.right -= leftOverflow;
            }

            if (rightOverflow > 0) {
                labelRect.left -= rightOverflow;
                labelRect.right -= rightOverflow;
            }

            float labelX = (labelRect.right + labelRect.left) / 2;
            // linePaths.get(index) runs from this item's point to the next one. The x values at
            // its two ends let the label's centre x be mapped linearly onto a distance along the
            // path.
            Path path = linePaths.get(index, null);

            if (path != null) {
                pathMeasure.setPath(path, false);
            }
            pathMeasure.getPosTan(pathMeasure.getLength(), positionBuffer, tangentBuffer);
            float end = positionBuffer[0];
            pathMeasure.getPosTan(0, positionBuffer, tangentBuffer);
            float start = positionBuffer[0];
            // Guards the division below when both ends share an x.
            if (start == end) {
                end = start + 1;
            }

            float position = labelX - start;
            // Example: with start 100, end 200, length 120 and labelX 150, the position along the
            // path is 120 * 50 / 100 = 60.
            position = pathMeasure.getLength() * position / (end - start);

            path = fillPaths.get(index, null);
            if (path != null) {
                canvas.drawPath(path, shadePaint);
            }
            pathMeasure.getPosTan(position, positionBuffer, tangentBuffer);
            float labelY = labelRect.height();
            // Moves the box so its bottom sits half a gap above the curve point, keeping its
            // height.
            labelRect.bottom = labelRect.bottom + (positionBuffer[1] - y) - labelGap / 2;
            labelRect.top = labelRect.bottom - labelY;

            // Gradient from (0, 0) to (1, chart bottom), so the colour changes down the guide
            // line, from the accent colour to areaColor.
            Shader shader = new LinearGradient(0, 0, 1, chartTop + chartHeight, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            gradientPaint.setShader(shader);

            // Vertical guide from the curve point down to the bottom of the chart.
            canvas.drawLine(positionBuffer[0], positionBuffer[1], positionBuffer[0], chartTop + chartHeight, gradientPaint);

            canvas.drawCircle(positionBuffer[0], positionBuffer[1], dotRadius, outlinePaint);
            canvas.drawCircle(positionBuffer[0], positionBuffer[1], dotRadius / 2, pointPaint);

            canvas.drawRoundRect(labelRect, labelPadding, labelPadding, pointPaint);

            // outlinePaint is filled for the ring above, switched to stroke for the label border,
            // and set back to fill so the next frame draws the ring the same way.
            outlinePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(labelRect, labelPadding, labelPadding, outlinePaint);
            outlinePaint.setStyle(Paint.Style.FILL);

            canvas.drawText(currentLabel, labelRect.left + labelGap / 2, labelRect.bottom - labelGap / 2, tempTextPaint);
            // The last path, point and box are recorded only while the box's left edge is at or
            // right of 0.
            if (labelRect.left >= 0) {
                lastPath = path;
                lastPoint[0] = positionBuffer[0];
                lastPoint[1] = positionBuffer[1];
                lastRect.set(labelRect);
            }
        }
    }

    /**
     * Walks the segments from left to right. For each one it draws the icon centred in the
     * segment, a divider under its first point, and its fill area. A final divider is drawn at the
     * extra closing point.
     */
    public final void drawSegments(Canvas canvas) {
        int startX = startOffset + getPaddingLeft();
        int startY = chartTop + chartHeight / 2;
        // i jumps by each segment's span (1 if none is stored); j keeps the previous start, so a
        // span of 0 stops the loop instead of repeating forever.
        for (int i = 0, j = -1; i < items.size() && i != j; j = i, i += segmentSpans.get(i, 1)) {
            int len = segmentSpans.get(i, 1);
            int width = len * hourInterval;
            // Example: span 3, hourInterval 100 and startX 0 put the icon's left at 150 - iconSize
            // / 2. Its top is at the middle of the chart, below the curve's half.
            int x = startX + width / 2 - iconSize / 2;
            int y = startY;

            Bitmap icon = icons.get(i, null);
            if (icon != null) {
                canvas.drawBitmap(icon, x, y, bitmapPaint);
            }

            Point p = points.get(i, null);
            if (p != null) {
                // The divider starts one stroke width below the point so it does not cover the
                // curve.
                canvas.drawLine(p.x, p.y + curvePaint.getStrokeWidth(), p.x, chartTop + chartHeight, verticalLinePaint);
            }

            startX += len * hourInterval;
            Path area = fillPaths.get(i, null);
            if (area != null) {
                canvas.drawPath(area, fillPaint);
            }
        }
        Point p = points.get(items.size(), null);
        if (p != null) {
            canvas.drawLine(p.x, p.y, p.x, chartTop + chartHeight, verticalLinePaint);
        }
    }

    /**
     * Both paths share curvePaint; its colour is switched before each draw, and it ends on the
     * future colour.
     */
    public final void drawCurves(Canvas canvas) {
        curvePaint.setColor(pastCurveColor);
        canvas.drawPath(pastCurvePath, curvePaint);
        curvePaint.setColor(futureCurveColor);
        canvas.drawPath(futureCurvePath, curvePaint);
    }

    /**
     * Draws each item's name centred in its interval below the chart. Items of type 2 and 3 get a
     * fixed caption above the chart bottom. The height of "现在" sets the gap for both rows.
     */
    public final void drawHourLabels(Canvas canvas) {
        int xPos = startOffset + getPaddingLeft();
        int offset = getTextHeight(hourTextPaint, "现在");
        int extraGap = textGap + offset;
        for (int i = 0; i < items.size(); i++) {
            String h = items.get(i).name;
            int type = items.get(i).type;
            // prepareItems renames the current item to this string, so it is the one caption drawn
            // in currentTextColor.
            if ("现在".equals(h)) {
                hourTextPaint.setColor(currentTextColor);
            } else {
                hourTextPaint.setColor(textColor);
            }

            int textWidth = getTextWidth(hourTextPaint, h);
            canvas.drawText(h, xPos + (hourInterval - textWidth) / 2, textBaseline + extraGap, hourTextPaint);
            if (type == 2) {
                String tip = "日出";
                textWidth = getTextWidth(hourTextPaint, tip);
                canvas.drawText(tip, xPos + (hourInterval - textWidth) / 2, textBaseline - extraGap / 2, hourTextPaint);
            } else if (type == 3) {
                String tip = "日落";
                textWidth = getTextWidth(hourTextPaint, tip);
                canvas.drawText(tip, xPos + (hourInterval - textWidth) / 2, textBaseline - extraGap / 2, hourTextPaint);
            }
            xPos += hourInterval;
        }
    }

    /**
     * Reads sizes and colours first, because every paint and both minimum sizes below depend on
     * them. The paints are created once here and reused by every draw.
     */
    public final void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(attrs);
        gradientColors = new int[]{accentColor, accentColor, accentColor, areaColor};
        fillPaint = getPaint();
        fillPaint.setColor(areaColor);
        hourTextPaint = getPaint();
        hourTextPaint.setColor(textColor);
        hourTextPaint.setTextSize(smallTextSize);
        tempTextPaint = getPaint();
        tempTextPaint.setColor(tempTextColor);
        tempTextPaint.setTextSize(tempTextSize);
        pointPaint = getPaint();
        pointPaint.setColor(pointColor);
        outlinePaint = getPaint();
        outlinePaint.setColor(accentColor);
        outlinePaint.setStrokeWidth(hairlineWidth);
        gradientPaint = getPaint();
        gradientPaint.setColor(accentColor);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(DisplayUtil.dipToPixels(2.0F));
        shadePaint = getPaint();
        shadePaint.setColor(shadeColor);
        curvePaint = getPaint();
        curvePaint.setColor(futureCurveColor);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));
        bitmapPaint = getPaint();
        int color = context.getResources().getColor(R.color.common_45_transparent_white);
        verticalLinePaint = getPaint();
        verticalLinePaint.setColor(color);
        verticalLinePaint.setStyle(Paint.Style.STROKE);
        verticalLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));
        textGap = DisplayUtil.dipToPixels(4.0F);
        // Starting width for 24 intervals; prepareItems replaces it with one based on the real
        // item count. The call also sets scaleFactor through the override below.
        setMinimumWidth(24 * hourInterval + getPaddingLeft() + getPaddingRight() + startOffset);
        // Height covers the chart, its top offset, two rows of small text, and the label text with
        // padding on both sides.
        setMinimumHeight(chartHeight + getPaddingTop() + getPaddingBottom() + chartTop + smallTextSize * 2 + tempTextSize + labelPadding * 2);

        // In the layout editor the view is filled with built-in sample JSON parsed by Gson, so a
        // preview chart is shown.
        if (this.isInEditMode()) {
            this.setData(new Gson().fromJson("{\"condition\":\"\",\"gmt\":8,\"items\":[{\"climate\":2,\"dayType\":1,\"name\":\"14:00\",\"temp\":37,\"time\":\"2019-07-19 14:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"15:00\",\"temp\":36,\"time\":\"2019-07-19 15:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"16:00\",\"temp\":36,\"time\":\"2019-07-19 16:00:00\",\"type\":1},{\"climate\":15,\"dayType\":1,\"name\":\"17:00\",\"temp\":34,\"time\":\"2019-07-19 17:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"18:00\",\"temp\":33,\"time\":\"2019-07-19 18:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"18:57\",\"temp\":33,\"time\":\"2019-07-19 18:57:00\",\"type\":3},{\"climate\":2,\"dayType\":2,\"name\":\"19:00\",\"temp\":33,\"time\":\"2019-07-19 19:00:00\",\"type\":1},{\"climate\":1,\"dayType\":2,\"name\":\"20:00\",\"temp\":32,\"time\":\"2019-07-19 20:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"21:00\",\"temp\":30,\"time\":\"2019-07-19 21:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"22:00\",\"temp\":30,\"time\":\"2019-07-19 22:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"23:00\",\"temp\":29,\"time\":\"2019-07-19 23:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"00:00\",\"temp\":29,\"time\":\"2019-07-20 00:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"01:00\",\"temp\":28,\"time\":\"2019-07-20 01:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"02:00\",\"temp\":28,\"time\":\"2019-07-20 02:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"03:00\",\"temp\":28,\"time\":\"2019-07-20 03:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"04:00\",\"temp\":27,\"time\":\"2019-07-20 04:00:00\",\"type\":1},{\"climate\":2,\"dayType\":2,\"name\":\"05:00\",\"temp\":27,\"time\":\"2019-07-20 05:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"05:22\",\"temp\":28,\"time\":\"2019-07-20 05:22:00\",\"type\":2},{\"climate\":2,\"dayType\":1,\"name\":\"06:00\",\"temp\":28,\"time\":\"2019-07-20 06:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"07:00\",\"temp\":29,\"time\":\"2019-07-20 07:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"08:00\",\"temp\":29,\"time\":\"2019-07-20 08:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"09:00\",\"temp\":29,\"time\":\"2019-07-20 09:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"10:00\",\"temp\":30,\"time\":\"2019-07-20 10:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"11:00\",\"temp\":33,\"time\":\"2019-07-20 11:00:00\",\"type\":1},{\"climate\":7,\"dayType\":1,\"name\":\"12:00\",\"temp\":31,\"time\":\"2019-07-20 12:00:00\",\"type\":1},{\"climate\":2,\"dayType\":1,\"name\":\"13:00\",\"temp\":33,\"time\":\"2019-07-20 13:00:00\",\"type\":1}],\"now\":{\"desc\":{\"text\":\"\",\"title\":\"当前\"},\"temp\":\"36\"},\"temp\":{\"height\":37,\"low\":27},\"title\":\"24小时天气\",\"cityCode\":\"1012301033501210003\",\"cityName\":\"闽侯县\",\"type\":300}", CityWeatherPageResult.Response.Result.Items_Type_300.class));
        }
    }

    /**
     * Sets resource and code defaults, then overrides each one present in the XML attributes.
     * Dimensions read from attributes are truncated to int.
     */
    public final void readAttributes(AttributeSet attrs) {
        Resources res = context.getResources();
        hourInterval = (int) res.getDimension(R.dimen.weather_hours_curve_interval);
        dotRadius = DisplayUtil.dipToPixels(4.0F);
        chartHeight = DisplayUtil.dipToPixels(68.0F);
        iconSize = DisplayUtil.dipToPixels(24.0F);
        areaColor = Color.parseColor("#0C5197FF");
        textColor = Color.parseColor("#999999");
        smallTextSize = res.getDimensionPixelSize(R.dimen.text_size_9);
        currentTextColor = Color.BLACK;
        tempTextColor = Color.WHITE;
        pointColor = Color.parseColor("#FD8E05");
        tempTextSize = res.getDimensionPixelSize(R.dimen.text_size_11);
        accentColor = Color.parseColor("#5197FF");
        shadeColor = Color.parseColor("#195197FF");
        futureCurveColor = Color.parseColor("#5197FF");
        pastCurveColor = Color.parseColor("#725197FF");

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TwentyFourthWeatherCurve);

        int indexCount = attributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = attributes.getIndex(i);
            // indices into R.styleable.TwentyFourthWeatherCurve
            switch (attr) {
                case 0:
                    iconSize = (int) attributes.getDimension(attr, iconSize);
                    break;
                case 1:
                    hourInterval = (int) attributes.getDimension(attr, hourInterval);
                    break;
                case 2:
                    areaColor = attributes.getColor(attr, areaColor);
                    break;
                case 3:
                    chartHeight = (int) attributes.getDimension(attr, chartHeight);
                    break;
                case 4:
                    pastCurveColor = attributes.getColor(attr, pastCurveColor);
                    break;
                case 5:
                    futureCurveColor = attributes.getColor(attr, futureCurveColor);
                    break;
                case 6:
                    textColor = attributes.getColor(attr, textColor);
                    break;
                case 7:
                    currentTextColor = attributes.getColor(attr, currentTextColor);
                    break;
                case 8:
                    smallTextSize = (int) attributes.getDimension(attr, smallTextSize);
                    break;
                case 9:
                    shadeColor = attributes.getColor(attr, shadeColor);
                    break;
                case 10:
                    tempTextColor = attributes.getColor(attr, tempTextColor);
                    break;
                case 11:
                    tempTextSize = (int) attributes.getDimension(attr, tempTextSize);
                    break;
                case 12:
                    accentColor = attributes.getColor(attr, accentColor);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled after use.
        attributes.recycle();
    }

    /**
     * Prepares the loaded items for drawing: finds the current slot and initial scrollOffset,
     * groups items into segments with icons, fixes the vertical layout, then rebuilds paths and
     * redraws. An empty list still rebuilds, which clears the cached paths.
     */
    public final void prepareItems() {
        if (items == null || items.isEmpty()) {
            if (items != null) {
                buildPaths();
                postInvalidate();
            }
            return;
        }

        // Width covers items.size() intervals. It replaces the 24-interval minimum set in init
        // and also updates scaleFactor through the override.
        setMinimumWidth(hourInterval * items.size() + getPaddingLeft() + getPaddingRight() + startOffset);
        requestLayout();

        currentIndex = -1;
        Date now = null;
        int offset = getPaddingLeft() + startOffset + hourInterval / 2;

        for (int i = 0; i < items.size(); i++) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items item = items.get(i);
            if (now == null) {
                // "Now" is shifted by the zone offset of the first item's time string, so it is
                // compared with the item times in the same zone.
                long zoneOffset = TimeUtil.getZoneOffsetMillis(item.datetime);
                now = new Date(System.currentTimeMillis() + zoneOffset);
            }

            Date date = CommonUtils.parseDateLoose(item.datetime);
            if (date == null) {
                continue;
            }

            // The first item later than now makes the previous item current (index 0 if it is the
            // first item). offset then points at the centre of that slot.
            if (date.after(now)) {
                currentIndex = i - 1;
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                offset += hourInterval * currentIndex;
                break;
            } else if (now.getHours() == date.getHours() && (now.getTime() - date.getTime()) < 3600 * 1000) {
                String nowLabel = item.name;
                item.name = "现在";

                currentIndex = i;
                offset += hourInterval * currentIndex;

                // a sunrise/sunset entry in the same hour that has already passed takes the "now" slot
                if (++i < items.size()) {
                    CityWeatherPageResult.Response.Result.Items_Type_300.Items next = items.get(i);
                    String nextLabel = next.name;

                    if (next.type != 1 && !TextUtils.isEmpty(nowLabel) && !TextUtils.isEmpty(nextLabel)
                            && nowLabel.length() >= 5 && nextLabel.length() >= 5
                            && nowLabel.substring(0, 2).equals(nextLabel.substring(0, 2))) {

                        // Names are expected as "HH:MM", so the first two characters are compared
                        // as the hour and characters from index 3 as minutes. If now is earlier
                        // than the event's minute, the order stays as it is.
                        int nextDay = CommonUtils.parseIntOr(nextLabel.substring(3), 0);
                        if (now.getMinutes() < nextDay) {
                            break;
                        }

                        // Example: now 18:58 with "18:00" then a type 3 item at "18:57". Since 58
                        // >= 57, the two are swapped, the current item moves one slot right, and
                        // it takes the event's dayType.
                        offset += hourInterval;
                        currentIndex = i;
                        item.dayType = next.dayType;
                        items.set(i - 1, next);
                        items.set(currentIndex, item);
                    }
                }
                break;
            }
        }

        // No item matched, so slot 1 is used as the default.
        if (currentIndex < 0) {
            currentIndex = 1;
            offset += hourInterval * currentIndex;
        }
        // Starts at the centre of the current slot. Example: padding 0, startOffset 0, interval
        // 100 and currentIndex 3 give 350.
        scrollOffset = offset;

        int i = 0;
        for (int j = 1; j < items.size(); j++) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items beginItem = items.get(i);
            CityWeatherPageResult.Response.Result.Items_Type_300.Items endItem = items.get(j);
            // A segment ends when climate or dayType changes, or when it reaches 6 items. Example:
            // climates 2, 2, 2, 15, 2 give spans {0:3, 3:1, 4:1}, and eight identical items give
            // {0:6, 6:2}.
            if (beginItem.climate != endItem.climate || beginItem.dayType != endItem.dayType || j - i >= 6) {
                segmentSpans.put(i, j - i);

                int dayType = items.get(i).dayType;
                int climate = items.get(i).climate;
                // The icon comes from the segment's first item, using the night variant when
                // dayType is 2. The drawable is cast to BitmapDrawable, so it must be
                // bitmap-backed.
                Drawable icon = getResources().getDrawable(WeatherConditions.getWhiteIcon(climate, dayType == 2)).mutate();
                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                bitmap = scaleIcon(bitmap);
                icons.put(i, bitmap);
                i = j;
            }
        }

        // The open segment from i to the last item is closed here, since the loop only closes a
        // segment when a later item differs.
        segmentSpans.put(i, items.size() - 1 - i + 1);
        int dayType = items.get(items.size() - 1).dayType;
        int climate = items.get(items.size() - 1).climate;
        Drawable icon = getResources().getDrawable(WeatherConditions.getWhiteIcon(climate, dayType == 2)).mutate();
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        bitmap = scaleIcon(bitmap);
        icons.put(i, bitmap);

        // Leaves room above the chart for the floating label: padding, text size and padding
        // again.
        chartTop = labelPadding + tempTextSize + labelPadding;
        startOffset = 0;

        textBaseline = chartTop + chartHeight;
        buildPaths();
        postInvalidate();
    }

    /**
     * Rebuilds every coordinate cache from the items, temperature bounds, padding and
     * currentIndex. It must run after any of these change; prepareItems and onLayout call it.
     */
    public final void buildPaths() {
        futureCurvePath.reset();
        pastCurvePath.reset();

        points.clear();
        fillPaths.clear();
        linePaths.clear();

        if (items.size() == 0) {
            return;
        }

        int startX = getPaddingLeft() + startOffset;
        int endX = getPaddingRight();

        int startY = chartTop;
        int tempRange = maxTemp - minTemp;
        // Avoids a division by zero when all temperatures are equal; the curve is then flat at the
        // top.
        if (tempRange == 0) {
            tempRange = 1;
        }

        float lastX = startX;
        float lastY = startY;
        int lastClimate = items.get(0).climate;
        int lastDayType = items.get(0).dayType;
        Path area = null;
        int beginIndex = 0;
        int futureStarted = 0;
        int pastStarted = 0;

        for (int i = 0; i < items.size(); i++) {
            CityWeatherPageResult.Response.Result.Items_Type_300.Items beginItem = items.get(i);
            int dTemp = maxTemp - items.get(i).temp;

            float x = hourInterval * i + startX;
            // The integer division runs before dividing by 2.0, so the curve fills only the top
            // half of the chart. Example: chartHeight 200, max 37, min 27 and temp 32 give 200 * 5
            // / 10 = 100, then 50, so y is chartTop + 50.
            float y = (int) (chartHeight * dTemp / tempRange / 2.0) + startY;

            Point p = new Point((int) x, (int) y);
            points.put(i, p);

            // When the first point at or after currentIndex is reached, the future path starts
            // there and the past path is extended to it, so the two strokes meet at the current
            // point.
            if (i >= currentIndex) {
                if (futureStarted == 0) {
                    futureCurvePath.moveTo(x, y);
                    if (pastStarted != 0) {
                        if (lastY == y) {
                            pastCurvePath.lineTo(x, y);
                        } else {
                            // Both control points sit at the midpoint x, at 30% and 70% of the
                            // rise. Example: from (0, 10) to (100, 20) they are (50, 13) and (50,
                            // 17). Equal heights use a straight line instead.
                            float x1 = (x - lastX) * 0.5f + lastX;
                            float y1 = (y - lastY) * 0.3f + lastY;
                            float x2 = x + lastX - x1;
                            float y2 = y + lastY - y1;
                            pastCurvePath.cubicTo(x1, y1, x2, y2, x, y);
                        }
                    }
                    futureStarted = 1;
                } else {
                    if (lastY == y) {
                        futureCurvePath.lineTo(x, y);
                    } else {
                        float x1 = (x - lastX) * 0.5f + lastX;
                        float y1 = (y - lastY) * 0.3f + lastY;
                        float x2 = x + lastX - x1;
                        float y2 = y + lastY - y1;
                        futureCurvePath.cubicTo(x1, y1, x2, y2, x, y);
                    }
                }
            } else {
                if (pastStarted == 0) {
                    pastCurvePath.moveTo(x, y);
                    pastStarted = 1;
                } else {
                    if (lastY == y) {
                        pastCurvePath.lineTo(x, y);
                    } else {
                        float x1 = (x - lastX) * 0.5f + lastX;
                        float y1 = (y - lastY) * 0.3f + lastY;
                        float x2 = x + lastX - x1;
                        float y2 = y + lastY - y1;
                        pastCurvePath.cubicTo(x1, y1, x2, y2, x, y);
                    }
                }
            }
            if (i > 0) {
                Path line = new Path();
                line.moveTo(lastX, lastY);

                // A new fill area starts at the chart bottom under the previous point and then
                // follows the curve.
                if (area == null) {
                    area = new Path();
                    area.moveTo(lastX, chartTop + chartHeight);
                    area.lineTo(lastX, lastY);
                }
                if (lastY == y) {
                    area.lineTo(x, y);
                    line.lineTo(x, y);
                } else {
                    float x1 = (x - lastX) * 0.5f + lastX;
                    float y1 = (y - lastY) * 0.3f + lastY;
                    float x2 = x + lastX - x1;
                    float y2 = y + lastY - y1;
                    area.cubicTo(x1, y1, x2, y2, x, y);
                    line.cubicTo(x1, y1, x2, y2, x, y);
                }
                linePaths.put(i - 1, line);

                int climate = beginItem.climate;
                int dayType = beginItem.dayType;
                // The same grouping rule as prepareItems, so each fill area matches one icon
                // segment. The closed area is shared by every index from beginIndex to i - 1.
                if (climate != lastClimate || dayType != lastDayType || i - beginIndex >= 6) {
                    area.lineTo(x, chartTop + chartHeight);
                    area.close();
                    for (int k = beginIndex; k < i; k++) {
                        fillPaths.put(k, area);
                    }
                    lastClimate = climate;
                    lastDayType = dayType;
                    beginIndex = i;
                    area = null;
                }
            }

            lastX = x;
            lastY = y;
        }

        // The closing point lies one interval past the last item at the last item's temperature,
        // so the final piece is flat.
        int dTemp = maxTemp - items.get(items.size() - 1).temp;
        float x = hourInterval * items.size() + startX;
        float y = (int) (chartHeight * dTemp / tempRange / 2.0) + startY;

        Point p = new Point((int) x, (int) y);
        points.put(items.size(), p);

        if (futureStarted != 0) {
            futureCurvePath.lineTo(x, y);
        } else if (pastStarted != 0) {
            pastCurvePath.lineTo(x, y);
        }

        if (area == null) {
            area = new Path();
            area.moveTo(lastX, chartTop + chartHeight);
            area.lineTo(lastX, lastY);
        }
        area.lineTo(x, y);
        area.lineTo(x, chartTop + chartHeight);
        area.close();

        Path path = new Path();
        path.moveTo(lastX, lastY);
        path.lineTo(x, y);
        linePaths.put(items.size() - 1, path);

        for (int k = beginIndex; k < items.size(); k++) {
            fillPaths.put(k, area);
        }
    }

    /**
     * Returns a new bitmap scaled to iconSize by iconSize with filtering. Example: a 96 px source
     * with iconSize 48 uses a factor of 0.5 on each axis.
     */
    public Bitmap scaleIcon(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = iconSize;
        int newHeight = iconSize;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Converts a scroll amount from the host into scrollOffset. Within two intervals of the end it
     * uses scaleFactor + 0.1, which equals width / (width - screen width), so the largest scroll
     * of width - screen width maps exactly to the full width. Negative results are clamped to 0,
     * and the view redraws only when the value changes.
     */
    public void setScrollOffset(int scrollOffset) {
        int offset = (int) (scaleFactor * scrollOffset);
        if (getMinimumWidth() - scrollOffset < 2 * hourInterval) {
            offset = (int) ((scaleFactor + 0.1) * scrollOffset);
        }
        if (offset < 0) {
            offset = 0;
        }
        if (this.scrollOffset != offset) {
            this.scrollOffset = offset;
            postInvalidate();
        }
    }

    /**
     * Draw order sets the layering: fills, icons and dividers, then the curves over them, then
     * captions, with the floating label last so it stays on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items != null) {
            drawSegments(canvas);
            drawCurves(canvas);
            drawHourLabels(canvas);
            drawTempLabel(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            buildPaths();
            postInvalidate();
        }
    }

    /**
     * Clears every cache and the label text, then copies the item list. Without a temp block, the
     * previous maxTemp and minTemp stay in use. prepareItems then rebuilds everything.
     */
    public void setData(CityWeatherPageResult.Response.Result.Items_Type_300 weatherData) {
        this.weatherData = weatherData;
        items.clear();
        segmentSpans.clear();
        icons.clear();
        fillPaths.clear();
        linePaths.clear();
        currentLabel = "";
        if (this.weatherData != null && this.weatherData.items != null && this.weatherData.items.size() > 0) {
            items.addAll(this.weatherData.items);
        }
        if (this.weatherData != null && this.weatherData.temp != null) {
            maxTemp = this.weatherData.temp.height;
            minTemp = this.weatherData.temp.low;
        }
        prepareItems();
    }

    /**
     * Example: width 2600 on a 1080 px screen gives 2600 / 1520 - 0.1 ≈ 1.61. The context must
     * already be set, which init does before its first call.
     */
    @Override
    public void setMinimumWidth(int minimumWidth) {
        scaleFactor = ((double) minimumWidth) / (minimumWidth - DisplayUtil.getWidthPixels(context)) - 0.1;
        super.setMinimumWidth(minimumWidth);
    }
}
