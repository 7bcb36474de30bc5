/*
 * A circular progress indicator: a filled circle, a full ring around it, and an arc over the ring
 * covering progress out of max. Sizes and colours are read once from XML attributes and the paints
 * are built from them. onDraw centres everything in the view on each frame, and setProgress stores
 * the value and requests a redraw.
 */
package image.canon.view.customview;

import app.res.StyleableIds;

import logging.AppLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {
    /**
     * 中间进度百分比的字符串的画笔
     */
    public Paint textPaint;
    /**
     * 圆形的颜色
     */
    public int fillColor;
    /**
     * 圆形内部背景
     */
    public Paint fillPaint;
    /**
     * 圆形的半径
     */
    public float radius;
    /**
     * 圆弧的半径
     */
    public float arcRadius;
    /**
     * Stroke paint for the progress arc, the same width as the ring so the arc lies exactly over
     * it.
     */
    public Paint progressPaint;
    /**
     * 控件的中心点x坐标
     */
    public int centerX;
    /**
     * 控件的中心点y坐标
     */
    public int centerY;
    /**
     * 圆环的背景
     */
    public Paint ringPaint;
    /**
     * 圆环背景颜色
     */
    public int ringColor;
    /**
     * 中间进度百分比的字符串的字体高度
     */
    public float textHeight;
    /**
     * 当前进度
     */
    public int progress;
    /**
     * 最大进度
     */
    public int max = 100;
    /**
     * 圆弧的颜色
     */
    public int progressColor;
    /**
     * 圆环的宽度
     */
    public float strokeWidth;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaints();
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.roundProgressBarAttrs, 0, 0);
        // Indices into StyleableIds.roundProgressBarAttrs. The dimension defaults are raw pixels:
        // radius 20 and stroke 10.
        radius = ta.getDimension(1, 20.0F);
        strokeWidth = ta.getDimension(4, 10.0F);
        fillColor = ta.getColor(0, Color.WHITE);
        progressColor = ta.getColor(3, Color.GREEN);
        ringColor = ta.getColor(2, Color.GRAY);
        ta.recycle();
        // A stroke is centred on its path, so this radius puts the ring's inner edge on the filled
        // circle. Radius 20 and stroke 10 give 25, a ring from 20 to 30.
        arcRadius = radius + strokeWidth / 2;
    }

    public final void initPaints() {
        // 圆形
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        // 圆环进度
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        // 文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Text size is half the radius, and the height spans the font's ascent to descent, rounded
        // up.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on each draw, so a size change recentres the shapes.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 画实心圆
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // 画圆弧背景
        RectF oval = new RectF();
        oval.left = (centerX - arcRadius);
        // 左上角
        oval.top = (centerY - arcRadius);
        // 右下角
        oval.right = (arcRadius * 2 + (centerX - arcRadius));
        oval.bottom = (arcRadius * 2 + (centerY - arcRadius));
        // A full 360° sweep draws the ring as the track under the progress arc.
        canvas.drawArc(oval, 0.0F, 360.0F, false, ringPaint);
        if (progress > 0) {
            // 画圆弧进度
            RectF ov = new RectF();
            ov.left = (centerX - arcRadius);
            // 左上角
            ov.top = (centerY - arcRadius);
            // 右下角
            ov.right = (arcRadius * 2 + (centerX - arcRadius));
            ov.bottom = (arcRadius * 2 + (centerY - arcRadius));
            AppLogger.verbose("ihub","--left--->>" + ov.left + "--top--->>"+ov.top+"--right--->>"+ov.right+"--bottom--->>"+ov.bottom );
            // Angles run clockwise from 3 o'clock, so -93 starts just before the top. The float
            // division gives the sweep, for example progress 25 of 100 sweeps 90°.
            canvas.drawArc(ov, -93, (float)progress / max * 360, false, progressPaint);

        }


    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called from a background thread.
        postInvalidate();
    }
}
