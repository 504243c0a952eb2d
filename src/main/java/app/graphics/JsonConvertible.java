package app.graphics;

import android.util.JsonWriter;

import collage.process.ProcessLevel;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public interface JsonConvertible {

    void serialize(JsonWriter jsonWriter) throws IOException;

    /**
     * Returns the object read from the JSON at the given process level.
     */
    default Object deSerialize(JSONObject jsonObject, ProcessLevel processLevel) {
        // No implementer in the tree reads itself back; requests are not restored from JSON.
        return null;
    }
}
