/*
 * Builds the xx-LT-055 authentication body: the id and the password, each HTML-encoded, sit inside
 * AUTH_INF, which follows an empty COMMON within the SMGBML root. A null field becomes an empty
 * element rather than the text null.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.text.TextUtils;

public class LT55Input {
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    private static final String XML_ROOT = "SMGBML";
    private static final String XML_ROOT_COMMON = "COMMON";
    private static final String XML_ROOT_REQ = "AUTH_INF";

    private static final String XML_ZEED_ID = "USR_ZED_ID";
    private static final String XML_ZEED_PWD = "USR_ZED_PW";

    private String mZeedId;
    private String mZeedPwd;

    public String toXml() {
        StringBuffer buf = new StringBuffer(XML_HEADER);

        String req = "";
        req += toXml(XML_ZEED_ID, escape(mZeedId));
        req += toXml(XML_ZEED_PWD, escape(mZeedPwd));

        String root = "";
        root += toXml(XML_ROOT_COMMON, "");
        root += toXml(XML_ROOT_REQ, req);

        buf.append(toXml(XML_ROOT, root));

        return buf.toString();
    }

    public String getZeedId() {
        return mZeedId;
    }

    public void setZeedId(String zeedId) {
        mZeedId = zeedId;
    }

    public String getZeedPwd() {
        return mZeedPwd;
    }

    public void setZeedPwd(String zeedPwd) {
        mZeedPwd = zeedPwd;
    }

    // Credentials may contain XML special characters
    private String escape(String value) {
        // TextUtils.htmlEncode replaces ampersands, angle brackets, quotes and apostrophes with
        // entities, so a password a<b is sent as a&lt;b. A null value passes through for toXml to
        // handle.
        return value != null ? TextUtils.htmlEncode(value) : null;
    }

    private String toXml(String name, String content) {
        StringBuffer buf = new StringBuffer();
        buf.append(open(name));
        // A null value yields an empty element such as <USR_ZED_PW></USR_ZED_PW>.
        buf.append(content != null ? content : "");
        buf.append(close(name));

        return buf.toString();
    }

    private String open(String name) {
        StringBuffer buf = new StringBuffer();
        buf.append("<");
        buf.append(name);
        buf.append(">");

        return buf.toString();
    }

    private String close(String name) {
        StringBuffer buf = new StringBuffer();
        buf.append("</");
        buf.append(name);
        buf.append(">");

        return buf.toString();
    }
}
