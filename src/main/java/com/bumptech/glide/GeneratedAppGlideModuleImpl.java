package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import videoeditor.videomaker.video.master.callback.AppGlideModule;
import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app (the build runs no annotation processor):
 * Glide looks this class up by name when it starts and lets it register the app's Glide modules.
 * The app's module (callback.AppGlideModule) adds the video editor's loaders (EditorGlideModule:
 * timeline thumbnails, stickers, SVG, video frames by Uri and PAG frames) and the downloaded
 * stickers' loader.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appModule = new AppGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
