package app.graphics;

import android.util.JsonWriter;

import collage.process.ProcessLevel;

import com.alibaba.fastjson.d_2;

import java.io.IOException;

public interface JsonConvertible {

    void serialize(JsonWriter jsonWriter) throws IOException;

    /**
     * Returns the object read from the JSON at the given process level.
     */
    Object deSerialize(d_2 jsonObject, ProcessLevel processLevel);
}
