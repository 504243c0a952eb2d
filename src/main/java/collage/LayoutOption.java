/*
 * Pairs a label id taken from LayerDefaults with one of four layout styles, and allOptions builds
 * a new list holding one option per style.
 */
package collage;

import labels.LayerDefaults;

import java.util.ArrayList;
import java.util.List;

public class LayoutOption {
	public static enum Style {poster, background, filmstrip, sticker};
	public int labelId;
	public Style style;
	
	public LayoutOption(int labelId, Style style) {
		this.labelId = labelId;
		this.style = style;		
	}
	
	/**
	 * Entries come in the order poster, filmstrip, background, sticker, which differs from the
	 * enum's declaration order, so index into this list by position and not by ordinal().
	 */
	public static List<LayoutOption> allOptions() {
		List<LayoutOption> options = new ArrayList<LayoutOption>();
		options.add(new LayoutOption(
				LayerDefaults.stylePoster,
				Style.poster));
		options.add(new LayoutOption(
				LayerDefaults.styleFilmstrip,
				Style.filmstrip));
		options.add(new LayoutOption(
				LayerDefaults.styleBackground,
				Style.background));
		options.add(new LayoutOption(
				LayerDefaults.styleSticker,
				Style.sticker));
		return options;
	}

	public int getLabelId() {
		return labelId;
	}

	public Style getStyle() {
		return style;
	}
}
