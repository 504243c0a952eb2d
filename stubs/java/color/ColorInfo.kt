/*
 * Stand-in for the colour settings of the old native libfenvaro-editor engine (not available).
 */
package color

open class ColorInfo
