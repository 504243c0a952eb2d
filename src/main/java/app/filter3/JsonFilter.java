package app.filter3;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface JsonFilter {

  /**
   * Reports whether this filter applies to the given JSON in this context.
   */
  boolean isApplicable(JSONObject json, Context context);

  /**
   * Applies a downloaded config JSON (DownLoadConfigFileWorker) to the app's data; true when it
   * was taken, so the worker stores the config's version.
   */
  boolean updateData(JSONObject json, Context context);
}
