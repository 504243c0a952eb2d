package editor.background;

/**
 * Notified with the background item that was chosen.
 */
public interface BackgroundSelectionListener
{
	public void onBackgroundSelected(BackgroundItem background);

	/** A picture from the device was added as a background: it is shown as a picked one. */
	default void onBackgroundAdded(BackgroundItem background)
	{
		onBackgroundSelected(background);
	}
}
