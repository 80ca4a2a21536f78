/*
 * A ViewPager with just the two constructors needed for creation in code and XML inflation, adding
 * no behaviour of its own.
 */
package com.norvelix.sberometr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The phone layout's page container.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
