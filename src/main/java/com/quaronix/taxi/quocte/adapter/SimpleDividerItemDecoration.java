/*
 * Draws a divider drawable under every visible RecyclerView child. Each divider spans the parent's
 * width inside its padding, inset 15 pixels on each side.
 */
package com.quaronix.taxi.quocte.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronix.taxi.dieuhanhthanglong.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        // The drawable's intrinsic height sets how thick each divider is.
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts just below the child's bottom margin, so it sits between rows;
            // because this runs in onDrawOver, it is painted over the children.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

            // With a 1080-pixel-wide parent and no padding, the bounds run horizontally from 15 to
            // 1065.
            mDivider.setBounds(dividerLeft+15, dividerTop, dividerRight-15, dividerBottom);
            mDivider.draw(c);
        }
    }
}
