// Stand-in for MPAndroidChart's PieDataSet: the entries of a pie, with their label, colours and slice space.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    /**
     * The colour list starts empty here, whereas MPAndroidChart's data sets start with one default
     * colour.
     */
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
