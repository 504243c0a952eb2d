package app.ads2

import android.content.Context

/**
 * Third ad loader
 */
class AdLoaderThree : InterstitialAdLoader() {
    
    /**
     * Get loader name
     */
    override fun getLoaderName(): String = this::class.java.simpleName
    
    /**
     * Get primary text
     */
    override fun getPrimaryText(context: Context, index: Int): String =
        resolveString(context, index, 5325)
    
    /**
     * Get secondary text
     */
    override fun getSecondaryText(context: Context, index: Int): String =
        resolveString(context, index, 5326)
    
    /**
     * Get action text
     */
    override fun getActionText(context: Context, index: Int): String =
        resolveString(context, index, 5324)
    
    /**
     * Get loader ID
     */
    fun getLoaderId(): Int = 103
}
