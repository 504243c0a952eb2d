package editor.background;

/**
 * Notified with the background item that was chosen.
 */
public interface BackgroundSelectionListener
{
	public void onBackgroundSelected(BackgroundItem background);
}
