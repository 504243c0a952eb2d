package shapes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the template JSON of the layout layers: a template is
 * {"Width", "Height", "isUseTemplates", "Layout": {"Id", "Icon", "StartPadding", "StartSpacing",
 * "PathShape": [{"Id", "Path"}], "Image": [{"Id", "Src", "X", "Y", "Width", "Height",
 * "BorderEnabled", "BorderColor", "BorderWidth", "CornerRadius", "LeftInset", "RightInset"}]}}.
 */
public final class ShapeParser {
    private ShapeParser() {
    }

    /** One "Image" entry. */
    public static ShapeImage parseImage(JSONObject obj) {
        ShapeImage image = new ShapeImage(obj.getIntValue("Id"));
        image.setSrc(obj.getString("Src"));
        image.setBounds(obj.getFloatValue("X"), obj.getFloatValue("Y"),
                obj.getFloatValue("Width"), obj.getFloatValue("Height"));
        image.setBorderEnabled(obj.getBooleanValue("BorderEnabled"));
        String color = obj.getString("BorderColor");
        if (color != null) image.setBorderColor(color);
        image.setBorderWidth(obj.getFloatValue("BorderWidth"));
        image.setCornerRadius(obj.getFloatValue("CornerRadius"));
        image.setSideInsets(obj.getFloatValue("LeftInset"), obj.getFloatValue("RightInset"));
        return image;
    }

    /** One "Image" entry (the poster layer's name for {@link #parseImage}). */
    public static ShapeImage parse(JSONObject obj) {
        return parseImage(obj);
    }

    /** A whole splicing template, as a template file or a saved layer holds it. */
    public static SplicingShape parseShape(JSONObject root) {
        int width = root.getIntValue("Width");
        int height = root.getIntValue("Height");
        JSONObject layout = root.getJSONObject("Layout");
        SplicingShape shape = new SplicingShape(layout.getIntValue("Id"));
        shape.setWidth(width);
        shape.setHeight(height);
        shape.setIcon(layout.getString("Icon"));
        shape.setUseTemplates(root.getBooleanValue("isUseTemplates"));
        shape.setStartPadding(layout.getFloatValue("StartPadding"));
        shape.setStartSpacing(layout.getFloatValue("StartSpacing"));
        JSONArray paths = layout.getJSONArray("PathShape");
        if (paths != null) {
            shape.setTag(String.valueOf(paths.size()));
            for (int i = 0; i < paths.size(); i++) {
                JSONObject obj = paths.getJSONObject(i);
                ShapePath path = new ShapePath(obj.getIntValue("Id"), obj.getString("Path"), width, height);
                shape.addPath(path);
                shape.putShape(path.getId(), path);
            }
        }
        JSONArray images = layout.getJSONArray("Image");
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                ShapeImage image = parseImage(images.getJSONObject(i));
                shape.addImage(image);
                shape.putShape(image.getId(), image);
            }
        }
        return shape;
    }
}
