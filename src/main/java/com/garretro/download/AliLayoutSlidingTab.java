/*
 * setViewPager rebuilds the strip. It drops old tabs and adds one centred TextView per adapter
 * page, whose click sets the pager's page. It also registers a listener that moves the
 * TabIndicatorView's indicator and scrolls this view as the pager scrolls. distributeEvenly is
 * read only while tabs are built, so it must be set before setViewPager. Indicator colours pass
 * straight to the strip.
 */
package com.garretro.download;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab a page, titled by the adapter. A click selects the page, and
 * the indicator follows the pager while it scrolls.
 */
public class AliLayoutSlidingTab extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabIndicatorView tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public AliLayoutSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the visible width when the tabs are narrower, which the
        // zero-width, weight-1 tabs need to share that width.
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        viewPager = pager;
        // A null pager leaves the strip empty and registers no listener.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.setScrollPosition(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    // Keeps the tab being left in view. A tab at left 200 px and 120 px wide, at
                    // offset 0.5, scrolls this view to x 260.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator onto the selected page with no partial offset.
                tabStrip.setScrollPosition(position, 0f);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager must already have an adapter; getCount on a null adapter throws below.
        PagerAdapter adapter = pager.getAdapter();
        // 12 dp in pixels for the current density, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // Width 0 with weight 1 splits the strip's width equally between tabs; otherwise the
            // strip's default params apply.
            if (distributeEvenly) {
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the field, so a click always goes to the pager set last.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Places the indicator on the current page at once, because no scroll event arrives until
        // the pager moves.
        tabStrip.setScrollPosition(pager.getCurrentItem(), 0f);
    }
}
