/*
 * Function object that, given any throwable or null, passes its ContinuationCallback to
 * CommandTools.cancelWithListener.
 */
package com.fenvaro.videotoolbase.transition

import app.media.CommandTools

/**
 * 被调用时取消与回调关联的转码命令
 */
class CancelOnErrorHandler(val callback: ContinuationCallback) :
    (Throwable?) -> Unit {
    fun handleError(e: Throwable?) {
        CommandTools.cancelWithListener(callback)
    }

    override fun invoke(e: Throwable?) {
        handleError(e)
    }
}
