package R

/**
 * Processor decides if a request is accepted and processes it.
 */
abstract class Processor {
    abstract fun accepts(request: BaseRequest): Boolean
    /**
     * May return null; each subclass decides what the result is.
     */
    abstract fun process(request: BaseRequest): Any?
}
