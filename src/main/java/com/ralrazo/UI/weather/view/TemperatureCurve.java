/*
 * Draws a daily forecast chart with a smoothed high-temperature curve above a smoothed
 * low-temperature curve, one equal-width column per day. The constructor copies the high and low
 * of each forecast item from dayOffset onward into highTemps and lowTemps, and marks a missing day
 * with Integer.MAX_VALUE. onDraw calls drawCurve only when both arrays exist. drawCurve scales
 * both series against one shared maximum and minimum, refills the point lists from a PointF pool,
 * draws the cached SmoothPath curves, and then draws the dots and degree labels. onLayout drops
 * the cached curves when the size changes, so the next draw rebuilds them.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.curve.SmoothPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 气温曲线图（等间隔/天）
 *
 */
public class TemperatureCurve extends View {

    public Bitmap nodeBitmap;
    public Paint linePaint;
    public Paint splitLinePaint;
    public Paint textPaint;

    /**
     * Radius of every dot drawn on the curves.
     */
    public float pointRadius;

    public List<CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items> futureItems;
    /**
     * Number of leading forecast items skipped, so column 0 shows item dayOffset. In drawCurve, a
     * value of 0 also selects the yesterday colors for column 0.
     */
    public int dayOffset = 0;
    /** 是否显示昨天 */
    public boolean showYesterday = false;
    public float density;

    public int highTempColor;
    public int lowTempColor;
    public int highYesterdayColor;
    public int lowYesterdayColor;
    public int highTempTextColor;

    public int yesterdayTextColor;

    /**
     * Screen points for the two curves, refilled on each draw. A day is added only when the day
     * before it also has a value; day 0 is added together with day 1.
     */
    public ArrayList<PointF> highPoints = new ArrayList<>();
    public ArrayList<PointF> lowPoints = new ArrayList<>();

    public Paint highYesterdayPointPaint;// 高温昨天圆点颜色
    public Paint lowYesterdayPointPaint;// 低温昨天圆点颜色

    public Paint highPointPaint;// 高温圆点颜色
    public Paint lowPointPaint;// 低温圆点颜色

    /**
     * Built from the point lists on the first draw after construction or a size change, then
     * reused. Later changes to the lists don't reach the drawn curve until onLayout clears it.
     */
    public SmoothPath highCurve;
    public SmoothPath lowCurve;

    public Bitmap nodeBitmapCopy;// 结点图片Copy
    /**
     * Points handed back by recyclePoints and reused by obtainPoint, so redrawing reuses earlier
     * PointF objects instead of allocating new ones.
     */
    public Stack<PointF> pointPool = new Stack<PointF>();

    /**
     * One value per shown day, in degrees. Integer.MAX_VALUE marks a day with no value, and every
     * loop in drawCurve skips it.
     */
    public int[] highTemps;
    public int[] lowTemps;

    public TemperatureCurve(Context context, CityWeatherPageResult.Response.Result.Items_Type_200 weather, int dayOffset) {
        super(context);
        this.dayOffset = dayOffset;

        Resources res = context.getResources();
        nodeBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.templine_node)).getBitmap();
        nodeBitmapCopy = ((BitmapDrawable) res.getDrawable(R.drawable.templine_node)).getBitmap();

        highYesterdayPointPaint = new Paint();
        highYesterdayPointPaint.setAntiAlias(true);
        highYesterdayPointPaint.setColor(res.getColor(R.color.hight_yesterday_point_color));
        highYesterdayPointPaint.setStyle(Paint.Style.FILL);

        lowYesterdayPointPaint = new Paint();
        lowYesterdayPointPaint.setAntiAlias(true);
        lowYesterdayPointPaint.setColor(res.getColor(R.color.low_yesterday_point_color));
        lowYesterdayPointPaint.setStyle(Paint.Style.FILL);

        highPointPaint = new Paint();
        highPointPaint.setAntiAlias(true);
        highPointPaint.setStyle(Paint.Style.FILL);
        highPointPaint.setColor(res.getColor(R.color.hight_temp_color));

        lowPointPaint = new Paint();
        lowPointPaint.setAntiAlias(true);
        lowPointPaint.setColor(res.getColor(R.color.low_temp_color));
        lowPointPaint.setStyle(Paint.Style.FILL);

        pointRadius = res.getDimension(R.dimen.weather_days_curve_circle_radius);

        futureItems = weather.future.items;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(res.getDimension(R.dimen.curve_line_width));

        splitLinePaint = new Paint();
        splitLinePaint.setColor(res.getColor(getLineColorId()));
        splitLinePaint.setStyle(Paint.Style.FILL);
        splitLinePaint.setStrokeWidth(res.getDimension(R.dimen.curve_splite_line_width));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(res.getDimension(R.dimen.text_size_14));

        highTempColor = res.getColor(R.color.hight_temp_color);
        lowTempColor = res.getColor(R.color.low_temp_color);
        highYesterdayColor = res.getColor(R.color.hight_yesterday_line_color);
        lowYesterdayColor = res.getColor(R.color.low_yesterday_line_color);

        highYesterdayColor = res.getColor(R.color.hight_yesterday_point_color);
        res.getColor(R.color.hight_yesterday_point_color);
        res.getColor(R.color.low_yesterday_point_color);

        highTempTextColor = res.getColor(R.color.hight_temp_text_color);
        yesterdayTextColor = res.getColor(R.color.yestoday_text_color);

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(outMetrics);
        density = outMetrics.density;

        // Any exception while reading an item drops both arrays. onDraw then draws nothing.
        int len = Math.max(0, futureItems.size() - dayOffset);
        // Example: eight items with dayOffset 1 give len 7, and item i + 1 fills index i. An
        // offset past the end of the list gives empty arrays and an empty chart.
        highTemps = new int[len];
        lowTemps = new int[len];
        for (int i = 0; i < len; i++) {
            try {
                CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Temp temp =
                        futureItems.get(i + dayOffset).temp;
                // A null temp marks both values missing. A reading of 0 is not written, so the
                // array's default 0 stays in place.
                if (temp != null) {
                    int height = temp.height;
                    if (height != 0) {
                        try {
                            highTemps[i] = height;
                        } catch (Exception e) {
                            highTemps[i] = Integer.MAX_VALUE;
                        }
                    }

                    height = temp.low;
                    if (height != 0) {
                        try {
                            lowTemps[i] = height;
                        } catch (Exception e) {
                            lowTemps[i] = Integer.MAX_VALUE;
                        }
                    }
                }else {
                    highTemps[i] = Integer.MAX_VALUE;
                    lowTemps[i] = Integer.MAX_VALUE;
                }
            } catch (Exception e) {
                highTemps = null;
                lowTemps = null;
                break;
            }
        }
    }

    private int getLineColorId() {
        return R.color.temp_line_color;
    }

    /**
     * Moves every point into the pool and empties the list, so the list can be refilled through
     * obtainPoint.
     */
    public final void recyclePoints(ArrayList<PointF> points) {
        pointPool.addAll(points);
        points.clear();
    }

    /**
     * Pops a pooled point and resets it, or allocates a new one when the pool is empty.
     */
    public final PointF obtainPoint(float x, float y) {
        if (pointPool.size() == 0) {
            return new PointF(x, y);
        }

        PointF point = pointPool.pop();
        point.set(x, y);

        return point;
    }

    public final void drawCurve(Canvas canvas) {
        try {
            // Splits the height into eighths using integer division. Highs span yLen (four
            // eighths) downward from yBase, and lows use the same span starting at yBaseLow.
            // Example: height 402 and density 2 give step 50, yBase 101, yLen 200 and yBaseLow
            // 160.
            int step = (getHeight() - 2) / 8;
            
            // 气温坐标轴的绘制基点
            float yBase = 1 + step * 2;
            float yLen = step * 4;
            float yBaseLow = yLen - 20 * density;
            
            int width = getWidth();
            int heightX;
            // Sentinels that the first valid value replaces. Highs and lows feed one shared range,
            // so both curves use the same scale.
            float maxHeight = -10000;
            float minHeight = 10000;

            // 计算最高、最低值
            int size = highTemps.length;
            for (int i = 0; i < size; i++) {
                if (highTemps[i] != Integer.MAX_VALUE) {
                    maxHeight = Math.max(highTemps[i], maxHeight);
                    minHeight = Math.min(highTemps[i], minHeight);
                }

                if (lowTemps[i] != Integer.MAX_VALUE) {
                    maxHeight = Math.max(lowTemps[i], maxHeight);
                    minHeight = Math.min(lowTemps[i], minHeight);
                }
            }

            // 总气温差值
            float distinctHeight = maxHeight - minHeight;
            float x = 0;
            float px;
            float py_high = 0;
            float py_low = 0;

            // Returns the last draw's points to the pool, so both lists start empty and their
            // points are reused below.
            recyclePoints(lowPoints);
            recyclePoints(highPoints);
            // 计算最高、最低点坐标
            for (int i = 0; i < size; i++) {
                // Column width by integer division, with x at the column center. Example: width
                // 700 with 7 days gives 100, putting day 0 at 50 and day 1 at 150.
                heightX = width / size;
                px = x;
                // 上一个点的纵坐标，第一段曲线从它开始
                float prevHigh = py_high;
                float prevLow = py_low;
                x = (float) (heightX * (i + 0.5));

                if (highTemps[i] != Integer.MAX_VALUE) {
                    linePaint.setColor(highTempColor);

                    if (i >= 1 && i <= 2) {
                        if (i == 1) {
                            if (dayOffset == 0 || showYesterday)
                                linePaint.setColor(highYesterdayColor);
                        }
                    }

                    // The warmest value maps to yBase and the coldest to yBase + yLen. Example: a
                    // range of 10 to 30 with a high of 20, yBase 101 and yLen 200 gives 201.
                    py_high = yBase + ((maxHeight - highTemps[i]) / distinctHeight)
                            * yLen;

                    // A point is added only when the previous day has a value. At i == 1, the day
                    // 0 point comes first, taken from px and prevHigh, which the previous
                    // iteration left. After a gap, the first valid day is not added, so the curve
                    // joins the last point before the gap to the second day after it.
                    if (i > 0 && highTemps[i - 1] != Integer.MAX_VALUE) {
                        if (i == 1) {
                            linePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.curve_line_width));
                        }

                        if (i == 1) {
                            highPoints.add(obtainPoint(px, prevHigh));
                        }

                        highPoints.add(obtainPoint(x, py_high));
                    }
                }

                if (lowTemps[i] != Integer.MAX_VALUE) {
                    linePaint.setColor(lowTempColor);

                    if (dayOffset == 0 && i == 1) {
                        linePaint.setColor(lowYesterdayColor);
                    }

                    // Same scaling as the highs, but measured from yBaseLow.
                    py_low = yBaseLow + ((maxHeight - lowTemps[i]) / distinctHeight)
                            * yLen;
                    if (i > 0 && lowTemps[i - 1] != Integer.MAX_VALUE) {
                        if (i == 1) {
                            lowPoints.add(obtainPoint(px, prevLow));
                        }

                        lowPoints.add(obtainPoint(x, py_low));
                    }
                }
            }
            
            // The first listed point gets its dot in the yesterday point color. The label loop
            // below draws dots only for columns after 0.
            if (highPoints.size() > 0) {
                // The color is reset here, so each curve is drawn in a single color whatever the
                // loop above set.
                linePaint.setColor(highTempColor);

                canvas.drawCircle(highPoints.get(0).x, highPoints.get(0).y, pointRadius,
                        highYesterdayPointPaint);
                // Reused on later draws until onLayout sets it back to null.
                if (highCurve == null) {
                    highCurve = new SmoothPath();
                    highCurve.buildSmooth(highPoints);
                }
                highCurve.draw(canvas, linePaint);
            }

            if (lowPoints.size() > 0) {
                linePaint.setColor(lowTempColor);

                canvas.drawCircle(lowPoints.get(0).x, lowPoints.get(0).y, pointRadius,
                        lowYesterdayPointPaint);
                if (lowCurve == null) {
                    lowCurve = new SmoothPath();
                    lowCurve.buildSmooth(lowPoints);
                }
                lowCurve.draw(canvas, linePaint);
            }

            // 绘制气温坐标点和气温文字
            for (int i = 0; i < size; i++) {
                // Same column center as in the point loop, since width / size is integer division
                // here too.
                x = (float) (width / size * (i + 0.5));

                if (highTemps[i] != Integer.MAX_VALUE) {
                    int textWidth = TwentyFourthWeatherCurve.getTextWidth(textPaint, highTemps[i] + "°");
                    textPaint.setColor(highTempTextColor);
                    
                    py_high = yBase + ((maxHeight - highTemps[i]) / distinctHeight) * yLen;

                    // Column 0 gets no dot here; its dot, if any, is the one drawn at the start of
                    // highPoints. Its label turns to the yesterday text color when dayOffset is 0
                    // or showYesterday is set.
                    if (i <= 0) {
                        if (i == 0 && (dayOffset == 0 || showYesterday)) {
                            textPaint.setColor(yesterdayTextColor);
                        }
                    } else {
                         canvas.drawCircle(x, py_high, pointRadius, highPointPaint);
                    }

                    
                      if(String.valueOf(highTemps[i]).length()==1){
                    	  // Label centered on the column, with its baseline 9dp above the point.
                    	  canvas.drawText(highTemps[i] + "°", x - textWidth / 2, py_high - 9 * density, textPaint); 
                      }else{
                    	  canvas.drawText(highTemps[i] + "°", x - textWidth / 2, py_high - 9 * density, textPaint); 
                      }
                }

                if (lowTemps[i] != Integer.MAX_VALUE) {
                    int textWidth = TwentyFourthWeatherCurve.getTextWidth(textPaint, lowTemps[i] + "°");
                    textPaint.setColor(highTempTextColor);

                    py_low = yBaseLow + ((maxHeight - lowTemps[i]) / distinctHeight)
                            * yLen;

                    if (i <= 0) {
                        // The low label of column 0 takes the yesterday color only when dayOffset
                        // is 0; showYesterday is not checked here.
                        if (i == 0 && dayOffset == 0) {
                            textPaint.setColor(yesterdayTextColor);
                        }
                    } else {
                         canvas.drawCircle(x, py_low, pointRadius, lowPointPaint);
                    }

                    
                       if(String.valueOf(lowTemps[i]).length() == 1){
                    	  // Baseline 20dp below the point, so the label sits under the low dot.
                    	  canvas.drawText(lowTemps[i] + "°", x - textWidth / 2, py_low + 20 * density, textPaint); 
                       }else{
                    	  canvas.drawText(lowTemps[i] + "°", x - textWidth / 2, py_low + 20 * density, textPaint); 
                      }
                }
            }
        } catch (Exception e) {
            // A failure is logged and the rest of this frame is left undrawn.
            Log.e("Exception", e.toString());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arrays are null when reading an item threw in the constructor.
        if (highTemps != null && lowTemps != null) {
            drawCurve(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The cached curves hold screen coordinates, so a new size needs them rebuilt on the next
        // draw.
        if (changed) {
            highCurve = null;
            lowCurve = null;
        }
    }
}
