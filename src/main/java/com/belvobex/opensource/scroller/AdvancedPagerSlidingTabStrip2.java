/*
 * Builds a horizontal row of TextView tabs from a list of titles, with no scroll bar, and
 * highlights the selected tab. setViewPager rebuilds the row on each call and selects index 0
 * without notifying. A tap selects that index and then notifies the listener, if one is set. Only
 * onPageSelected is ever called on the listener, and no ViewPager is attached.
 */
package com.belvobex.opensource.scroller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvobex.app.R;

import java.util.ArrayList;

/** A scrolling row of tab titles; a tap highlights that tab and calls onPageSelected. */
public class AdvancedPagerSlidingTabStrip2 extends HorizontalScrollView {
    /**
     * The single child of the scroll view; every tab lives inside it.
     */
    private final LinearLayout row;
    private ViewPager.OnPageChangeListener listener;

    public AdvancedPagerSlidingTabStrip2(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setViewPager(ArrayList<String> titles) {
        row.removeAllViews();
        // 12 dp converted to pixels, e.g. 36 px at density 3.0, applied to all four sides of each
        // tab.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView t = new TextView(getContext());
            t.setText(titles.get(i));
            t.setGravity(Gravity.CENTER);
            t.setPadding(pad, pad, pad, pad);
            // Each click lambda captures its own final copy of the loop index.
            final int index = i;
            t.setOnClickListener(v -> {
                select(index);
                if (listener != null) listener.onPageSelected(index);
            });
            row.addView(t);
        }
        select(0);
    }

    /**
     * Recolors every child: red text with the tab_selected background for index, and text_second
     * with no background for the rest. An index outside the row leaves every tab unselected.
     */
    private void select(int index) {
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), i == index ? R.color.red : R.color.text_second));
            row.getChildAt(i).setBackgroundResource(i == index ? R.drawable.tab_selected : 0);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }
}
