/*
 * Adds a clear button at the right end of an EditText. setDelDrawable shows the icon only while
 * the field has both focus and text, and it runs at construction, after every edit and on each
 * focus change. onTouchEvent clears the text when a touch is released over the icon, and clearing
 * fires the text watcher, which hides the icon again. Left, top and bottom compound drawables from
 * the layout are kept.
 */
package com.talvonex.bc.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear "x" at its right end while it has focus and text; tapping the "x"
 * clears the text.
 */
public class EditTextWithDel extends EditText {

    private Drawable delDrawable;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20dp in pixels, for example 60px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        delDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set by hand because setCompoundDrawables draws with the bounds a drawable
        // already has.
        delDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDelDrawable();
            }
        });
        setDelDrawable();
    }

    private void setDelDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right-hand drawable; the other three are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 && hasFocus() ? delDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setDelDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The identity check means only a visible icon reacts. The x test covers the icon's width
        // left of the right padding: with width 1080, padding 30 and a 60px icon, any x above 990
        // counts.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == delDrawable
                && event.getX() > getWidth() - getPaddingRight() - delDrawable.getBounds().width()) {
            setText("");
        }
        // The event still goes to EditText, so focus and cursor handling work as usual.
        return super.onTouchEvent(event);
    }
}
