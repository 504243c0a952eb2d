/*
 * Describes a picture layout choice with a label, a page number, a layout constant and a picture
 * count. Its two constructors fill different fields, and allOptions returns ten choices built with
 * the label constructor.
 */
package collage;

import labels.LayerDefaults;

import java.util.ArrayList;
import java.util.List;

public class PicOption {	
	public String label;	
	public int picCount;	
	
	public int getPicCount() {
		return picCount;
	}

	public String getLabel() {
		return label;
	}

	public int getPages() {
		return pages;
	}

	public PicLayout getLayout() {
		return layout;
	}

	public int pages;
	
	public PicLayout layout;
	
	public static enum PicLayout {hot, onePic, twoPic, threePic, fourPic,
		fivePic, sixPic, sevenPic, eightPic, ninePic};
	
	/**
	 * Stores the third argument in picCount and leaves pages at its default of 0. The overload
	 * below is chosen instead when the first argument is an int rather than a String.
	 */
	public PicOption(String label, PicLayout layout, int pages) {
		this.label = label;
		this.layout = layout;
		this.picCount = pages;
	}

	/**
	 * Sets pages and picCount but leaves label null, so getLabel returns null for options built
	 * here.
	 */
	public PicOption(int pages, PicLayout layout, int picCount) {
		this.pages = pages;
		this.layout = layout;
		this.picCount = picCount;
	}
	
	public static List<PicOption> allOptions() {
		List<PicOption> options = new ArrayList<PicOption>();
		// The hot entry comes first, with picture count 0; the other entries run from 1 to 9.
		options.add(new PicOption(LayerDefaults.hotLabel, PicLayout.hot, 0));
		options.add(new PicOption("1 Pic", PicLayout.onePic, 1));
		options.add(new PicOption("2 Pic", PicLayout.twoPic, 2));
		options.add(new PicOption("3 Pic", PicLayout.threePic, 3));
		options.add(new PicOption("4 Pic", PicLayout.fourPic, 4));
		options.add(new PicOption("5 Pic", PicLayout.fivePic, 5));
		options.add(new PicOption("6 Pic", PicLayout.sixPic, 6));
		options.add(new PicOption("7 Pic", PicLayout.sevenPic, 7));
		options.add(new PicOption("8 Pic", PicLayout.eightPic, 8));
		options.add(new PicOption("9 Pic", PicLayout.ninePic, 9));
		return options;
	}

}
