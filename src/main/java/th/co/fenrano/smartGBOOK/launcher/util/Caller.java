/*
 * Places phone calls through an ACTION_CALL intent, including a service number looked up from
 * ServiceKey.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;

public class Caller {

	public static void call(Context context, String tel) {
		// A null or empty number returns quietly without starting anything.
		if (tel == null || tel.length() == 0)return;

		// Every non-digit is stripped, so "+66 (2) 123-4567" becomes "tel:6621234567".
		String uriStr = "tel:" + tel.replaceAll("[^0-9]", "");

		Intent i = new Intent(Intent.ACTION_CALL);
		i.setData(Uri.parse(uriStr));
		try {
			context.startActivity(i);
		} catch (SecurityException e) {
			// Thrown when the app lacks call permission. It is logged and no call is placed.
			Log4z.fatal(e, "Caller.call");
		}
	}

	public static void callToSaudiService(Context context) {
		call(context, Caller.getSaudiServiceTel());
	}

	public static String getSaudiServiceTel() {
		return getServiceTel("SAU");
	}

	@SuppressWarnings("static-access")
	private static String getServiceTel(String key) {

		// For key "SAU" the lookup uses master key "10-M09-SAU" with attribute "TEL1".
		String masterKey = "10-M09-" + key;

		return ServiceKey.getInstance().getServiceKeyAttr(masterKey, "TEL1");
	}

}
