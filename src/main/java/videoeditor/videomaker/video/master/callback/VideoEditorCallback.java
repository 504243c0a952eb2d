/*
 * Implements VideoCallback for the video editor entry. getPath names it "VideoEditor", getItems
 * supplies five tool entries, and load brings up the app's main activity. The tool list sits in a
 * static field built on the first getItems call and shared by every instance, so SpinnerOptions'
 * root path is read at that moment only.
 */
package videoeditor.videomaker.video.master.callback;

import android.content.Context;
import android.content.Intent;

import androidx.navigation.NavController;

import com.fenvaro.videotoolui.ui.viewmodels.QueryObject;

import ui.helpers.PathUtilsKt;

import options.SpinnerOptions;

import video.callback.VideoCallback;

import videoeditor.videomaker.video.master.R;

import java.util.ArrayList;
import java.util.List;

public class VideoEditorCallback implements VideoCallback {
    public static List tools;

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setListener(NavController navDirections) {

    }

    @Override
    public List getItems() {
        if (tools == null) tools = createTools();
        return tools;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void load(Context context) {
        if (context != null) {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. FLAG_ACTIVITY_CLEAR_TOP
            // closes activities above an existing instance of the target. A null context does
            // nothing.
            Intent intent = new Intent(context.getPackageName() + ".MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getPath() {
        return "VideoEditor";
    }

    public final List createTools() {
        // An anonymous ArrayList subclass adds each QueryObject in its initializer. Each one pairs
        // a name string resource with the root path joined to a tool folder name, plus 0.
        return new ArrayList() {{
            SpinnerOptions options = SpinnerOptions.INSTANCE;
            add(new QueryObject(R.string.tool_video_cutter,
                    PathUtilsKt.joinPath(options.getRootPath(), "VideoCutter"), 0));
            add(new QueryObject(R.string.tool_video_reverser,
                    PathUtilsKt.joinPath(options.getRootPath(), "VideoReverse"), 0));
            add(new QueryObject(R.string.tool_video_speed,
                    PathUtilsKt.joinPath(options.getRootPath(), "VideoSpeed"), 0));
            add(new QueryObject(R.string.tool_video_compress,
                    PathUtilsKt.joinPath(options.getRootPath(), "VideoCompress"), 0));
            add(new QueryObject(R.string.toolname_videoeffects,
                    PathUtilsKt.joinPath(options.getRootPath(), "TemplateEditor"), 0));
        }};
    }
}
