// Stand-in for the slider library's ViewPagerEx: only the page-change listener interface the app implements.
package com.daimajia.slider.library.Tricks;

public final class ViewPagerEx {

    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private ViewPagerEx() {
    }
}
