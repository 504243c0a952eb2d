/*
 * Provider that hands out one BannerAdCallback, created with the provider and returned on every
 * call.
 */
package app.ads;

import videoeditor.videomaker.video.master.callback.BannerAdCallback;

public final class AdProviderImpl extends AdProvider {

    public final AdCallback callback = new BannerAdCallback();

    @Override
    public AdCallback getAdCallback() {
        return callback;
    }
}
