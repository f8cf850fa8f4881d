/*
 * Draws a one-dp horizontal line under each visible RecyclerView child and leaves room for it by
 * pushing every item except adapter position 0 down by the same height. getItemOffsets and onDraw
 * share DIVIDER_HEIGHT, so the gap above item n is where the line under item n-1 is painted.
 */
package com.obravia.alarmClock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.util.ViewUtils;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Computed once when the class loads and truncated by the int cast; for example, a dpToPx
     * result of 2.5 becomes 2 pixels.
     */
    private static final int DIVIDER_HEIGHT = (int) ViewUtils.dpToPx(1F);

    private Drawable mDivider;

    public DividerItemDecoration(Context context) {
        this(context, null);
    }

    public DividerItemDecoration(Context context, Drawable divider) {
        // A null divider falls back to the R.drawable.divider resource.
        mDivider = (divider == null)
                ? ContextCompat.getDrawable(context, R.drawable.divider) : divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The first adapter item gets no top offset, so no gap appears above the list.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }

        outRect.top = DIVIDER_HEIGHT;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // The line spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params
                    = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts just below the child's bottom margin, so it fills the gap
            // getItemOffsets reserved for the next item; the last visible child is also given a
            // line.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + DIVIDER_HEIGHT;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
