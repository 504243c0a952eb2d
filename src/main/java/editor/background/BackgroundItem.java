/*
 * Describes one selectable background, either a bundled asset addressed by group folder and file
 * name, or a device photo addressed by photoPath. The URI getters build asset URIs under
 * editor_backgrounds, and serialize writes every field as one JSON object.
 */
package editor.background;

import app.graphics.JsonConvertible;

import java.io.File;

public class BackgroundItem implements JsonConvertible
{
	public final int id;
	public final String name;
	public final String group;

	public final String icon;
	public final String highRes;
	public final String type;
	public final String photoPath;
	
	public BackgroundItem(int id, String name, String icon, String highRes, String group, String type,
                          String photoPath)
	{
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.highRes = highRes;
		this.group = group;
		this.type = type;
		this.photoPath = photoPath;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getGroup()
	{
		return group;
	}
	
	public String getIcon()
	{
		return icon;
	}
	
	public String getHighRes()
	{
		return highRes;
	}
	
	public String getIconUri()
	{
		return "file:///android_asset/editor_backgrounds" 
				+ File.separatorChar + group + File.separatorChar + icon;
	}
	
	public String getImageUri()
	{
		if (type.equals("photo"))
			return photoPath;
		else
			return "file:///android_asset/editor_backgrounds" 
					+ File.separatorChar + group + File.separatorChar + highRes;
	}
	
	public String getType()
	{
		return type;
	}
	
	public String getPhotoPath()
	{
		return photoPath;
	}

	/** Written as one JSON object of the item's fields (the request files that carry a background). */
	@Override
	public void serialize(android.util.JsonWriter jsonWriter) throws java.io.IOException
	{
		jsonWriter.beginObject();
		jsonWriter.name("id").value(id);
		jsonWriter.name("name").value(name);
		jsonWriter.name("icon").value(icon);
		jsonWriter.name("highRes").value(highRes);
		jsonWriter.name("group").value(group);
		jsonWriter.name("type").value(type);
		// Items parsed from XML carry a null photoPath, which JsonWriter writes as a JSON null.
		jsonWriter.name("photoPath").value(photoPath);
		jsonWriter.endObject();
	}
}
