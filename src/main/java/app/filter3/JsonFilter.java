package app.filter3;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface JsonFilter {

  /**
   * Reports whether this filter applies to the given JSON in this context.
   */
  boolean isApplicable(JSONObject json, Context context);
}
