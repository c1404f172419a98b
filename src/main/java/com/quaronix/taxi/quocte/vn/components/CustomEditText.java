/*
 * EditText that catches touches on its right compound drawable and reports a tap to the
 * DrawableClickListener. onTouchEvent decides from the touch's x position whether the event
 * belongs to the icon. Every other touch goes to the normal editing behaviour.
 */
package com.quaronix.taxi.quocte.vn.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** An EditText that reports taps on its right drawable, even while the field is disabled. */
public class CustomEditText extends AppCompatEditText {
    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable, in the order left, top, right,
        // bottom.
        Drawable right = getCompoundDrawables()[2];
        // The hit area spans the icon width plus the right padding, measured from the right edge.
        // A width of 300, padding of 10 and an icon of 48 gives x of at least 242.
        if (clickListener != null && right != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
            }
            // The whole gesture is consumed, so touches on the icon never reach the text field;
            // the listener fires once, on release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
