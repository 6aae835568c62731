/*
 * Shared string constants: the XML declaration, the launcher class name and the screen IDs match
 * literals that Launcher writes directly, and the preferences key names a stored setting.
 */
package com.example.localfunction;

public class Constants {
    /** xml */
	/** xml header */
	public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** launcher */
	public static final String LAUNCHER_CLASS_FQDN = "th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher";
	/**
	 * Screen IDs are sent as SCRN_ID; "201" is the value Launcher.startLauncherMenuFromLocal
	 * passes.
	 */
	public static final String LAUNCHER_SCREEN_ID_MENU = "201";
	public static final String LAUNCHER_SCREEN_ID_OPS = "202";
	public static final String LAUNCHER_SCREEN_ID_NAVI = "203";

	public static final String LAUNCHER_SCREEN_ID_SETTING = "301";

	/** preferences */
	public static final String PREFERENCES_TAB_BUTTONS = "PREFERENCES_TAB_BUTTONS";


}
