package app.ads2

import android.content.Context

/**
 * Second ad loader
 */
class AdLoaderTwo : InterstitialAdLoader() {
    
    /**
     * Get loader name
     */
    override fun getLoaderName(): String = this::class.java.simpleName
    
    /**
     * Get primary text
     */
    override fun getPrimaryText(context: Context, index: Int): String =
        resolveString(context, index, 5322)
    
    /**
     * Get secondary text
     */
    override fun getSecondaryText(context: Context, index: Int): String =
        resolveString(context, index, 5323)
    
    /**
     * Get action text
     */
    override fun getActionText(context: Context, index: Int): String =
        resolveString(context, index, 5321)
    
    /**
     * Get loader ID
     */
    fun getLoaderId(): Int = 102
}
