package th.co.fenrano.smartGBOOK.launcher.util;

import android.util.Log;

import th.co.fenrano.smartGBOOK.launcher.AppMain;

public class Log4z {
	/**
	 * A message is written when level >= its constant. For example, level 16 writes BENCH, FATAL,
	 * ERROR, WARN and INFO, but not DEBUG (128) or TRACE (256).
	 */
	private static int level = Constants.LOG_LEVEL; // LOG OUT LEVEL
	/**
	 * Chosen once when the class loads, from the app type.
	 */
	private static String TAG = (AppMain.isAppType("TConnect") ? "T-Connect" : (AppMain.isAppType("ZEED_TConnect") ? "ZEED" : "L-Connect"));
	private static final boolean EXACT_CHECK = false;
	private static String mPackageName = null; // package name
	
	private static final int FATAL		= 2;
	private static final int ERROR		= 4;
	private static final int WARN		= 8;
	private static final int INFO		= 16;
	private static final int DEBUG		= 128;
	private static final int TRACE		= 256;
	private static final int BENCH		= 1;

	// Set Log level
	public static void setLogLevel (int logLevel) {
		level = logLevel;
	}

	// Get Log level
	public static int getLogLevel () {
		return level;
	}
	
	// Bench(Time Log)
	public static void bench(String... messages) {
		if (!matchLevel(BENCH))
			return;
		Log.i(getTag(), getString(BENCH, messages));
	}
	
	// FATAL
	public static void fatal(String... messages) {
		if (!matchLevel(FATAL))
			return;
		String s = getString(FATAL, messages);
		Log.e(getTag(), s);		
	}

	// FATAL (with exception)
	public static void fatal(Exception e, String... messages) {
		if (!matchLevel(FATAL))
			return;

		String s = getString(FATAL, messages);
		Log.e(getTag(), s, e);
	}

	// ERROR	
	public static void error(String... messages) {
		if (!matchLevel(ERROR))
			return;

		String s = getString(ERROR, messages);
		Log.e(getTag(), s);		
	}

	// WARN	
	public static void warn(String... messages) {
		if (!matchLevel(WARN))
			return;
		Log.w(getTag(), getString(WARN, messages));
	}

	// INFO
	public static void info(String... messages) {
		if (!matchLevel(INFO))
			return;
		Log.i(getTag(), getString(INFO, messages));
	}

	// DEBUG
	public static void debug(String... messages) {
		if (!matchLevel(DEBUG))
			return;
		Log.d(getTag(), getString(DEBUG, messages));
	}

	// DEBUG (for changing the debug log level)
	public static void debug(int debugLevel, String... messages) {
		// The caller picks the threshold, but the text is still built as DEBUG.
		if (!matchLevel(debugLevel))
			return;
		Log.d(getTag(), getString(DEBUG, messages));
	}

	// TRACE
	public static void trace(String... messages) {
		if (!matchLevel(TRACE))
			return;
		Log.v(getTag(), getString(TRACE, messages));
	}

	// Match log level 
	private static boolean matchLevel(int logLevel) {
		return level >= logLevel;
	}
	
	// Log Output 
	private static String getString(int logLevel, String... messages) {
		StringBuilder sb = new StringBuilder();
		Thread th = Thread.currentThread();
		// Index 4 is assumed to be the caller of the public log method (on ART, whose trace starts
		// with a VMStack frame; a JVM's has one frame less, so a thread's own run() may be last).
		// Adding another wrapper frame would report the wrong caller.
		StackTraceElement[] trace = th.getStackTrace();
		StackTraceElement ste = trace[Math.min(4, trace.length - 1)];
		
		String className = ste.getClassName();
		// mPackageName is filled lazily by getTag, so until that happens class names print in
		// full.
		if (mPackageName != null && className != null && className.length() > mPackageName.length() && className.startsWith(mPackageName)) {
			className = className.substring(mPackageName.length());
		} 
				
		sb.append(className);
		sb.append(":");
		sb.append(ste.getMethodName());
		sb.append("(");
		sb.append(ste.getLineNumber());
		sb.append(")[");
		sb.append(th.getId());
		sb.append("] ");
		
		// Messages are joined with no separator, so error("checkTag minimum error", "id") ends
		// with "checkTag minimum errorid".
		for (String s : messages) {
			sb.append(s);
		}
		writeCustomLog(logLevel, sb.toString());
		return sb.toString();
	}
	
	// Get Tag Name
	private static String getTag() {
		if (mPackageName != null) {
			return TAG;
		} else {
			// If this returns null, the lookup is retried on the next call.
			mPackageName = AppMain.getRootPackageName();
			return TAG;
		}
	}

	// Hook for custom log output (does nothing)
	public static void writeCustomLog(int priority, String output) {
	}
}
