package style;

/**
 * The look of a text element (TextElement.createStyle / applyStyle), kept so a text can take
 * another text's style.
 */
public class TextStyle {
    /** Alignment of the lines. */
    private android.text.Layout.Alignment alignment = android.text.Layout.Alignment.ALIGN_CENTER;
    /** The label behind the text (0: none). */
    private int backgroundType = 0;
    /** Outline colour. */
    private int borderColor = 0xFF000000;
    /** Outline width. */
    private float borderWidth = 0f;
    /** Asset path of the font ("default": the system font). */
    private String fontPath = "default";
    /** Label opacity 0..255. */
    private int labelAlpha = 150;
    /** Label colour. */
    private int labelColor = 0xFF12EFFF;
    /** Letter spacing in the slider's units (500 = 1 em). */
    private float letterSpacing = 0f;
    /** Extra space between lines. */
    private float lineSpacing = 0f;
    /** 1 horizontal, 2 vertical. */
    private int orientation = 1;
    /** Shadow colour. */
    private int shadowColor = 0xFFFFFFFF;
    /** Shadow blur in the slider's units. */
    private float shadowSize = 0f;
    /** Shadow offset in the slider's units. */
    private float shadowX = 0f;
    /** Shadow offset in the slider's units. */
    private float shadowY = 0f;
    /** Text opacity 0..255. */
    private int textAlpha = 255;
    /** Text colour. */
    private int textColor = 0xFFFFFFFF;
    /** Text size above the default size, in pixels. */
    private float textSizeOffset = 0f;

    public android.text.Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(android.text.Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getLabelAlpha() {
        return labelAlpha;
    }

    public void setLabelAlpha(int labelAlpha) {
        this.labelAlpha = labelAlpha;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSizeOffset() {
        return textSizeOffset;
    }

    public void setTextSizeOffset(float textSizeOffset) {
        this.textSizeOffset = textSizeOffset;
    }
}
