package layout;

import com.alibaba.fastjson.JSONObject;

import collage.model.ElementInfo;

/** Reads an ElementInfo back from the keys ImageItem2.serialize writes (Id, X, Y, Rotate, Width, Height, Scale). */
public final class ImageModelFactory {
    private ImageModelFactory() {
    }

    public static ElementInfo create(JSONObject json) {
        return new ElementInfo(json.getString("Id"),
                json.containsKey("X") ? json.getFloatValue("X") : 0.5f,
                json.containsKey("Y") ? json.getFloatValue("Y") : 0.5f,
                json.getFloatValue("Rotate"),
                json.containsKey("Width") ? json.getFloatValue("Width") : 1f,
                json.containsKey("Height") ? json.getFloatValue("Height") : 1f,
                json.containsKey("Scale") ? json.getFloatValue("Scale") : 1f);
    }
}
