/*
 * Builds a GDAManagerInterface by reflection, naming the class as the root package name followed
 * by Constants.DA_PROVIDER and calling its no-argument constructor. Any failure is logged and
 * returns null.
 */
package th.co.fenrano.smartGBOOK.launcher.da;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class GDAProvider {
	public static GDAManagerInterface Create() {
		Log4z.trace("start");
		String className = AppMain.getRootPackageName() + Constants.DA_PROVIDER;
		if (Constants.DA_PROVIDER == null) return null;
		try {
			Class<?> cls = Class.forName(className);
			return (GDAManagerInterface)cls.newInstance();
		} catch (Exception e) {
			Log4z.fatal(e);
		}
		return null; 
	}
}
