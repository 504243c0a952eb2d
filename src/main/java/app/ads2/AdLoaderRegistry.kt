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
        getHolders().put(loader1.getLoaderId(), loader1)

        // Second loader
        val loader2 = AdLoaderTwo()
        getHolders().put(loader2.getLoaderId(), loader2)
        
        val loader3 = AdLoaderThree()
        getHolders().put(loader3.getLoaderId(), loader3)
    }
    
    companion object {
        /**
         * Returns a new factory on every call; its create() builds the registry.
         */
        fun create(): RegistryFactory = RegistryFactory()
    }
}
