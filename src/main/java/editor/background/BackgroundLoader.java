/*
 * Reads the bundled backgrounds.xml asset on a new worker thread, parses it with SAX through
 * BackgroundXmlHandler and hands the resulting group list to a BackgroundsLoadListener. The
 * loading flag keeps startLoading from starting a second thread while one runs, and it is cleared
 * when parsing reaches the document end. The listener is called from onBackgroundsParsed on the
 * worker thread, not through the Handler. handleMessage forwards a List carried in msg.obj on the
 * Handler's thread.
 */
package editor.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class BackgroundLoader implements BackgroundXmlHandler.BackgroundParseListener, 
		Runnable, Handler.Callback
{
	public static interface BackgroundsLoadListener
	{
		public void onBackgroundsLoaded(List backgroundGroups);
	}
	
	public Handler handler;
	public boolean loading;
	public Context context;
	public BackgroundsLoadListener listener;
	
	public BackgroundLoader(Context context, BackgroundsLoadListener listener)
	{
		this.context  = context;
		this.listener = listener;
		// Handler(Callback) binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one, such as the main thread.
		handler = new Handler(this);
	}
	
	/* (non-Javadoc)
	 * @see editor.background.BackgroundXmlHandler.BackgroundParseListener#onBackgroundsParsed(java.util.List)
	 */
	@Override
	public void onBackgroundsParsed(List backgroundGroups)
	{
		// Runs on the worker thread at the end of parsing; clearing the flag lets a later
		// startLoading begin a fresh load.
		loading = false;
		if (listener != null)
			listener.onBackgroundsLoaded(backgroundGroups);
	}
	
	public boolean startLoading()
	{
		// A call while a load is running starts no new thread.
		if (!loading)
		{
			loading = true;
			final Thread thread = new Thread(this);
			thread.start();
		}
		return !loading;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if (listener != null)
		{
			listener.onBackgroundsLoaded((List)msg.obj);
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		final AssetManager assetManager = context.getAssets();
		// try-with-resources closes the asset stream whether parsing succeeds or not.
		try (final InputStream bgInputStream = assetManager.open("editor_backgrounds/backgrounds.xml"))
		{
			
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches elements by local name, which a parser gives only when namespace-aware.
			factory.setNamespaceAware(true);
			final SAXParser parser = factory.newSAXParser();
			final BackgroundXmlHandler handler = new BackgroundXmlHandler(this);
			parser.parse(bgInputStream, handler);
			
		}catch(IOException e)
		{
			// Errors are only logged; nothing here resets loading or notifies the listener.
			Log.e("BackgroundLoader", e.getMessage());
		}catch (SAXException e)
		{
			Log.e("BackgroundLoader", e.getMessage());
		}catch (ParserConfigurationException e)
		{
			Log.e("BackgroundLoader", e.getMessage());
		}
	}
}
