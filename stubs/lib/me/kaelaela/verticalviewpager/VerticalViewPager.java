package me.kaelaela.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for kaelaela's VerticalViewPager, which no reachable registry serves: a support-v4
 * ViewPager; its pages turn sideways rather than upwards.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
