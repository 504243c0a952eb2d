/*
 * Holds one committed doodle stroke and converts it to and from JSON. serialize writes the scalar
 * fields, then points and hwPoints as arrays of [x, y, width, alpha], then each set and named
 * PathWriter as an array of recorded steps under its own name. deSerialize reads the same keys
 * back with fastjson. It clears and refills the point lists, and rebuilds each path by replaying
 * its steps as moveTo or lineTo. A path round-trips only when the name its PathWriter carries
 * matches one of the "brush_line_*" keys that deSerialize looks up.
 */
package model;

import android.graphics.Path;
import android.util.JsonWriter;

import app.cutout.element.PathWriter;
import collage.process.ProcessLevel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One committed doodle stroke of torbelia.TorbeLia: its kind (shapeType 0-12), colour, sizes, text,
 * the touch-down and lift points, the points (magic stamps, text) and smoothed points (pressure
 * brushes), the recorded path of its kind, and the view-wide bounds when it was committed.
 * serialize/deSerialize keep all of it (paths as their recorded steps).
 */
public class BrushLine {
    /**
     * Final lists filled in place: readPoints clears them before adding, so deserializing into the
     * same object twice does not duplicate points.
     */
    public final List<BrushPoint> points = new ArrayList<>();
    public final List<BrushPoint> hwPoints = new ArrayList<>();

    private int shapeType;
    private int color;
    private int size;
    private int textSize;
    private String text = "";
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private float leftMin;
    private float topMin;
    private float rightMax;
    private float bottomMax;
    private boolean eraser;
    private int magicPosition;
    /**
     * Defaults to 1, and deSerialize falls back to 1 when the key is absent, so a stroke without
     * it draws its stamp unscaled.
     */
    private float magicScale = 1f;
    private float dashSpace;
    private float eraserSize;
    private Path path = new Path();
    /**
     * These stay null until set. serialize skips a null or unnamed one, and deSerialize sets one
     * to null when its key is missing.
     */
    private PathWriter linePath;
    private PathWriter dashPath;
    private PathWriter glowPath;
    private PathWriter strokePath;
    private PathWriter eraserPath;

    public int getShapeType() { return shapeType; }
    public void setShapeType(int shapeType) { this.shapeType = shapeType; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getTextSize() { return textSize; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public float getDownX() { return downX; }
    public void setDownX(float downX) { this.downX = downX; }
    public float getDownY() { return downY; }
    public void setDownY(float downY) { this.downY = downY; }
    public float getUpX() { return upX; }
    public void setUpX(float upX) { this.upX = upX; }
    public float getUpY() { return upY; }
    public void setUpY(float upY) { this.upY = upY; }
    public float getLeftMin() { return leftMin; }
    public void setLeftMin(float leftMin) { this.leftMin = leftMin; }
    public float getTopMin() { return topMin; }
    public void setTopMin(float topMin) { this.topMin = topMin; }
    public float getRightMax() { return rightMax; }
    public void setRightMax(float rightMax) { this.rightMax = rightMax; }
    public float getBottomMax() { return bottomMax; }
    public void setBottomMax(float bottomMax) { this.bottomMax = bottomMax; }
    public boolean isEraser() { return eraser; }
    public void setEraser(boolean eraser) { this.eraser = eraser; }
    public int getMagicPosition() { return magicPosition; }
    public void setMagicPosition(int magicPosition) { this.magicPosition = magicPosition; }
    public float getMagicScale() { return magicScale; }
    public void setMagicScale(float magicScale) { this.magicScale = magicScale; }
    public float getDashSpace() { return dashSpace; }
    public void setDashSpace(float dashSpace) { this.dashSpace = dashSpace; }
    public float getEraserSize() { return eraserSize; }
    public void setEraserSize(float eraserSize) { this.eraserSize = eraserSize; }
    /** Scratch path of the arrow, line, rectangle and circle, which are drawn again from the down and lift points. */
    public Path getPath() { return path; }
    public void setPath(Path path) { this.path = path; }
    /**
     * The getters hand out the recorded PathWriter as a plain Path, so callers can draw it
     * directly.
     */
    public Path getLinePath() { return linePath; }
    public void setLinePath(PathWriter linePath) { this.linePath = linePath; }
    public Path getDashPath() { return dashPath; }
    public void setDashPath(PathWriter dashPath) { this.dashPath = dashPath; }
    public Path getGlowPath() { return glowPath; }
    public void setGlowPath(PathWriter glowPath) { this.glowPath = glowPath; }
    public Path getStrokePath() { return strokePath; }
    public void setStrokePath(PathWriter strokePath) { this.strokePath = strokePath; }
    public Path getEraserPath() { return eraserPath; }
    public void setEraserPath(PathWriter eraserPath) { this.eraserPath = eraserPath; }

    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("shapeType").value(shapeType);
        writer.name("color").value(color);
        writer.name("size").value(size);
        writer.name("textSize").value(textSize);
        writer.name("text").value(text);
        writer.name("downX").value(downX);
        writer.name("downY").value(downY);
        writer.name("upX").value(upX);
        writer.name("upY").value(upY);
        writer.name("leftMin").value(leftMin);
        writer.name("topMin").value(topMin);
        writer.name("rightMax").value(rightMax);
        writer.name("bottomMax").value(bottomMax);
        writer.name("eraser").value(eraser);
        writer.name("magicPosition").value(magicPosition);
        writer.name("magicScale").value(magicScale);
        writer.name("dashSpace").value(dashSpace);
        writer.name("eraserSize").value(eraserSize);
        writePoints(writer, "points", points);
        writePoints(writer, "hwPoints", hwPoints);
        // Each path goes under its own name as the JSON key, so two paths sharing a name would
        // produce a duplicate key.
        for (PathWriter p : new PathWriter[]{linePath, dashPath, glowPath, strokePath, eraserPath}) {
            if (p != null && p.getName() != null) {
                writer.name(p.getName()).beginArray();
                for (float[] step : p.getSteps()) {
                    // A step is three numbers: the kind (0 replays as moveTo, anything else as
                    // lineTo in readPath), then x and y. For example, [0, 12.5, 40] becomes
                    // moveTo(12.5, 40).
                    writer.beginArray().value(step[0]).value(step[1]).value(step[2]).endArray();
                }
                writer.endArray();
            }
        }
        writer.endObject();
    }

    private static void writePoints(JsonWriter writer, String name, List<BrushPoint> list) throws IOException {
        writer.name(name).beginArray();
        for (BrushPoint p : list) {
            // Four values per point in a fixed order that readPoints reads by index; width is a
            // float and alpha an int.
            writer.beginArray().value(p.x).value(p.y).value(p.width).value(p.alpha).endArray();
        }
        writer.endArray();
    }

    public void deSerialize(JSONObject json, ProcessLevel level) {
        shapeType = json.getIntValue("shapeType");
        color = json.getIntValue("color");
        size = json.getIntValue("size");
        textSize = json.getIntValue("textSize");
        // A missing text becomes "" rather than null, matching the field's default.
        text = json.containsKey("text") ? json.getString("text") : "";
        downX = json.getFloatValue("downX");
        downY = json.getFloatValue("downY");
        upX = json.getFloatValue("upX");
        upY = json.getFloatValue("upY");
        leftMin = json.getFloatValue("leftMin");
        topMin = json.getFloatValue("topMin");
        rightMax = json.getFloatValue("rightMax");
        bottomMax = json.getFloatValue("bottomMax");
        eraser = json.getBooleanValue("eraser");
        magicPosition = json.getIntValue("magicPosition");
        magicScale = json.containsKey("magicScale") ? json.getFloatValue("magicScale") : 1f;
        dashSpace = json.getFloatValue("dashSpace");
        eraserSize = json.getFloatValue("eraserSize");
        // getJSONArray gives null for an absent key, and readPoints then leaves the list empty.
        readPoints(json.getJSONArray("points"), points);
        readPoints(json.getJSONArray("hwPoints"), hwPoints);
        // Each key here is also the name the rebuilt PathWriter gets, so the next serialize writes
        // the path back under the same key.
        linePath = readPath(json, "brush_line_line_path");
        dashPath = readPath(json, "brush_line_dash_path");
        glowPath = readPath(json, "brush_line_glow_path");
        strokePath = readPath(json, "brush_line_stroke_path");
        eraserPath = readPath(json, "brush_line_eraser_path");
    }

    private static void readPoints(JSONArray array, List<BrushPoint> list) {
        // Clearing comes before the null check, so an absent array still empties the list instead
        // of keeping old points.
        list.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONArray a = array.getJSONArray(i);
            BrushPoint p = new BrushPoint(a.getFloatValue(0), a.getFloatValue(1));
            p.width = a.getFloatValue(2);
            // Alpha is read as an int and width as a float. For example, [3, 4, 2.5, 128] gives a
            // point at (3, 4) with width 2.5 and alpha 128.
            p.alpha = a.getIntValue(3);
            list.add(p);
        }
    }

    private static PathWriter readPath(JSONObject json, String name) {
        JSONArray steps = json.getJSONArray(name);
        if (steps == null) {
            return null;
        }
        // The path starts empty and is rebuilt step by step, so the result holds exactly the steps
        // stored in the JSON.
        PathWriter path = new PathWriter(name);
        for (int i = 0; i < steps.size(); i++) {
            JSONArray step = steps.getJSONArray(i);
            // Only a step kind of exactly 0 starts a new subpath; every other value draws a line
            // from the previous point.
            if (step.getIntValue(0) == 0) {
                path.moveTo(step.getFloatValue(1), step.getFloatValue(2));
            } else {
                path.lineTo(step.getFloatValue(1), step.getFloatValue(2));
            }
        }
        return path;
    }
}
