package th.co.fenrano.smartGBOOK.launcher.lib;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Holds the passport the server hands out in X-Set-Passport, which GbmoInterface sends back as
 * X-Passport. It is kept in the signature file (SMGB_File5.xml) as
 * {@code <SIGNATURE><PASSPORT>...</PASSPORT></SIGNATURE>}.
 */
public class GbmoSignature {

	private static final String XML_ROOT_TAG = "SIGNATURE";
	private static final String XML_TAG_PASSPORT = "PASSPORT";
	private static final String XML_ENCODE = "UTF-8";

	private String passport;

	public boolean hasPassport() {
		return passport != null && passport.length() > 0;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	/**
	 * Replaces the file's content with the current passport.
	 */
	public boolean saveXML(File xmlFile) {
		if (xmlFile == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(xmlFile);
			XmlSerializer xs = Xml.newSerializer();
			xs.setOutput(fos, XML_ENCODE);
			xs.startDocument(XML_ENCODE, null);
			xs.startTag(null, XML_ROOT_TAG);
			if (passport != null) {
				xs.startTag(null, XML_TAG_PASSPORT).text(passport).endTag(null, XML_TAG_PASSPORT);
			}
			xs.endTag(null, XML_ROOT_TAG);
			xs.endDocument();
			// closing here makes a failed write return false
			fos.close();
			return true;
		} catch (Exception e) {
			Log4z.fatal(e);
			return false;
		} finally {
			Util.closeQuietly(fos);
		}
	}

	/**
	 * Reads the passport back. A file that cannot be parsed or has no SIGNATURE element gives
	 * false and leaves the passport unchanged.
	 */
	public boolean loadXML(File xmlFile) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(xmlFile);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, XML_ENCODE);
			boolean found = false;
			String value = null;
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG) {
					if (XML_ROOT_TAG.equals(parser.getName())) {
						found = true;
					} else if (XML_TAG_PASSPORT.equals(parser.getName())) {
						value = parser.nextText();
					}
				}
			}
			if (found) {
				passport = value;
			}
			return found;
		} catch (Exception e) {
			Log4z.fatal(e);
			return false;
		} finally {
			Util.closeQuietly(fis);
		}
	}
}
