package app.filter3;

import android.content.Context;

import com.alibaba.fastjson.d_2;

public interface JsonFilter {

  /**
   * Reports whether this filter applies to the given JSON in this context.
   */
  boolean isApplicable(d_2 json, Context context);
}
