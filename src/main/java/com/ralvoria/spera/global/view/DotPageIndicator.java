/*
 * Draws one circle per adapter item of the bound ViewPager and fills the one at currentPage. It
 * registers itself as the pager's page listener. onPageSelected updates currentPage and redraws,
 * and all three page callbacks pass on to the listener given to setOnPageChangeListener.
 * setCurrentItem and the two-argument setViewPager require a pager to be bound first, because
 * setCurrentItem calls the pager directly.
 */
package com.ralvoria.spera.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralvoria.spera.R;

/**
 * A dot for each page of the bound ViewPager, the current page's dot filled. Page events are
 * forwarded to the listener set with setOnPageChangeListener.
 */
public class DotPageIndicator extends View implements PageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public DotPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.companydefaultcolor));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaching from the previous pager stops it moving this indicator's dot once it is
        // rebound.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts in step with the pager's current page.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager's own onPageSelected callback also updates currentPage; the assignment below
        // sets it even when the page doesn't change.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager or adapter there is nothing to count, so no dots are drawn.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Example: height 40 px gives radius 10 and spacing 30. With 3 pages and width 300, x =
        // (300 - 2 * 30) / 2 = 120, so centers fall at 120, 150 and 180. At density 2 the stroke
        // is 4 px, so each circle is drawn with radius 6.
        float radius = getHeight() / 4f;
        float spacing = radius * 3;
        float x = (getWidth() - (count - 1) * spacing) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius - paint.getStrokeWidth(), paint);
        }
    }
}
