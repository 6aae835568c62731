package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;

/**
 * The locale-specific helpers behind the static Utility facade.
 */
public abstract class UtilityAbstract {

	/** The date part of a "yyyyMMddHHmmss" or separated date-time, localised; "" if unparseable. */
	public abstract String formatDay(String datetime);

	public abstract boolean isNum(String str);

	public abstract String trim(Context context, String str);
}
