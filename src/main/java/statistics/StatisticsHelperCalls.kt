package statistics

import android.content.Context

/** The callers' name for the helpers of StatisticsHelper.kt (the file's facade, as `StatisticsHelper.x(context)`). */
object StatisticsHelper {
    fun isDebugEnabled(context: Context): Boolean = context.isDebugEnabled()
}
