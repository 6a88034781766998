package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for everything.me's over-scroll decorator, which no reachable registry serves: it turns
 * on the view's own over-scroll effect instead of the bouncing one.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
