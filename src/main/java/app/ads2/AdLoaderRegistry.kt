package app.ads2

import ads.holder.AdHolder
import ads.holder.InterstitialAdHolder

/**
 * Registry for ad loaders that implements a factory pattern
 */
class AdLoaderRegistry private constructor() : InterstitialAdHolder() {

    /**
     * Factory for creating AdLoaderRegistry instances
     */
    class RegistryFactory {
        /**
         * Loaders are registered before the holder is returned, so a caller never receives an
         * empty registry.
         */
        fun create(): AdHolder {
            val instance = AdLoaderRegistry()
            instance.registerLoaders()
            return instance
        }
    }
    
    /**
     * Register all ad loaders
     */
    fun registerLoaders() {
        // First loader
        val loader1 = AdLoaderOne()
        holders.put(loader1.getLoaderId(), loader1)

        // Second loader
        val loader2 = AdLoaderTwo()
        holders.put(loader2.getLoaderId(), loader2)
        
        val loader3 = AdLoaderThree()
        holders.put(loader3.getLoaderId(), loader3)
    }
    
    companion object {
        /**
         * Returns a new factory on every call; its create() builds the registry.
         */
        fun create(): RegistryFactory = RegistryFactory()
    }
}
