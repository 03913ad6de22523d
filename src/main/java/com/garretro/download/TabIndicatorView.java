/*
 * Draws a colored bar under the selected child of this horizontal layout, plus a thin border line
 * along the bottom. Callers report pager movement through setScrollPosition, which stores the page
 * index and the fraction scrolled toward the next page and requests a redraw. onDraw then slides
 * the bar's edges and blends its color between the selected child and the next one in proportion
 * to that fraction. Colors come from a custom colorizer if one is set, otherwise from a default
 * array that repeats by position.
 */
package com.garretro.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorView extends LinearLayout {

    /**
     * pager选中的位置
     */
    private int selectedPosition;
    /**
     * 滑动偏移
     */
    private float scrollOffset;
    /**
     * Bar height in pixels: 3 dp times density, for example 6 px at density 2.
     */
    private final int indicatorThickness;

    /**
     * 默认指示条颜色
     */
    private final DefaultTabColorizer defaultColorizer;
    /**
     * 外部配置颜色集合
     */
    private AliLayoutSlidingTab.TabColorizer tabColorizer;
    /**
     * 底部灰色线条画笔
     */
    private final Paint borderPaint;
    private final Paint indicatorPaint;

    private final int borderColor;
    /**
     * Set to 0 dp, so the border rectangle has zero height.
     */
    private final int bottomBorderThickness;

    TabIndicatorView(Context context) {
        super(context, null);
        // A LinearLayout without a background normally skips onDraw; this makes the indicator
        // drawing run.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int foregroundColor = outValue.data;
        // Theme foreground color at alpha 38 of 255, about 15 percent opacity.
        borderColor = Color.argb(38, Color.red(foregroundColor), Color.green(foregroundColor),
                Color.blue(foregroundColor));

        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);
        bottomBorderThickness = (int) (0 * density);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        indicatorThickness = (int) (3 * density);
        indicatorPaint = new Paint();
    }

    /**
     * 滑动到某个位置
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        // Offset runs from 0 at the selected page toward 1 at the next page.
        this.scrollOffset = positionOffset;
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        // Clearing the custom colorizer lets the new default colors take effect.
        this.tabColorizer = null;
        this.defaultColorizer.setColors(colors);
        invalidate();
    }

    void setCustomTabColorizer(AliLayoutSlidingTab.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final AliLayoutSlidingTab.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer
                : this.defaultColorizer;
        if (childCount > 0) {
            // selectedPosition must be a valid child index, or getChildAt returns null.
            View selectedTitle = getChildAt(this.selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(this.selectedPosition);
            // Interpolate only while scrolling toward an existing next tab.
            if (this.scrollOffset > 0.0f && this.selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
                if (color != nextColor) {
                    final float f = this.scrollOffset;
                    final float invert = 1.0f - f;
                    // Linear blend, for example offset 0.25 with red 200 moving toward red 0 gives
                    // 150; Color.rgb makes the result fully opaque.
                    color = Color.rgb((int) (Color.red(nextColor) * f + Color.red(color) * invert),
                            (int) (Color.green(nextColor) * f + Color.green(color) * invert),
                            (int) (Color.blue(nextColor) * f + Color.blue(color) * invert));
                }
                View nextTitle = getChildAt(this.selectedPosition + 1);
                // Edges slide the same way, for example left 0, next left 100 and offset 0.4 give
                // left 40.
                left = (int) (this.scrollOffset * nextTitle.getLeft() + (1.0f - this.scrollOffset) * left);
                right = (int) (this.scrollOffset * nextTitle.getRight() + (1.0f - this.scrollOffset) * right);
            }

            this.indicatorPaint.setColor(color);

            canvas.drawRect(left, height - this.indicatorThickness,
                    right, height, this.indicatorPaint);
        }

        // Drawn after the bar, across the full width.
        canvas.drawRect(0, height - this.bottomBorderThickness, getWidth(),
                height, this.borderPaint);

    }

    private static class DefaultTabColorizer implements
            AliLayoutSlidingTab.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Positions wrap around the array, for example three colors and position 4 use
            // colors[1]; an empty array throws ArithmeticException.
            return this.colors[position % this.colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }

    }

}
