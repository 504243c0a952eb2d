/*
 * Abstract base for requests, each holding a no-argument callback as payload.
 */
package R

import callback.NoArgCallback

abstract class BaseRequest(val payload: NoArgCallback<*>)
