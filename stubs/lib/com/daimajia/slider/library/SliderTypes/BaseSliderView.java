// Stand-in for the slider library's BaseSliderView: one page of a SliderLayout showing an image, with a click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private int imageRes;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(int res) {
        imageRes = res;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** The page's view, as SliderLayout shows it. */
    public abstract View getView();

    protected void bindImage(ImageView view) {
        if (imageRes != 0) view.setImageResource(imageRes);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onSliderClick(this);
        });
    }
}
