/*
 * Wraps one read-only on/off flag, off by default and fixed at construction.
 */
package app.settings

class Toggle(val enabled: Boolean = false)
