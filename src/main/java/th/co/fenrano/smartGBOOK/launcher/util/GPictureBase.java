/*
 * Stores, reads, checks and deletes raw byte files in a picture folder. A name may include
 * subfolders, such as "cars/front.jpg", which saveFile creates on demand. Existence is judged by
 * content, and saving rejects null or empty data.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files live under files/picture/ in the app data directory, with the path built from the context's
 * files directory.
 */
public class GPictureBase {
	
	/**
	 * The trailing slash lets a file name be appended directly to form the path.
	 */
	private static final String PICTURE_ROOTDIR = "picture/";

	public static boolean isExistFile(Context context, String fileName) {
		Log4z.trace("START");
		if (fileName == null || fileName.length() == 0)return false;
		
		// Existence is decided by loading the whole file, so a zero-byte file counts as missing
		// and the check costs a full read.
		byte[] loadFile = loadFile(context, fileName);
		if (loadFile != null && loadFile.length != 0) {
			Log4z.trace("EXIST FILE");
			return true;
		}
		
		return false;
	}

	public static byte[] loadFile(Context context, String fileName) {
		Log4z.trace("###START");

		if (fileName == null || fileName.length() == 0) return null;

		String filePath = context.getFilesDir().getAbsolutePath() + "/" + PICTURE_ROOTDIR + fileName;
		
		File file = new File(filePath);
		if (!file.exists()) return null;

		BufferedInputStream input = null;
		ByteArrayOutputStream buffer = null;

		try {
			input = new BufferedInputStream(new FileInputStream(file));
			buffer = new ByteArrayOutputStream();

			byte[] temp = new byte[1024];
			int nbytes = 0;

			// Chunked read until read returns -1, the same as GFileBase.loadFile.
			while ((nbytes = input.read(temp)) > 0) {
				buffer.write(temp, 0, nbytes);
			}

			byte[] data = buffer.toByteArray();
			input.close();
			input = null;

			return data;
		} catch (IOException ioe) {
			Log4z.fatal(ioe, "");
		} finally {
			try {
				if (input != null)input.close();
				if (buffer != null)buffer.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

	public static boolean saveFile(Context context, String fileName, byte[] data) {
		Log4z.trace("###START");
		if (fileName == null || fileName.length() == 0 || data == null || data.length == 0)
			return false;
		
		String filePath = context.getFilesDir().getAbsolutePath() + "/" + PICTURE_ROOTDIR + fileName;

		File file = new File(filePath);
		if(!file.exists()){
			// The parent directory comes from the last "/". "cars/front.jpg" gives
			// ".../files/picture/cars", created with mkdirs only when the target file does not
			// exist yet. If creation fails, opening the stream throws, which is logged and returns
			// false.
			String makeDirPath = filePath.substring(0, filePath.lastIndexOf("/"));
			new File(makeDirPath).mkdirs();
		}
		
		FileOutputStream fos = null;
		try {
			
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			return true;
		} catch (Exception ioe) {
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
		
		String filePath = context.getFilesDir().getAbsolutePath() + "/" + PICTURE_ROOTDIR + fileName;

		File file = new File(filePath);
		if (!file.exists())
			return false;
		
		
		// Returns the File.delete result; a missing file already returned false above.
		return file.delete();
	}
}
