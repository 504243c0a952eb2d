package video.callback;

import android.content.Context;

import androidx.navigation.NavController;

import java.util.List;

/**
 * What the video tools ask of the app that hosts them (the app's VideoEditorCallback): whether the
 * new progress view is ready, the tool list shown on the saved-media page (QueryObject items),
 * where to go when a tool's result page is left ({@link #load} starts the app's home,
 * {@link #setListener} gets the tool's navigation when it stays), and the tools' folder.
 */
public interface VideoCallback {
    boolean isReady();

    void setListener(NavController navController);

    List getItems();

    String getTitle();

    void load(Context context);

    boolean isSelected();

    String getName();

    String getPath();
}
