package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the xx-LT/xx-LU reply readers. The constructor parses the reply at once, so subclass
 * fields must not have initializers (they would overwrite what parse set).
 */
public class LTLUOutput {

	protected String mResCode;

	public LTLUOutput(String xml) throws XmlPullParserException, IOException {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(xml));
		parse(xpp);
	}

	/**
	 * No code gives the network-failure text, a code starting with 0 and ending with 0000 gives
	 * null, anything else the default error text.
	 */
	public String getErrMsg(Context context) {
		if (mResCode == null) {
			return context.getString(R.string.sgm_err_net_failed);
		}
		if (mResCode.matches("^0.+0000$")) {
			return null;
		}
		return context.getString(R.string.sgm_err_default);
	}

	/**
	 * Patterns look like "0001XXXX0000": each X matches any one character, everything else
	 * must be equal. A null code never matches.
	 */
	protected boolean resCdIsEqual(String pattern, String resCode) {
		return resCode != null && resCode.matches(pattern.replace('X', '.'));
	}

	/**
	 * Reads RES_CD wherever it appears.
	 */
	protected void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		for (int evtType = xpp.getEventType(); evtType != XmlPullParser.END_DOCUMENT; evtType = xpp.next()) {
			if (evtType == XmlPullParser.START_TAG && "RES_CD".equals(xpp.getName())) {
				mResCode = xpp.nextText();
			}
		}
	}
}
