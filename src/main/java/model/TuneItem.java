package model;

import editor.FilterTypes.FilterId;

/**
 * One adjustment in the adjust panel's list: its filter, icon (codeId) and name (stringId), its
 * value as a percent (intensity) between minValue and maxValue (fractions), and for grain its two
 * settings (fractions 0..1).
 */
public class TuneItem {
    private FilterId filterId = FilterId.ORIGINAL;
    private int codeId;
    private int stringId;
    private float intensity;
    private float minValue = -1f;
    private float maxValue = 1f;
    private float grainSize;
    private float amountSize;

    public FilterId getFilterId() {
        return filterId;
    }

    public void setFilterId(FilterId filterId) {
        this.filterId = filterId;
    }

    public int getCodeId() {
        return codeId;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    /** The name's string resource. */
    public int getName() {
        return stringId;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getGrainSize() {
        return grainSize;
    }

    public void setGrainSize(float grainSize) {
        this.grainSize = grainSize;
    }

    public float getAmountSize() {
        return amountSize;
    }

    public void setAmountSize(float amountSize) {
        this.amountSize = amountSize;
    }
}
