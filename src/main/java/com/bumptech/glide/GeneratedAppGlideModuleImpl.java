package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.fenvaro.video.editor.common.ui.EditorGlideModule;
import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app (the build runs no annotation processor):
 * Glide looks this class up by name when it starts and lets it register the app's Glide modules.
 * The video editor's module (EditorGlideModule) adds the loaders for timeline thumbnails, stickers,
 * SVG, video frames by Uri and PAG frames.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final EditorGlideModule editorModule = new EditorGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        editorModule.registerComponents(context, glide, registry);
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
