/*
 * A ViewPager that adds only a public listener field; the two-argument constructor is the one
 * layout inflation calls, so photo_main can declare it.
 */
package com.mivorio.dev745235.app892683;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager (R.id.pager in photo_main).
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Cleared by the viewer once a page is selected.
     */
    public ViewPager.OnPageChangeListener onPageScrollListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
