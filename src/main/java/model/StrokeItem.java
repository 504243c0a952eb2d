package model;

/**
 * An outline preset of the cutout composer (its stroke list) and the outline a cutout sticker
 * carries: width, style, colour, spacing and blur.
 */
public class StrokeItem {
    /** Outline width in dp. */
    private int width;
    /** Opacity of the outline, -1 for the colour's own. */
    private int alpha;
    /** Outline style (the cutout sticker's stroke types: 0 none, 1 solid, 2 dashed, 3 rounded with an underlay, ...). */
    private int style;
    /** Position in the preset list. */
    private int index;
    /** Name shown under the preset. */
    private String name;
    private boolean selected;
    /** Outline colour. */
    private int color;
    /** Corner radius of the outline. */
    private int radius;
    /** The preset shown as chosen when the list opens. */
    private boolean checked;
    /** The colour was picked in the colour picker (not from the colour row). */
    private boolean customColor;
    /** Still the preset as listed (not changed by the user). */
    private boolean defaultStroke;
    private int type;
    /** Position of the preset it came from, -1 when detached. */
    private int selectIndex;
    private int size;
    /** Gap between the cutout and its outline. */
    private int spacing;
    private int offset;
    private int blur;
    /** The colour as #RRGGBB. */
    private String colorString;
    /** Position of the colour in the colour row. */
    private int colorPosition;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    public void setCustomColor(boolean customColor) {
        this.customColor = customColor;
    }

    public boolean isDefaultStroke() {
        return defaultStroke;
    }

    public void setDefaultStroke(boolean defaultStroke) {
        this.defaultStroke = defaultStroke;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }
}
