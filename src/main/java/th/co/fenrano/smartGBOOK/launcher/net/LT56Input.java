/*
 * Builds the xx-LT-056 body: APL_MAP_VER and an optional MAP_MD go inside REG_MAP_DL_RCD, which
 * follows an empty COMMON within the SMGBML root.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

public class LT56Input {
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    private static final String XML_ROOT = "SMGBML";
    private static final String XML_ROOT_COMMON = "COMMON";
    private static final String XML_ROOT_REQ = "REG_MAP_DL_RCD";

    private static final String XML_MAP_VER = "APL_MAP_VER";
    private static final String XML_MAP_MD = "MAP_MD";

    private String mMapVer;
    private String mMapMode;

    public String toXml() {
        StringBuffer buf = new StringBuffer(XML_HEADER);

        String req = "";
        // The map version is always written and is not escaped; a null value appears as the text
        // null.
        req += toXml(XML_MAP_VER, mMapVer);

        // MAP_MD is left out entirely when the mode is null or empty. So mode ABC adds
        // <MAP_MD>ABC</MAP_MD>, while an empty mode adds nothing.
        if (mMapMode != null && mMapMode.isEmpty() == false) {
            req += toXml(XML_MAP_MD, mMapMode);
        }

        String root = "";
        root += toXml(XML_ROOT_COMMON, "");
        root += toXml(XML_ROOT_REQ, req);

        buf.append(toXml(XML_ROOT, root));

        return buf.toString();
    }

    public String getMapVer() {
        return mMapVer;
    }

    public void setMapVer(String mapVer) {
        mMapVer = mapVer;
    }

    public String getMapMode() {
        return mMapMode;
    }

    public void setMapMode(String mapMode) {
        mMapMode = mapMode;
    }

    /**
     * Wraps content in an open and a close tag of the given name, with no whitespace between
     * elements.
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
