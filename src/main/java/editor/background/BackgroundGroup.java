/*
 * Holds one named group of background items in the order they were added. The backgrounds list is
 * returned directly, so callers share it and can change it.
 */
package editor.background;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundGroup
{
	public final int id;
	public final String name;
	public final List backgrounds;
	public final String icon;
	
	public BackgroundGroup(int id, String name, String icon)
	{
		this.id   = id;
		this.name = name;
		this.icon = icon;
		backgrounds = new ArrayList();
	}
	
	public void addBackground(BackgroundItem item)
	{
		backgrounds.add(item);
	}
	
	public List getBackgrounds()
	{
		return backgrounds;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getIcon()
	{
		return icon;
	}
	
	public String getIconUri()
	{
		return "file:///android_asset/editor_backgrounds" 
				+ File.separatorChar + name + File.separatorChar + icon;
	}
}
