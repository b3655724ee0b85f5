/*
 * Draws a horizontal row of filled dots where one active dot at a time grows and fades, then
 * shrinks back and passes the role to the next dot, as a looping busy indicator. Colors, sizes,
 * count and growth rate come from styled attributes that ResourceUtil resolves by name, with
 * built-in defaults, or from the setters. Each onDraw advances the animation by one step and ends
 * with invalidate(), so frames keep following one another while the view is drawn. onMeasure sizes
 * the view to fit the row plus room for the active dot to grow.
 */
package com.dordanor.oversea.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordanor.oversea.utils.DensityUtil;
import com.dordanor.oversea.utils.ResourceUtil;

import kotlin.collections.ArraysKt;

public class DotPollingView extends View {

    private final String             simpleName            = getClass().getSimpleName();

    /**
     * Values for state: while expanding, the active dot's extra radius and fade grow each frame;
     * while shrinking, both fall back.
     */
    private final int                stateExpand           = 0x101;
    private final int                stateShrink           = 0x102;

    private Paint                    selectedPaint         = new Paint();
    private Paint                    normalPaint           = new Paint();
    private int                      selectedColor;
    private int                      dotCount              = 3;
    private int                      activeIndex           = 0;
    /**
     * Extra radius added to the active dot, clamped to 0 or dotMaxRadius - dotRadius whenever the
     * phase changes.
     */
    private float                    animOffset;
    private int                      state;
    private float                    radiusChangeRate;
    /**
     * Amount taken from the 0xFF alpha of fading dots, moved by 12 per frame and held within
     * 0..maxAnimStep; at the cap of 220 the alpha is 35.
     */
    private int                      animStep              = 0;
    private int                      maxAnimStep           = 10 * 22;
    private int                      dotColor;
    private int                      dotRadius;
    private int                      dotMaxRadius;
    private int                      dotSpacing;

    public DotPollingView(Context context) {
        this(context, null);
    }

    public DotPollingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotPollingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = stateExpand;
        // The order of this array sets the TypedArray indices that readAttributes looks up.
        int[] DotPollingView = ResourceUtil.getStyleable("DotPollingView");
        TypedArray tes = context.obtainStyledAttributes(attrs, DotPollingView, defStyleAttr, 0);
        readAttributes(DotPollingView, tes);

        // Recycled only after every value is read; the TypedArray must not be used afterwards.
        tes.recycle();

        // Paints are colored here, after readAttributes has filled dotColor and selectedColor.
        initPaints();
    }

    private void initPaints() {
        animOffset = 0;
        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);

        normalPaint.setColor(dotColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each value is read at the position of its attribute in the styleable array, found with
     * ArraysKt.indexOf, because TypedArray indices follow the order of the array given to
     * obtainStyledAttributes; an absent attribute yields the second argument as default.
     */
    private void readAttributes(final int[] DotPollingView, TypedArray tes) {
        // 未选中小点颜色
        dotColor = tes.getColor(
                ArraysKt.indexOf(DotPollingView, ResourceUtil.getAttr("dotP_dot_color")),
                ContextCompat.getColor(getContext(), ResourceUtil.getColorRes("com_dordanor_oversea_primary_text_color")));
        // Color of the active dot, drawn with selectedPaint.
        selectedColor = tes.getColor(ArraysKt.indexOf(DotPollingView, ResourceUtil.getAttr("dotP_dot_selected_color")),
                ContextCompat.getColor(getContext(),ResourceUtil.getColorRes("com_dordanor_oversea_brown_stroke_color")));
        // 小点半径大小
        dotRadius = tes.getDimensionPixelSize(
                ArraysKt.indexOf(DotPollingView, ResourceUtil.getAttr("dotP_dot_radius")),
                DensityUtil.dp2px(3.0f));
        // 或者小点 选中后的大小
        dotMaxRadius = tes.getDimensionPixelSize(
                ArraysKt.indexOf(DotPollingView, ResourceUtil.getAttr("dotP_dot_max_radius")),
                DensityUtil.dp2px(5.0f));
        // 小点间距
        dotSpacing = tes.getDimensionPixelSize(
                ArraysKt.indexOf(DotPollingView, ResourceUtil.getAttr("dotP_dot_spacing")),
                DensityUtil.dp2px(6.0f));
        // 小点总数
        dotCount = tes.getInteger(ArraysKt.indexOf(DotPollingView, ResourceUtil.getAttr("dotP_dot_count")), 3);
        // 动画频率(默认 0.3f)
        radiusChangeRate = tes.getFloat(
                ArraysKt.indexOf(DotPollingView, ResourceUtil.getAttr("dotP_dot_size_change_rate")), 0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both paints are shared across dots and frames, so each frame starts them opaque before
        // the per-dot alpha changes below.
        normalPaint.setAlpha(0xFF);
        selectedPaint.setAlpha(0xFF);
        if (state == stateExpand) {
            animOffset += radiusChangeRate;
            // animStep is an int, so the compound assignment narrows 10 * 1.2 = 12.0 and the step
            // moves by 12 per frame.
            animStep += 10 * 1.2;
        } else {
            animOffset -= radiusChangeRate;
            animStep -= 10 * 1.2;
        }
        // The clamp keeps 0xFF - animStep within 35..255, a valid alpha.
        if (animStep >= maxAnimStep) {
            animStep = maxAnimStep;
        } else if (animStep < 0) {
            animStep = 0;
        }

        // Center of the first dot: half the width minus half the row, plus one radius. With width
        // 100, 3 dots, radius 6 and spacing 12 the row is 36 + 24 = 60 wide, so startX = 50 - 30 +
        // 6 = 26 and the centers fall at 26, 50 and 74.
        int startX = (getWidth() / 2) - ((dotCount * dotRadius * 2 + (dotCount - 1) * dotSpacing) / 2)
                + dotRadius;
        int startY = getHeight() / 2;
        for (int i = 0; i < dotCount; i++) {

            float x = startX + i * (dotRadius * 2 + dotSpacing);

            float y = startY;

            float radius = dotRadius;
            Paint paint = normalPaint;

            // Only the active dot grows; its radius is dotRadius plus animOffset and it fades with
            // animStep.
            if (activeIndex == i) {
                paint = selectedPaint;
                paint.setAlpha(0xFF - animStep);
                radius = dotRadius + animOffset;
                canvas.drawCircle(x, y, radius, paint);
            } else {
                // Once activeIndex is 2 or more, the dot two places behind the active one fades in
                // step with it; with 3 dots and activeIndex 2 that is dot 0, while activeIndex 0
                // or 1 fades no other dot.
                if (activeIndex > 1) {
                    if (activeIndex - 2 == i) {
                        normalPaint.setAlpha(0xFF - animStep);
                        canvas.drawCircle(x, y, radius, normalPaint);

                    } else {
                        normalPaint.setAlpha(0xFF);
                        canvas.drawCircle(x, y, radius, normalPaint);
                    }

                } else {
                    normalPaint.setAlpha(0xFF);
                    canvas.drawCircle(x, y, radius, normalPaint);
                }
            }

        }
        // Phase changes are tested after drawing. With radius 6, max radius 10 and rate 0.3,
        // animOffset passes 4 after about 14 frames, is clamped to 4 and shrinking starts; once it
        // reaches 0 or below, the next dot becomes active, wrapping from the last to 0, and the
        // fade restarts at 0.
        if (animOffset >= dotMaxRadius - dotRadius && state == stateExpand) {
            animOffset = dotMaxRadius - dotRadius;
            state = stateShrink;
        } else if (animOffset <= 0 && state == stateShrink) {
            state = stateExpand;
            animOffset = 0;
            activeIndex = activeIndex == dotCount - 1 ? 0 : activeIndex + 1;
            animStep = 0;
        }
        // Asks for the next frame at once, which keeps the animation running without a timer.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is the dot row plus (dotMaxRadius - dotRadius) on each side for the grown dot;
        // height fits one dot at full size. With 3 dots of radius 6, spacing 12 and max radius 10
        // this wants 68 by 20.
        int wantWidth = dotCount * dotRadius * 2 + (dotCount - 1) * dotSpacing
                + (dotMaxRadius - dotRadius) * 2;
        int wantHeight = dotMaxRadius * 2;

        // EXACTLY keeps the offered size, AT_MOST takes the smaller of wanted and offered, and
        // UNSPECIFIED takes the wanted size; height follows the same rule.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                wantWidth = Math.min(wantWidth, widthSpecSize);
            }
            widthSpecSize = wantWidth;
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                wantHeight = Math.min(wantHeight, heightSpecSize);
            }
            heightSpecSize = wantHeight;
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);

    }

    /**
     * Updates the paint as well as the field, so the next frame draws the inactive dots in the new
     * color.
     */
    public void setColor(int color) {
        this.dotColor = color;
        normalPaint.setColor(color);
    }

    /**
     * The size and count setters change only fields: the next frame's drawing uses them, but the
     * measured size changes only on a later measure pass.
     */
    public void setDotMaxRadius(int dotMaxRadius) {
        this.dotMaxRadius = dotMaxRadius;
    }

    public void setDotRadius(int dotRadius) {
        this.dotRadius = dotRadius;
    }

    public void setDotSpacing(int dotSpacing) {
        this.dotSpacing = dotSpacing;
    }

    public void setDotTotalCount(int totalCount) {
        dotCount = totalCount;

    }

    /**
     * The expand phase lasts about (dotMaxRadius - dotRadius) / rate frames, so a larger rate
     * gives a faster pulse.
     */
    public void setRadiusChangeRate(float radiusChangeRate) {
        this.radiusChangeRate = radiusChangeRate;
    }

    /**
     * Updates the paint as well, so the active dot takes the new color on the next frame.
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        selectedPaint.setColor(color);
    }
}
