package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

/**
 * Opens the user's mail app with a draft (ACTION_SENDTO mailto:, as BaseFormActivity.sendMail).
 */
public class MailUtil {

	public static void openMailer(Context context, String to, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		start(context, intent);
	}

	/** The body is HTML (line breaks as br tags); no recipient is filled in. */
	public static void openMailerShareLicense(Context context, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log4z.fatal(ex, "MailUtil");
		}
	}
}
