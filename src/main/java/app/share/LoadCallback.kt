/*
 * Banner load callback that ignores both the loaded ad and any failure message.
 */
package app.share

import adcallback.ResultCallback

import ads.AdHolder

class LoadCallback : ResultCallback<AdHolder> {
    override fun onSuccess(result: AdHolder?) {
    }

    override fun onFailure(errorMsg: String) {
    }
}
