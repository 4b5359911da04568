/*
 * Draws a horizontally scrolling row of text tabs linked to a ViewPager. setViewPager builds one
 * TextView tab per page and installs the inner PageListener on the pager. The pager's callbacks
 * then update currentPosition and currentPositionOffset, and onDraw uses them to draw the
 * underline and slide the indicator between tabs. Page events are forwarded to an optional
 * listener, because the strip takes the pager's only listener slot.
 */
package com.talvonex.bc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs over a ViewPager: one tab per page, titled by the adapter's getPageTitle.
 * Tapping a tab shows its page; an indicator under the current tab follows the pager, over a thin
 * underline across the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child. Tabs are added to it in page order, so a child's index equals
     * its page index.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private final Paint paint = new Paint();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    /**
     * The page the indicator starts from, and how far (0 to 1) the pager has scrolled toward the
     * next page; onDraw blends the two tabs' edges by this fraction.
     */
    private int currentPosition;
    private float currentPositionOffset;

    /**
     * ARGB colours: alpha FF is opaque, and the underline's 0x1A alpha makes it about 10% opaque
     * black.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;
    /**
     * Sizes in pixels, converted once from dp in the constructor.
     */
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    /**
     * Kept in px so that tabs created later use the size given to setTextSize.
     */
    private int tabTextSize;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width when the tabs are narrower than the
        // strip.
        setFillViewport(true);
        // Needed because a ViewGroup skips onDraw by default, and the underline and indicator are
        // drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        // 14sp includes the user's font scale; the result is stored as px and applied with
        // COMPLEX_UNIT_PX.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Builds the tabs from the pager's adapter (set the adapter first) and follows the pager. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener set earlier on the pager, which is why other listeners go through
        // delegatePageListener.
        pager.setOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have its adapter. Tabs are built only here, so a later change in
        // the page count needs another call.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Places the indicator on the pager's current page without waiting for a scroll callback.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setTextColor(tabTextColor);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page change through this call reaches onPageSelected, which moves the
                // indicator and scrolls the strip.
                pager.setCurrentItem(position);
            }
        });
        // With wrap-content width, each tab is as wide as its text plus 12dp of padding on each
        // side.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Page changes reach this listener too (the strip itself is the pager's listener). */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Tab text size in px. */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        // Every child is a TextView made by addTab, so the cast holds.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn before any tabs exist, or when the pager reports a page beyond the tabs
        // that were built.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip, so it
        // scrolls with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The last tab has no next tab, so the indicator stays on it whatever the offset.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend toward the next tab: at offset 0.25, with left edges 0 and 200, left is
            // 0.25*200 + 0.75*0 = 50.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the visible area and the offset is the part
            // scrolled past it, so dragging back from page 2 reports page 1 with an offset near 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page set without scrolling sends no onPageScrolled, so the indicator moves here.
            currentPosition = position;
            currentPositionOffset = 0f;
            invalidate();
            // Skips pages that have no tab, for example when the adapter grew after setViewPager.
            if (position < tabsContainer.getChildCount()) {
                // Scroll target for a tab at x 500 that is 200 wide, in a strip 1000 wide: 500 -
                // (1000 - 200) / 2 = 100; HorizontalScrollView clamps targets that are out of
                // range.
                View tab = tabsContainer.getChildAt(position);
                // Keeps the selected tab in the middle of the strip where it can.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the indicator snaps to the settled page with no offset,
            // dropping any partial value left by the last scroll callback.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
