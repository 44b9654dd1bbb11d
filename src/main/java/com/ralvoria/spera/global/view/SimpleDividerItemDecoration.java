/*
 * Draws a horizontal divider under each row of a RecyclerView. It works in onDrawOver, so dividers
 * paint on top of the row contents. Only the children attached at draw time get a divider, and
 * each one spans the parent's width inside its padding.
 */
package com.ralvoria.spera.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvoria.spera.R;

/**
 * Draws the line_divider drawable under every row of a RecyclerView.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public SimpleDividerItemDecoration(Context context) {
        // getIntrinsicHeight below gives the divider's thickness, so the drawable must declare a
        // size.
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider starts below the row's bottom margin; for a row ending at 200 with
            // margin 8 and a 2 px drawable, it covers 208 to 210.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
