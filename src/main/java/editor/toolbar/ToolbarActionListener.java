/*
 * Callbacks for a toolbar: a title picked, a cancel, or an item change.
 */
package editor.toolbar;

public interface ToolbarActionListener
{
	public void onTitleSelected(String title);
	public void onCancelled();
	public void onItemChanged(int action, String extra);
}
