/*
 * Empty abstract class that declares no fields, constructors or methods.
 */
package videoeditor.videomaker.video.master.ui;

public abstract class ActivityBase {
}
