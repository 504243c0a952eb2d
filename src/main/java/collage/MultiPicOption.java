/*
 * Describes a multi-picture layout choice as a display label, a layout constant and a picture
 * count, and allOptions returns a new list of eight such choices.
 */
package collage;

import java.util.ArrayList;
import java.util.List;

public class MultiPicOption {	
	public String label;	
	public int picCount;	
	
	public int getPicCount() {
		return picCount;
	}

	public String getLabel() {
		return label;
	}

	public MultiPicLayout getLayout() {
		return layout;
	}
	
	public MultiPicLayout layout;
	
	public static enum MultiPicLayout {
		twoPic, threePic, fourPic, fivePic, sixPic, sevenPic, eightPic,
		ninePic};
	
	public MultiPicOption(String label, MultiPicLayout layout, int pages) {
		this.label = label;
		this.layout = layout;
		// The third constructor argument, named pages, is stored as the picture count; this class
		// has no separate page field.
		this.picCount = pages;
	}
	
	public static List<MultiPicOption> allOptions() {
		List<MultiPicOption> options = new ArrayList<MultiPicOption>();
		// Counts run from 2 through 9, and each label is its count followed by " Pic", for example
		// "5 Pic" with fivePic and 5.
		options.add(new MultiPicOption("2 Pic", MultiPicLayout.twoPic, 2));
		options.add(new MultiPicOption("3 Pic", MultiPicLayout.threePic, 3));
		options.add(new MultiPicOption("4 Pic", MultiPicLayout.fourPic, 4));
		options.add(new MultiPicOption("5 Pic", MultiPicLayout.fivePic, 5));
		options.add(new MultiPicOption("6 Pic", MultiPicLayout.sixPic, 6));
		options.add(new MultiPicOption("7 Pic", MultiPicLayout.sevenPic, 7));
		options.add(new MultiPicOption("8 Pic", MultiPicLayout.eightPic, 8));
		options.add(new MultiPicOption("9 Pic", MultiPicLayout.ninePic, 9));
		return options;
	}

}
