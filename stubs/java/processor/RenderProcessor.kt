/*
 * Stand-in for the render processor of the old native libfenvaro-editor engine (not available).
 */
package processor

class RenderProcessor(val handle: Long)
