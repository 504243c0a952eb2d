package com.fenvaro.lib.photos.editor;

import android.app.Activity;

import java.util.List;

/**
 * Opens the photo editor from the home screen: one picture by path, a style ("default" dark or
 * "white" light) and single mode. {@link #openCollage} opens the collage editor with up to
 * {@link #MAX_COLLAGE_IMAGES} pictures.
 */
public final class PhotoEditorLauncher {

    public static final int MAX_COLLAGE_IMAGES = 9;

    private final SaveSettings settings;

    private PhotoEditorLauncher(SaveSettings settings) {
        this.settings = settings;
    }

    public void start() {
        settings.start();
    }

    /** Opens the collage editor with the first (at most nine) paths; nothing happens with none. */
    public static void openCollage(Activity activity, List<String> paths) {
        if (activity == null || paths == null || paths.isEmpty()) return;
        List<String> images = paths.size() > MAX_COLLAGE_IMAGES ? paths.subList(0, MAX_COLLAGE_IMAGES) : paths;
        new SaveSettings.Builder(activity)
                .setPaths(images)
                .setStyle(SaveSettings.getDefaultStyle())
                .setSaveMode(SaveSettings.MODE_COLLAGE)
                .build()
                .start();
    }

    public static final class Builder {
        private final SaveSettings.Builder builder;

        public Builder(Activity activity) {
            builder = new SaveSettings.Builder(activity);
        }

        public Builder setImagePath(String path) {
            builder.setImagePath(path);
            return this;
        }

        public Builder setStyle(String style) {
            builder.setStyle(style);
            return this;
        }

        public Builder setSingleMode(boolean single) {
            builder.setSingleMode(single);
            return this;
        }

        public PhotoEditorLauncher build() {
            return new PhotoEditorLauncher(builder.build());
        }
    }
}
