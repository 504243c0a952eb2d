/*
 * Builds the list of background groups from SAX events. A BackgroundGroup start element opens a
 * group, each Background element inside it becomes an item tagged with that group's name, and the
 * group's end element records it in both the ordered list and the name map. At the document end
 * the whole list goes to the listener.
 */
package editor.background;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BackgroundXmlHandler extends DefaultHandler
{
	public static interface BackgroundParseListener
	{
		public void onBackgroundsParsed(List backgroundGroups);
	}
	
	public List groups;
	/**
	 * The same groups keyed by name; a repeated name keeps only the last group here, while the
	 * list holds both.
	 */
	public HashMap groupsByName;
	public BackgroundGroup currentGroup;
	public BackgroundParseListener listener;
	
	public BackgroundXmlHandler(BackgroundParseListener listener)
	{
		this.listener = listener;
		groupsByName = new HashMap();
		groups = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument()
	{
		if (listener != null)
			listener.onBackgroundsParsed(groups);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if ("BackgroundGroup".equals(localName))
		{
			// Groups are recorded only when a listener exists, so with a null listener both
			// collections stay empty.
			if (currentGroup != null && listener != null)
			{
				groupsByName.put(currentGroup.getName(), currentGroup);
				this.groups.add(currentGroup);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument()
	{
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if ("BackgroundGroup".equals(localName))
		{
			final String id = attributes.getValue("id");
			// Elements without an id are ignored; a non-numeric id makes parseInt throw
			// NumberFormatException, which propagates out of the parse.
			if (id != null && !id.isEmpty())
			{
				final int idi = Integer.parseInt(id);
				final String name  = attributes.getValue("name");
				final String icon  = attributes.getValue("icon");
				
				// Replaces the open group; a group element with no id leaves the previous one
				// open, so its backgrounds join that group.
				currentGroup = new BackgroundGroup(idi, name, icon);
			}
		}else if ("Background".equals(localName))
		{
			final String id = attributes.getValue("id");
			if (id != null && !id.isEmpty())
			{
				final int idi = Integer.parseInt(id);
				final String name  = attributes.getValue("name");
				final String icon  = attributes.getValue("icon");
				final String highRes  = attributes.getValue("highRes");
				final String type = attributes.getValue("type");
				
				// Needs a group to be open, as currentGroup is dereferenced; photoPath is null
				// because these items point at assets.
				BackgroundItem background = new BackgroundItem(idi, name, icon, highRes, currentGroup.getName(), type, null);
				currentGroup.addBackground(background);
			}
		}
	}
	
	
}
