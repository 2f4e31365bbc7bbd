/*
 * Holds only the nested Weather15DayView, and the private constructor keeps the outer class from
 * being created. setData stores the day list and asks for a new layout and a redraw. onMeasure
 * then sizes the view from the number of days, and onDraw paints one text column per day, with a
 * separator line between columns.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelmevex.app174478.entity.weather.Weather15DayEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather views.
 */
public class WeatherView {

    private WeatherView() {
    }

    /**
     * Fifteen-day forecast laid out as one column per day (day, date, weather, highest and lowest
     * temperature), six columns per screen width (wider content scrolls in a horizontal scroll view
     * around it).
     */
    public static class Weather15DayView extends View {

        private static final int COLUMNS_PER_SCREEN = 6;

        /**
         * Never null, because setData swaps a null argument for an empty list; the list passed in
         * is kept rather than copied.
         */
        private List<Weather15DayEntity.DataEntity> data = new ArrayList<>();
        private Paint linePaint;
        private Paint textPaint;

        public Weather15DayView(Context context) {
            this(context, null);
        }

        public Weather15DayView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public Weather15DayView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(Color.parseColor("#33ffffff"));
            linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics()));
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        }

        public void setData(List<Weather15DayEntity.DataEntity> data) {
            this.data = data == null ? new ArrayList<Weather15DayEntity.DataEntity>() : data;
            // The measured width depends on data.size(), so a new layout is needed as well as a
            // redraw.
            requestLayout();
            invalidate();
        }

        /**
         * Integer division of the screen width; on a 1080 px wide screen each column is 180 px.
         */
        private int columnWidth() {
            return getResources().getDisplayMetrics().widthPixels / COLUMNS_PER_SCREEN;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // For example, 15 days at 180 px make the view 2700 px wide, which the surrounding
            // scroll view scrolls through.
            int width = Math.max(data.size() * columnWidth(), getSuggestedMinimumWidth());
            // The height is fixed at 300 dp whatever the data.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int column = columnWidth();
            // Text baselines sit at one to five times this row pitch; at 14 sp and density 3 the
            // text is 42 px, so row is 84 and the last baseline is at 420 px.
            float row = textPaint.getTextSize() * 2;
            for (int i = 0; i < data.size(); i++) {
                if (i > 0) {
                    // Separators are drawn only between columns, never before the first one.
                    canvas.drawLine(i * column, 0, i * column, getHeight(), linePaint);
                }
                // Each column: the day, its date, the weather, the highest and the lowest temperature.
                Weather15DayEntity.DataEntity day = data.get(i);
                // Text is centre-aligned, so x is the middle of column i.
                float x = i * column + column / 2f;
                canvas.drawText(day.getWeek(), x, row, textPaint);
                canvas.drawText(day.getDate(), x, row * 2, textPaint);
                canvas.drawText(day.getWeather(), x, row * 3, textPaint);
                // The temperature values are joined with a degree sign through string
                // concatenation.
                canvas.drawText(day.getTemp_high() + "°", x, row * 4, textPaint);
                canvas.drawText(day.getTemp_low() + "°", x, row * 5, textPaint);
            }
        }
    }
}
