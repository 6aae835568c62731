package th.co.fenrano.smartGBOOK.launcher.util.th;

import th.co.fenrano.smartGBOOK.launcher.util.BaseUtility;

/**
 * A set of Utility methods.<br>
 *
 */
public class Utility extends BaseUtility {

}
