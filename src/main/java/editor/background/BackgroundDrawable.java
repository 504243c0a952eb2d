/*
 * Loads one background image through Glide into a Drawable as a ResultProcess result: buildResult
 * picks crop-only or crop-plus-tint options, submits a load of url sized to 500 by 500, and waits
 * on the returned future. The calling thread blocks until the load finishes. A load failure or an
 * interruption yields null after its stack trace is printed.
 */
package editor.background;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.drawable.Drawable;

import collage.process.ResultProcess;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import transform.TintTransformation;

public class BackgroundDrawable extends ResultProcess
{
	public Context context;
	public String url;
	public String type;
	public int tintColor;
	public boolean useTint;
	
	public BackgroundDrawable(Context context, String type, String url, int tintColor, boolean useTint)
	{
		this.url  = url;
		this.type = type;
		this.context = context;
		this.tintColor = tintColor;
		this.useTint = useTint;
	}

	/* (non-Javadoc)
	 * @see collage.process.ResultProcess#buildResult()
	 */
	@Override
	public Drawable buildResult()
	{
		RequestOptions ro;
		// A tint color of 0 counts as no tint, so the plain center-crop path is taken even when
		// useTint is true.
		if (tintColor != 0 && useTint)
		{
			// Crop runs before tint, so the tint applies to the already cropped bitmap.
			ro = RequestOptions.bitmapTransform(new MultiTransformation<android.graphics.Bitmap>(new CenterCrop(), new TintTransformation(tintColor, 3))).override(500, 500);
		}else
		{
			ro = RequestOptions.centerCropTransform().override(500, 500);
		}
		Future future = null;
		if ("photo".equals(type))
		{
			future = com.bumptech.glide.Glide.with(context)
					.asDrawable()
					.load(url)
					.apply(ro)
					.submit();
		}else
		{
			future = com.bumptech.glide.Glide.with(context)
					.asDrawable()
					.load(url)
					.apply(ro)
					.submit();
		}
		try
		{
			// get() blocks until Glide delivers the drawable or fails; failures land in the
			// catches below and fall through to return null.
			return (Drawable)future.get();
			
		} catch (ExecutionException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
