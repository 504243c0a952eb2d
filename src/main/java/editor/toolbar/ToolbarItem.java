/*
 * Mutable holder for one toolbar entry: title resource, normal and selected icons, text color,
 * selected flag, position and size, all set and read through plain accessors. The empty
 * constructor sets nothing, so the ints default to 0, the drawables to null and selected to false
 * until set.
 */
package editor.toolbar;

import android.graphics.drawable.Drawable;

public class ToolbarItem
{
	public int titleRes;
	public Drawable icon;
	public int position;
	public int textColor;
	public Drawable selectedIcon;
	public boolean selected;
	public int width;
	public int height;
	
	public ToolbarItem()
	{
		
	}
	
	public void setIcon(Drawable drawable)
	{
		this.icon = drawable;
	}

	public void setSelectedIcon(Drawable drawable)
	{
		this.selectedIcon = drawable;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public void setTitleRes(int titleRes)
	{
		this.titleRes = titleRes;
	}

	public int getPosition()
	{
		return position;
	}
	
	public int getTitleRes()
	{
		return titleRes;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}

	public Drawable getSelectedIcon()
	{
		return selectedIcon;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
		
	}
}
