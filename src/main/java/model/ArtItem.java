package model;

/**
 * One entry of the art filter panel's item row (ArtFilterFragment through app.adapter2.IconAdapter):
 * its icon, label, the colour resource its selected row takes, and the LUT (a drawable resource
 * of a 512x512 colour table) that applying it uses. Its key names the item ("ORIGIN" restores the
 * original filters).
 */
public class ArtItem {
    private int iconRes;
    private String label = "";
    private int color;
    private boolean enabled;
    private int preset;
    private String key;
    private boolean checkable;

    public ArtItem() {
    }

    public ArtItem(int iconRes, String label, int color, boolean enabled, int preset) {
        this.iconRes = iconRes;
        this.label = label;
        this.color = color;
        this.enabled = enabled;
        this.preset = preset;
    }

    public int getIconRes() { return iconRes; }
    public void setIconRes(int iconRes) { this.iconRes = iconRes; }
    /** The same icon, under the name the icon row reads. */
    public int getIconResId() { return iconRes; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    /** A colour resource id. */
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getColorResId() { return color; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /** The LUT drawable resource id, 0 for none. */
    public int getPreset() { return preset; }
    public void setPreset(int preset) { this.preset = preset; }
    public int getLutId() { return preset; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    /** Whether the selected row shows its check mark. */
    public boolean isCheckable() { return checkable; }
    public void setCheckable(boolean checkable) { this.checkable = checkable; }

    // The second art filter panel's (ArtFilterFragment2) names: its preset id is the key, its LUT the preset.
    public String getPresetId() { return key; }
    public void setPresetId(String presetId) { this.key = presetId; }
    public int getLut() { return preset; }
    public void setLut(int lut) { this.preset = lut; }
}
