package shapes;

import android.util.JsonWriter;

import java.io.IOException;

import shape.ShapeElement;

/**
 * A picture a template lays over (or around) its cells ("Image" entry): the picture file, its
 * rect in template units, and the border it gives the cell under it (colour, width and corner
 * radius in dp, left/right insets in template units). Read by {@link ShapeParser}.
 */
public class ShapeImage extends ShapeElement {
    private String src;
    private float x;
    private float y;
    private float width;
    private float height;
    private boolean borderEnabled;
    private String borderColor = "#FFFFFF";
    private float borderWidth;
    private float cornerRadius;
    private float leftInset;
    private float rightInset;

    public ShapeImage(int id) {
        this.id = id;
    }

    /** Places the picture at x, y with size w x h in template units; its outline is that rect. */
    public void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        setRect(x, y, w, h);
    }

    public boolean hasSideInset() {
        return leftInset != 0 || rightInset != 0;
    }

    /** Writes the entry with the keys ShapeParser reads. */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id").value(id);
        if (src != null) writer.name("Src").value(src);
        writer.name("X").value(x);
        writer.name("Y").value(y);
        writer.name("Width").value(width);
        writer.name("Height").value(height);
        writer.name("BorderEnabled").value(borderEnabled);
        writer.name("BorderColor").value(borderColor);
        writer.name("BorderWidth").value(borderWidth);
        writer.name("CornerRadius").value(cornerRadius);
        writer.name("LeftInset").value(leftInset);
        writer.name("RightInset").value(rightInset);
        writer.endObject();
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getLeftInset() {
        return leftInset;
    }

    public float getRightInset() {
        return rightInset;
    }

    public void setSideInsets(float left, float right) {
        this.leftInset = left;
        this.rightInset = right;
    }
}
