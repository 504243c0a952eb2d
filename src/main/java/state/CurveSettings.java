package state;

/** How a curves or filter panel was left: the channel (curves) or entry (filters) shown, and its strength. */
public class CurveSettings {
    private int selected;
    private float intensity;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
