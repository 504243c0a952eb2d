/*
 * Holds one text's style as plain mutable fields behind getters and setters, with no checks,
 * clamping or copying, so whatever a setter receives is exactly what its getter returns. A fresh
 * instance is opaque white text (textColor 0xFFFFFFFF, textOpacity and fontOpacity 255), centred,
 * with line mode 1. Every other colour, offset, width, size, blur and spacing starts at 0.
 */
package model;

/**
 * The style of a text on the picture, as the text panel edits it: colours and opacities of the text, its stroke,
 * shadow and label, shadow offset/size/blur, typeface, spacing, line mode and alignment.
 */
public class TextStyle {
    private String fontName;
    private float shadowX;
    private float shadowY;
    /**
     * Starts at 255, but the setter stores any int, so a caller passing 300 or -1 gets that same
     * value back.
     */
    private int textOpacity = 255;
    private float strokeWidth;
    /**
     * Kept apart from textOpacity; the two start at the same value, but nothing here ties them
     * together.
     */
    private int fontOpacity = 255;
    private float shadowSize;
    private int textColor = 0xFFFFFFFF;
    /**
     * The stroke, font and shadow colours start at 0, which, read as an ARGB colour int, is fully
     * transparent.
     */
    private int strokeColor;
    private int fontColor;
    private int shadowColor;
    private int lineMode = 1;
    /**
     * The setter accepts null and stores it, so readers of getAlignment must cope with a missing
     * alignment.
     */
    private android.text.Layout.Alignment alignment = android.text.Layout.Alignment.ALIGN_CENTER;
    /**
     * A float, unlike textOpacity and fontOpacity, though it also starts at 255.
     */
    private float shadowOpacity = 255;
    private float shadowBlur;
    private float spacing;
    /**
     * Starts at 0 and is held separately from fontName; setting one leaves the other as it was.
     */
    private int fontIndex;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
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

    public int getTextOpacity() {
        return textOpacity;
    }

    public void setTextOpacity(int textOpacity) {
        this.textOpacity = textOpacity;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getFontOpacity() {
        return fontOpacity;
    }

    public void setFontOpacity(int fontOpacity) {
        this.fontOpacity = fontOpacity;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getLineMode() {
        return lineMode;
    }

    public void setLineMode(int lineMode) {
        this.lineMode = lineMode;
    }

    public android.text.Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(android.text.Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }
}
