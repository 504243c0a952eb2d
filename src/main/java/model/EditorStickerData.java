package model;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * The picture an image sticker shows (a sticker, or the second picture of a double exposure): its
 * file path. Saved inside the sticker's object under "EditorSticker".
 */
public class EditorStickerData {
    private final String path;

    public EditorStickerData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Null when the object is missing. */
    public static EditorStickerData fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        return new EditorStickerData(object.getString("path"));
    }

    public void serialize(JsonWriter writer) throws IOException {
        writer.name("EditorSticker");
        writer.beginObject();
        writer.name("path").value(path);
        writer.endObject();
    }
}
