/*
 * Copies the bundled core APK, or any given file, into the app's private files directory under
 * dmwres/updates, then starts plug-in loading through InnerController. copyCore and writeToFile
 * both hand their streams to in2out, which copies, closes both streams and calls loadPlug only
 * after a successful copy. On any failure the caller deletes the partly written destination. The
 * path helpers build fixed paths under getFilesDir() and create the updates directory before
 * returning.
 */
package com.lanlatec.gamejar.util;

import android.app.Activity;
import android.content.Context;

import com.lanlatec.gamejar.InnerController;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils
{

	/**
	 * This asset is read by copyCore but written under the different name dmw_sdk.apk from
	 * getDestPath.
	 */
	public static String CORE_NAME = "20pk_sdk.apk";

	/**
	 * If the asset cannot be opened, is stays null; in2out then fails on read, closes os and does
	 * not call loadPlug, and the destination file is deleted.
	 */
	public static void copyCore(Activity act, boolean dyload)
	{
		try
		{
			InputStream is = null;
			try
			{
				is = act.getAssets().open(CORE_NAME);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// getDestPath has already created the updates directory, so the exists check below
			// normally passes.
			String destFile = getDestPath(act);

			File destSDK = new File(destFile);

			File destDir = destSDK.getParentFile();

			if (!destDir.exists())
			{
				destDir.mkdirs();
			}

			OutputStream os = new FileOutputStream(destFile);

			in2out(is, os, dyload);

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// The catch also covers loadPlug inside in2out, so a finished copy is still deleted if
			// loading throws.
			new File(getDestPath(act)).delete();
		}
	}

	public static String getDestPath(Context act)
	{
		// When updates is missing, mkdirs on its temp child creates both updates and updates/temp.
		File destSDK = new File(act.getFilesDir().getAbsolutePath() + "/dmwres/updates/temp");

		File destDir = destSDK.getParentFile();

		if (!destDir.exists())
		{
			destSDK.mkdirs();
		}

		return act.getFilesDir().getAbsolutePath() + "/dmwres/updates/dmw_sdk.apk";
	}

	public static String getTempPath(Context act)
	{
		File destSDK = new File(act.getFilesDir().getAbsolutePath() + "/dmwres/updates/temp");

		File destDir = destSDK.getParentFile();

		if (!destDir.exists())
		{
			destSDK.mkdirs();
		}

		// temp.patch sits in updates, beside the temp directory rather than inside it.
		return act.getFilesDir().getAbsolutePath() + "/dmwres/updates/temp.patch";
	}

	public static String getAssetsPath(Context act)
	{
		// Unlike the two helpers above, this one creates only the parent directory and no temp
		// child.
		String basePath = act.getFilesDir().getAbsolutePath() + "/dmwres/updates/dmw_sdk_assets.apk";
		File destSDK = new File(basePath);

		File destDir = destSDK.getParentFile();

		if (!destDir.exists())
		{
			destDir.mkdirs();
		}
		return basePath;
	}

	/**
	 * Copies in 1024-byte chunks and closes both streams. loadPlug runs afterwards only when the
	 * copy succeeded, so writeToFile also triggers loadPlug(false); a failed copy is thrown.
	 */
	public static void in2out(InputStream in, OutputStream os, boolean dyload) throws IOException
	{
		try
		{
			byte[] buffer = new byte[1024];
			int length = -1;

			while ((length = in.read(buffer)) != -1)
			{
				os.write(buffer, 0, length);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// Rethrowing skips the loadPlug call after the finally, while the finally still closes
			// both streams.
			throw e;
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		InnerController.getInstance().loadPlug(dyload);
	}

	public static void closeCloseable(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				// Close failures are ignored, so callers cannot tell whether the close succeeded.
				closeable.close();
			}
			catch (Exception e)
			{

			}
		}
	}

	public static void writeToFile(String path, String newPath) throws Throwable
	{

		try
		{
			FileInputStream fis = new FileInputStream(path);

			File destSDK = new File(newPath);

			File destDir = destSDK.getParentFile();

			if (!destDir.exists())
			{
				destDir.mkdirs();
			}

			FileOutputStream os = new FileOutputStream(newPath);

			in2out(fis, os, false);

		}
		catch (Throwable e)
		{
			// If the source cannot be opened, newPath may not exist yet; delete then just returns
			// false before the rethrow.
			new File(newPath).delete();
			throw e;
		}
	}
}
