package app.ads2

import android.content.Context

/**
 * First ad loader
 */
class AdLoaderOne : InterstitialAdLoader() {
    
    /**
     * Get loader name
     */
    override fun getLoaderName(): String = this::class.java.simpleName
    
    /**
     * Get primary text
     */
    override fun getPrimaryText(context: Context, index: Int): String =
        resolveString(context, index, 5319)
    
    /**
     * Get secondary text
     */
    override fun getSecondaryText(context: Context, index: Int): String =
        resolveString(context, index, 5320)
    
    /**
     * Get action text
     */
    override fun getActionText(context: Context, index: Int): String =
        resolveString(context, index, 5318)
    
    /**
     * Get loader ID
     */
    fun getLoaderId(): Int = 100
}
