/*
 * Assembles the xx-LT-054 request body by nesting tags with the private toXml helper: both fields
 * go inside GET_SA_APL_MSG_BEF, which follows an empty COMMON inside the SMGBML root. Set both
 * fields before calling toXml.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

public class LT54Input {
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    private static final String XML_ROOT = "SMGBML";
    private static final String XML_ROOT_COMMON = "COMMON";
    private static final String XML_ROOT_REQ = "GET_SA_APL_MSG_BEF";

    private static final String XML_ZEED_ID = "USR_ZED_ID";
    private static final String XML_VIN = "VCL_IDN_NO";

    private String mZeedId;
    private String mVin;

    public String toXml() {
        StringBuffer buf = new StringBuffer(XML_HEADER);

        String req = "";
        // Values are concatenated without escaping, and a null field is written as the four
        // letters null.
        req += toXml(XML_ZEED_ID, mZeedId);
        req += toXml(XML_VIN, mVin);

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

    public String getVin() {
        return mVin;
    }

    public void setVin(String vin) {
        mVin = vin;
    }

    /**
     * Example: name VCL_IDN_NO with content ABC gives <VCL_IDN_NO>ABC</VCL_IDN_NO>, and empty
     * content gives an open and close pair with nothing between them.
     */
    private String toXml(String name, String content) {
        return open(name) + content + close(name);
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
