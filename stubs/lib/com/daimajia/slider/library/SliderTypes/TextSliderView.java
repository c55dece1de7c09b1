// Stand-in for the slider library's TextSliderView: a page showing its image, either filling the page or fitted into it.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class TextSliderView extends BaseSliderView {

    private final boolean fillPage;
    private ImageView view;

    /** @param fillPage true to crop the image so it fills the whole page, false to fit it inside */
    public TextSliderView(Context context, boolean fillPage) {
        super(context);
        this.fillPage = fillPage;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(fillPage ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            bindImage(view);
        }
        return view;
    }
}
