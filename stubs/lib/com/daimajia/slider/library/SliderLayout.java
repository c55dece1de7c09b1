// Stand-in for the slider library's SliderLayout: a FrameLayout showing one page at a time, changed by a
// horizontal swipe or, once setDuration is called, automatically every duration ms (wrapping to the first page).
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer { Default }

    public enum PresetIndicators {
        Center_Bottom(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<View> pages = new ArrayList<>();
    private final List<ViewPagerEx.OnPageChangeListener> listeners = new ArrayList<>();
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = this::cycle;
    private final int touchSlop;
    private Transformer transformer = Transformer.Default;
    private DescriptionAnimation animation;
    private int current = -1;
    private long duration;
    private float downX;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new LinearLayout(context);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                PresetIndicators.Center_Bottom.gravity));
    }

    public void addSlider(BaseSliderView slider) {
        View page = slider.getView();
        pages.add(page);
        addView(page, pages.size() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View dot = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
        params.setMargins(dp(3), 0, dp(3), 0);
        indicator.addView(dot, params);
        if (current < 0) current = 0;
        refresh();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setPresetTransformer(Transformer transformer) {
        // The transformer is only stored. Pages switch instantly with no transition, where the
        // library animates the change with the chosen transformer.
        this.transformer = transformer;
    }

    public void setPresetIndicator(PresetIndicators preset) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = preset.gravity;
        indicator.requestLayout();
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        // This is only stored and never used, unlike the library, which animates the page
        // description with it.
        this.animation = animation;
    }

    /** Starts moving to the next page every duration ms. */
    public void setDuration(long duration) {
        this.duration = duration;
        schedule();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                handler.removeCallbacks(cycle);
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(event.getX() - downX) > touchSlop;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                schedule();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                handler.removeCallbacks(cycle);
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (dx < -touchSlop && current < pages.size() - 1) select(current + 1);
                else if (dx > touchSlop && current > 0) select(current - 1);
                schedule();
                break;
            case MotionEvent.ACTION_CANCEL:
                schedule();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void cycle() {
        if (pages.size() > 1) select((current + 1) % pages.size());
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(cycle);
        if (duration > 0 && isAttachedToWindow()) handler.postDelayed(cycle, duration);
    }

    private void select(int position) {
        current = position;
        refresh();
        // Each listener gets one onPageScrolled call with zero offset and then an idle state,
        // since the change is instant. The library's pager reports changing offsets while the page
        // slides.
        for (ViewPagerEx.OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(position);
            listener.onPageScrolled(position, 0f, 0);
            listener.onPageScrollStateChanged(ViewPagerEx.SCROLL_STATE_IDLE);
        }
    }

    private void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == current ? VISIBLE : GONE);
            indicator.getChildAt(i).setBackgroundColor(i == current ? Color.WHITE : 0x88FFFFFF);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
