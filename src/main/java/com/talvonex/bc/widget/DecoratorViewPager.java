/*
 * A ViewPager with only the constructor that layout inflation uses, so it can be declared in XML
 * but not built in code with a context alone.
 */
package com.talvonex.bc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home ad pager.
 */
public class DecoratorViewPager extends ViewPager {

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
