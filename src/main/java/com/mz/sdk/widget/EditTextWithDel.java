/*
 * Shows a clear icon as the right compound drawable only while the field has focus and holds text.
 * Releasing a touch over that icon empties the field. updateDelIcon alone decides the icon; it
 * runs after every text change, on every focus change and once at construction. onTouchEvent then
 * reads whatever right drawable it left.
 */
package com.mz.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且有焦点时右侧显示清除图标，点击清空
 */
public class EditTextWithDel extends EditText {

    private Drawable delDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        delDrawable = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        if (delDrawable != null) {
            // Twenty dp rounded to the nearest pixel, e.g. 60 px at density 3.
            // setCompoundDrawables uses the bounds as set, so they must be given here.
            int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
            delDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDelIcon();
            }
        });
        updateDelIcon();
    }

    /** 有内容且有焦点时显示清除图标 */
    private void updateDelIcon() {
        boolean show = isFocused() && length() > 0;
        Drawable[] ds = getCompoundDrawables();
        // Returns early when the icon already matches, so setCompoundDrawables runs only on a
        // change; the left, top and bottom drawables are passed through unchanged.
        if ((ds[2] != null) == show) {
            return;
        }
        setCompoundDrawables(ds[0], ds[1], show ? delDrawable : null, ds[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit zone runs from the icon's left edge to the view's right edge, so the right
            // padding counts too. Example: width 600, padding 30, icon 60 gives x 510 to 600.
            int left = getWidth() - getPaddingRight() - right.getBounds().width();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
