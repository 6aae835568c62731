/*
 * Static helpers that check, read, write and delete files and shared-preference files. Most
 * methods treat a name starting with "/" as an absolute path and otherwise resolve it in the app's
 * private files directory, but loadFile always resolves through getFileStreamPath. I/O errors are
 * logged through Log4z and reported as null or false rather than thrown.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GFileBase {
	public static boolean isExistFile(Context context, String fileName) {
		Log4z.trace("START");
		if (fileName == null || fileName.length() == 0)
			return false;

		File file;
		if (fileName.startsWith("/")) {
			file = new File(fileName);
		} else {
			file = context.getFileStreamPath(fileName);
		}

		if (file != null && file.exists()) {
			Log4z.trace("EXIST FILE");
			return true;
		}

		Log4z.trace("NOT EXIST FILE");
		return false;
	}

	/**
	 * Same as isExistFile but also rejects a zero-byte file, so an empty file reports as missing.
	 */
	public static boolean isExistFile2(Context context, String fileName) {
		Log4z.trace("START");
		if (fileName == null || fileName.length() == 0)
			return false;

		File file;
		if (fileName.startsWith("/")) {
			file = new File(fileName);
		} else {
			file = context.getFileStreamPath(fileName);
		}

		if (file != null && file.exists() && file.length() != 0L) {
			Log4z.trace("EXIST FILE");
			return true;
		}

		Log4z.trace("NOT EXIST FILE");
		return false;
	}

	public static byte[] loadFile(Context context, String fileName) {
		Log4z.trace("###START");

		if (fileName == null || fileName.length() == 0)
			return null;

		File file = context.getFileStreamPath(fileName);
		if (file == null || !file.exists())
			return null;

		BufferedInputStream input = null;
		ByteArrayOutputStream buffer = null;

		try {
			input = new BufferedInputStream(new FileInputStream(file));
			buffer = new ByteArrayOutputStream();

			byte[] temp = new byte[1024];
			int nbytes = 0;

			// Reads in 1024-byte chunks until read returns -1. A zero-byte file yields an empty
			// array, not null.
			while ((nbytes = input.read(temp)) > 0) {
				buffer.write(temp, 0, nbytes);
			}

			byte[] data = buffer.toByteArray();
			input.close();
			// Clearing the reference keeps the finally block from closing the stream a second
			// time.
			input = null;

			return data;
		} catch (IOException ioe) {
			Log4z.fatal(ioe, "");
		} finally {
			try {
				if (input != null)
					input.close();
				if (buffer != null)
					buffer.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

	public static boolean saveFile(Context context, String fileName, byte[] data) {
		Log4z.trace("###START");
		if (fileName == null || fileName.length() == 0)
			return false;

		FileOutputStream fos = null;
		try {
			if (fileName.startsWith("/")) {
				fos = new FileOutputStream(fileName);
			} else {
				// MODE_PRIVATE replaces any existing content, and the absolute-path branch
				// truncates the file as well.
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			}
			fos.write(data);
			fos.close();
			return true;
		} catch (IOException ioe) {
			Log4z.fatal(ioe, "");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}

		return false;
	}

	public static boolean deleteFile(Context context, String fileName) {
		Log4z.trace("###START");
		if (fileName == null || fileName.length() == 0)
			return false;

		File file;
		if (fileName.startsWith("/")) {
			file = new File(fileName);
		} else {
			file = context.getFileStreamPath(fileName);
		}

		// A missing file returns false; otherwise the result of File.delete is returned.
		if (file != null && file.exists())
			return file.delete();

		return false;
	}

	public static boolean deletePreference(Context context, String fileName) {
		Log4z.trace("###START");
		if (fileName == null || fileName.length() == 0)
			return false;

		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		// commit writes the cleared preferences synchronously before the backing file is removed.
		edit.commit();

		// For name "settings" this builds dataDir + "/shared_prefs/settings.xml". The path starts
		// with "/", so deleteFile treats it as absolute. The result reflects only the file
		// deletion, so an absent XML gives false even after the values were cleared.
		String removeFilePath = context.getApplicationInfo().dataDir + "/shared_prefs/" + fileName
				+ ".xml";

		return deleteFile(context, removeFilePath);
	}

	String encodeBase64(byte[] data) {
		if (data != null)
			return Base64.encodeToString(data, Base64.DEFAULT);
		return "";
	}

	String decodeBase64(String data) {
		if (data != null)
			return new String(Base64.decode(data, Base64.DEFAULT));
		return "";
	}

	public static boolean copyAssetsFile(Activity activity, String fileName, String saveFileName) {
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = activity.getAssets().open(fileName);
			// Mode 0 is MODE_PRIVATE, so an existing file with that name is replaced.
			output = activity.openFileOutput(saveFileName, 0);

			int length;
			byte[] buffer = new byte[16384];
			// Copies in 16 KB chunks until read returns -1; a zero-length read writes nothing. Any
			// IOException leaves the method returning false.
			while ((length = input.read(buffer)) >= 0) {
				output.write(buffer, 0, length);
			}
			output.close();
			input.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (Exception e) {
			}
			try {
				if (input != null)
					input.close();
			} catch (Exception e) {
			}
		}
		return false;
	}
}
