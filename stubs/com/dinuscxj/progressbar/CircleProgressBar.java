// Stand-in for com.dinuscxj.progressbar.CircleProgressBar (dinuscxj CircleProgressBar library, not served here):
// a View that draws its progress (0..100) as a ring of ticks or an arc, with the percent text in the middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torteren.boster.appsinginc.R;

public class CircleProgressBar extends View {
    private static final int STYLE_LINE = 0;
    private static final int STYLE_SOLID_LINE = 2;
    private static final int LINE_COUNT = 45;

    private final int style;
    private final float strokeWidth;
    private final int progressColor;
    private final int backgroundColor;
    private final boolean drawText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        style = a.getInt(R.styleable.CircleProgressBar_progress_style, STYLE_LINE);
        strokeWidth = a.getDimension(R.styleable.CircleProgressBar_progress_stroke_width, 4 * density);
        // Only the start colour is read in this stub, while the library can blend from it to
        // progress_end_color around the ring.
        progressColor = a.getColor(R.styleable.CircleProgressBar_progress_start_color, 0xFF2196F3);
        backgroundColor = a.getColor(R.styleable.CircleProgressBar_progress_background_color, 0xFFE0E0E0);
        textPaint.setColor(a.getColor(R.styleable.CircleProgressBar_progress_text_color, progressColor));
        textPaint.setTextSize(a.getDimension(R.styleable.CircleProgressBar_progress_text_size,
                16 * getResources().getDisplayMetrics().scaledDensity));
        drawText = a.getBoolean(R.styleable.CircleProgressBar_draw_progress_text, true);
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Progress is always out of 100 here; the library divides by a maximum that setMax can
        // change.
        float sweep = 360f * Math.max(0, Math.min(progress, 100)) / 100f;

        if (style == STYLE_LINE) {
            // Short radial ticks around the edge; those within the progress take the progress colour.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, strokeWidth / 4f));
            int done = Math.round(LINE_COUNT * sweep / 360f);
            for (int i = 0; i < LINE_COUNT; i++) {
                double angle = Math.toRadians(-90 + i * 360.0 / LINE_COUNT);
                float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
                paint.setColor(i < done ? progressColor : backgroundColor);
                canvas.drawLine(cx + cos * radius, cy + sin * radius,
                        cx + cos * (radius - strokeWidth), cy + sin * (radius - strokeWidth), paint);
            }
        } else {
            // Every style but the line style draws a stroked arc in this stub; the library's solid
            // style fills a pie sector instead.
            float r = radius - strokeWidth / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            paint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(progressColor);
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        if (drawText) {
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(progress + "%", cx, baseline, textPaint);
        }
    }
}
