/*
 * Holds the output settings for saved images (format, quality, size preset and target folders) and
 * builds timestamped file paths for collages and cutouts. When the requested folder can't be
 * created, the path builders fall back to the camera folder and then to the storage root.
 * saveBitmap writes a bitmap to a cutout path and then posts a task to the given handler. That
 * task hands the file Uri to the request's session, scans the file into the media store and
 * signals completion. Settings are public mutable fields read through getters, and selectPhotoSize
 * and setCompressFormatByName change them only for recognized inputs.
 */
package collage.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import geometry.IntSize;
import media.MediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageSaver {
	/**
	 * Computed once, when the class is loaded, from the shared public pictures directory.
	 */
	public static final String picturesDir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES).toString ();
	public boolean enabled = true;
	public boolean keepOriginal=false;
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	public int quality = 100;
	public boolean preserveExif = false;
	/**
	 * Second choice in both path builders; there it is only checked for existence and never
	 * created.
	 */
	public String cameraDir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DCIM).toString () + "/Camera";
	/**
	 * Last choice in both path builders; it must already exist, or path building throws.
	 */
	public String storageRoot = Environment.getExternalStorageDirectory ().getAbsolutePath ();
	public PhotoSize photoSize = PhotoSize.P1920;
	public String albumDir;
	public String folder;
	public Uri uri;

	public ImageSaver(String albumDir) {
		this.albumDir = albumDir;
	}
	/**
	 * Returns <dir>/COLLAGE_yyyyMMdd_HHmmss.<ext> for the timestamp. The dir is albumDir, or
	 * cameraDir when albumDir is null, with mkdirs tried only on that first choice. If that fails,
	 * cameraDir and then storageRoot are accepted only if they already exist, and
	 * IllegalStateException is thrown when none does.
	 */
	public String createCollagePath(long timeStamp) {
		Date date = new Date (timeStamp);
		DateFormat.getDateInstance ();
		SimpleDateFormat folderFormat = new SimpleDateFormat ("'COLLAGE'_yyyyMMdd_HHmmss", Locale.getDefault ());
		String subFolderName = folderFormat.format (date);
		StringBuilder sb = null;
		if(albumDir!=null)
			sb = new StringBuilder (albumDir);
		else {
			sb = new StringBuilder (cameraDir);
		}
		File dir = new File (sb.toString ());
		boolean hasPath = dir.exists ();
		if (!hasPath) {
			if (!dir.mkdirs ()) {
				sb = new StringBuilder (cameraDir);
				File file = new File (sb.toString ());
				hasPath = file.exists ();
			} else {
				hasPath = true;
			}
		}
		if (!hasPath) {
			sb = new StringBuilder (storageRoot);
			File file = new File (sb.toString ());
			hasPath = file.exists ();
		}
		if (!hasPath) {
			throw new IllegalStateException ("Album dir is not exists and mkdirs() failed.");
		}
		// Adds a separator only when the chosen directory doesn't already end in '/', so "/x/" and
		// "/x" both give "/x/COLLAGE_...".
		int length = sb.length ();
		char[] chars = new char[1];
		sb.getChars (length - 1, length, chars, 0);
		if (chars[0] != "/".charAt (0)) {
			sb.append (File.separatorChar);
		}
		sb.append (subFolderName);
		// The default label sits before JPEG, so any format other than PNG or WEBP gets the .jpg
		// extension.
		switch (compressFormat) {
			default:
			case JPEG:
				sb.append (".jpg");
				break;
			case PNG:
				sb.append (".png");
				break;
			case WEBP:
				sb.append (".webp");
				break;
		}
		return sb.toString ();
	}


	/**
	 * Same fallback chain as createCollagePath, but the first choice is dir + "/editorCutout" when
	 * subDir is null or empty, or else dir/subDir. The extension comes from the compressFormat
	 * argument, not the field, and a separator is always appended without checking for a trailing
	 * '/'.
	 */
	public String createCutoutPath(long timeStamp, String dir, String subDir, Bitmap.CompressFormat compressFormat) {
		Date date = new Date (timeStamp);
		DateFormat.getDateInstance ();
		SimpleDateFormat folderFormat = new SimpleDateFormat ("'cutout'_yyyyMMdd_HHmmss", Locale.getDefault ());
		String subFolderName = folderFormat.format (date);
		StringBuilder sb = null;
		if(TextUtils.isEmpty(subDir))
			sb = new StringBuilder (dir + "/editorCutout");
		else {
			sb = new StringBuilder (dir + "/" + subDir);
		}
		File caches = new File (sb.toString ());
		boolean success = caches.exists ();
		if (!success) {
			if (!caches.mkdirs ()) {
				sb = new StringBuilder (cameraDir);
				File file = new File (sb.toString ());
				success = file.exists ();
			} else {
				success = true;
			}
		}
		if (!success) {
			sb = new StringBuilder (storageRoot);
			File file = new File (sb.toString ());
			success = file.exists ();
		}

		if (!success) {
			throw new IllegalStateException ("Album dir is not exists and mkdirs() failed.");
		}
		sb.append (File.separatorChar);
		sb.append (subFolderName);

		switch (compressFormat) {
			default:
			case JPEG:
				sb.append (".jpg");
				break;
			case PNG:
				sb.append (".png");
				break;
			case WEBP:
				sb.append (".webp");
				break;
		}
		return sb.toString ();
	}

	/**
	 * Only the eight listed widths change photoSize; any other width, such as 1280, leaves the
	 * current preset (P1920 by default) and returns it.
	 */
	public PhotoSize selectPhotoSize(int width) {
		switch (width) {
			case 720:
				photoSize = PhotoSize.P720;
			break;
			case 1024:
				photoSize = PhotoSize.P1024;
			break;
			case 1080:
				photoSize = PhotoSize.P1080;
			break;
			case 1920:
				photoSize = PhotoSize.P1920;
			break;
			case 2048:
				photoSize = PhotoSize.P2048;
			break;
			case 3200:
				photoSize = PhotoSize.P3200;
			break;
			case 4096:
				photoSize = PhotoSize.P4096;
			break;
			case 1660:
				photoSize = PhotoSize.P1660;
			break;
		}
		return photoSize;
	}

	/**
	 * Deletes the entries directly inside editorCutout in the app's pictures dir and returns true
	 * whenever that folder existed, even if some deletes fail; a non-empty subfolder is not
	 * removed, because File.delete fails on it.
	 */
	public boolean clearCutouts(Context context) {
		String dirPath = getStorageDir (context, Environment.DIRECTORY_PICTURES);
		File caches = new File (dirPath + "/editorCutout");
		boolean flag = false;
		if (caches.exists ()) {
			flag = true;
			File[] files = caches.listFiles ();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file != null && file.exists ()) {
						file.delete ();
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Returns null only for a null context. Otherwise it returns the app-specific external dir for
	 * the given type, created if needed, when storage is mounted or not removable, and the
	 * internal files dir when that path can't be had.
	 */
	public String getStorageDir(Context context, String directory) {
		String path = null;
		if (context == null) {
			return path;
		}
		try {
			// Non-removable external storage is tried even when it isn't reported as mounted.
			if (Environment.MEDIA_MOUNTED.equals (Environment.getExternalStorageState ()) || !Environment.isExternalStorageRemovable ()) {
				File externalFilesDir = context.getExternalFilesDir (directory);
				if (externalFilesDir != null) {
					if (externalFilesDir.exists ()) {
						path = externalFilesDir.getPath ();
					} else {
						try {
							boolean exist = externalFilesDir.mkdirs ();
							if (exist) {
								path = externalFilesDir.getPath ();
							}
						} catch (SecurityException e) {
							Log.e ("TAG", "SecurityException  " + e.getMessage ());
						}
					}
				}
			}
		} catch (NullPointerException e) {
			Log.e ("TAG", "NullPointerException " + e.getMessage ());
		}
		// Reached on any failure above, including the caught SecurityException or
		// NullPointerException, so a non-null context always yields a path.
		if (path == null) {
			path = context.getFilesDir ().getPath ();
		}
		return path;
	}

	/**
	 * Matches only the exact upper-case names; other names keep the current format, and a null
	 * name throws NullPointerException from the String switch.
	 */
	public Bitmap.CompressFormat setCompressFormatByName(String formatName) {
		switch (formatName) {
			case "PNG":
				compressFormat = Bitmap.CompressFormat.PNG;
			break;
			case "JPEG":
				compressFormat = Bitmap.CompressFormat.JPEG;
			break;
			case "WEBP":
				compressFormat = Bitmap.CompressFormat.WEBP;
			break;
		}
		return compressFormat;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * Gives the MIME type that matches the extension the path builders choose for the current
	 * format.
	 */
	public String getMimeType() {
		switch (compressFormat) {
			case PNG:
				return "image/png";
			case WEBP:
				return "image/webp";
			default:
			case JPEG:
				return "image/jpeg";
		}
	}

	public Uri getUri() {
		return uri;
	}

	public Bitmap.CompressFormat getCompressFormat() {
		return compressFormat;
	}

	public PhotoSize getPhotoSize() {
		return photoSize;
	}

	public String getFolder() {
		return folder;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isKeepOriginal() {
		return keepOriginal;
	}

	public boolean isPreserveExif() {
		return preserveExif;
	}

	/**
	 * Picks 1080 only when maxEdge exceeds 1080 and 1080*1080/SizeRatio is at most ratio. For
	 * example, maxEdge 2000 with SizeRatio 583200 gives a quotient of 2: ratio 2.5 yields 1080,
	 * but ratio 1.5 yields 720.
	 */
	public int pickTargetSize(int maxEdge,float ratio,float SizeRatio) {
		// Default to the smallest size
		int targetSize = 720;
		if (maxEdge > 1080 && !(1080f * 1080f / SizeRatio > ratio)) {
			targetSize = 1080;
		}
		return targetSize;
	}

	/**
	 * Returns null for a null bitmap and posts nothing. Otherwise it writes at quality 100
	 * whatever the quality field says, and it posts the callback even when the write failed.
	 */
	public String saveBitmap(Context context,long stamp,Bitmap bitmap, String folder, Handler handler, final OutputProcess process,Bitmap.CompressFormat finalFormat) {
		if (bitmap != null) {
			String name = createCutoutPath (stamp,getStorageDir (context, Environment.DIRECTORY_PICTURES),folder, finalFormat);
			File outputFile = new File (name);
	        // Both branches write the same file. Above Q every exception is logged, while the
	        // other branch catches only IOException, so a runtime exception there propagates
	        // before the callback is posted.
	        if (Build.VERSION.SDK_INT> Build.VERSION_CODES.Q) {
				OutputStream os=null;
				try {
					os = new FileOutputStream(outputFile);
					bitmap.compress(finalFormat, 100, os);
				} catch (SecurityException securityException) {
					Log.e("TAG", "securityException = " + securityException.getMessage());
				} catch (Exception exception) {
					Log.e("TAG", "securityException = " + exception.getMessage());
				} finally {
					if(os!=null) {
						try {
							os.close();
						} catch (IOException e) {
							Log.e("TAG", "IOException = " + e.getMessage());
						}
					}
				}
        	} else {
				try (OutputStream outputStream = new FileOutputStream(outputFile)) {
					bitmap.compress(finalFormat, 100, outputStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The handler must be non-null; the session gets the Uri even for a missing file, but
			// the media scan and onDone run only if the file exists.
			handler.post(new Runnable () {
				@Override
				public void run() {
					ResultCallback session = process.getSession ();
					if (session != null) {
						session.onResult(Uri.fromFile(outputFile));
						if (outputFile.exists ()) {
							MediaScanner.scanFile(outputFile);
							session.onDone ();
						}
					}
				}
			});
		    return name;
		}
		return null;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setKeepOriginal(boolean keepOriginal) {
		this.keepOriginal = keepOriginal;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
		this.compressFormat = compressFormat;
	}

	/**
	 * Changes the enum constant itself, so the new size is seen by every user of that preset, not
	 * just this saver.
	 */
	public void setPhotoSize2(int width, int height) {
		photoSize.setPhotoSize (width, height);
	}

	public void setPreserveExif(boolean preserveExif) {
		this.preserveExif = preserveExif;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public enum PhotoSize {
		P720 (720, 720),
		P1024 (1024, 1024),
		P1080 (1080, 1080),
		P1660 (1660, 1660),
		P1920 (1920, 1920),
		P2048 (2048, 2048),
		P3200 (3200, 3200),
		P4096 (4096, 4096);
		private int width;
		private int height;
		PhotoSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
		/**
		 * For v > 1 the height stays at the preset edge and the width is scaled: P1080 with v =
		 * 1.5 gives 1620x1080. Otherwise the width stays and the height grows: v = 0.5 gives
		 * 1080x2160.
		 */
		public IntSize convert(AspectRatio ratio) {
			float v = ratio.ratio ();
			int w, h;
			if (v > 1f) {
				h = width;
				w = (int) (width * v);
			} else {
				h = (int) (height / v);
				w = height;
			}
			return new IntSize (w, h);
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		/**
		 * Returns a new array each call, in ascending edge order.
		 */
		public static PhotoSize[] allSizes() {
			return new PhotoSize[]{PhotoSize.P720, PhotoSize.P1024, PhotoSize.P1080, PhotoSize.P1660, PhotoSize.P1920, PhotoSize.P2048, PhotoSize.P3200, PhotoSize.P4096};
		}
		public void setPhotoSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
