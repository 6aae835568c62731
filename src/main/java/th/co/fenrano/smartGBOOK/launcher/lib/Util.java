package th.co.fenrano.smartGBOOK.launcher.lib;

import java.io.Closeable;
import java.io.IOException;

public class Util {

	/**
	 * Closes c, ignoring null and any IOException.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
