/*
 * Builds request XML for login and for several keyed account requests, sends it through the shared
 * HttpConnector, and returns the reply body on status 1 or null on any other status. login uses
 * HttpConnector.loginRegular with the user id and password taken from the pw array. request packs
 * pw values into a map of element names, which is turned into XML by LI_Input. It also records the
 * raw status in codeRecord when one is given.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LI_Connector {
    /**
     * The single instance is created when the class loads and is reached through getInstance.
     */
    private static LI_Connector mConnector = new LI_Connector();

    private HttpConnector mHttpConnector = null;

    private LI_Connector() {
        mHttpConnector = HttpConnector.getInstance();
    }

    public static LI_Connector getInstance() {
        return mConnector;
    }

    public String login(Context context, String key, String[] pw, HttpInfo codeRecord) {
        String retVal = null;
        StringBuilder buf = new StringBuilder();

        LI_Input parameter = new LI_Input();
        String sendXml = "";
        String userid = null;
        String passwd = null;
        boolean keepId = false;
        // Both login keys need pw to hold at least three elements, and only the exact text "true"
        // in pw[2] sets keepId. With any other key, userid and passwd stay null and an empty
        // sendXml is still passed to loginRegular.
        if ("xx-LI-001".equals(key)) {
            userid = pw[0];
            passwd = pw[1];
            keepId = pw[2].equals("true");
            sendXml = parameter.toXml(null, "GL_AUTH_IDPW");
        } else if ("xx-LI-002".equals(key)) {
            userid = pw[0];
            passwd = pw[1];
            keepId = pw[2].equals("true");
            sendXml = parameter.toXml(null, "GL_AUTH_AUTO");
        }

        int result = mHttpConnector.loginRegular(buf, key, userid, passwd, sendXml, keepId,
                context, codeRecord);

        // Returns null, not "", when the status is anything other than 1.
        if (result == 1) {
            retVal = buf.toString();
        }
        return retVal;
    }

    public String request(Context context, String key, String[] pw, HttpInfo codeRecord) {
        String retVal = null;
        StringBuilder buf = new StringBuilder();

        LI_Input parameter = new LI_Input();
        String sendXml = "";
        if ("xx-LI-005".equals(key)) {
            sendXml = parameter.toXml(null, "GET_APL_MSG_BEF");
        } else if ("xx-LI-006".equals(key)) {
            // LinkedHashMap keeps insertion order, so entries reach toXml in the order they were
            // put.
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("USR_AGR_FLG", pw[0]);
            sendXml = parameter.toXml(map, "UPD_USR");
        } else if ("xx-LI-020".equals(key)) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("LCS_CD", pw[0]);
            sendXml = parameter.toXml(map, "AUTH_LCS");
        } else if ("xx-LI-021".equals(key)) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("REQ_TYP", pw[0]);
            map.put("LCS_INS_CD", pw[1]);
            sendXml = parameter.toXml(map, "UPD_LCS_LNK");
        } else if ("xx-LI-022".equals(key)) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("LCS_INS_CD", pw[0]);
            sendXml = parameter.toXml(map, "SHA_LCS");
        } else if ("xx-LI-023".equals(key)) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            // A comma-separated list becomes repeated elements, for example "A,B" becomes
            // "<LCS_INS_CD>A</LCS_INS_CD><LCS_INS_CD>B</LCS_INS_CD>".
            String[] lcsList = pw[0].split(",");
            StringBuilder stringBuilder = new StringBuilder();
            for (String lcs : lcsList) {
                stringBuilder.append("<LCS_INS_CD>");
                stringBuilder.append(lcs);
                stringBuilder.append("</LCS_INS_CD>");
            }
            map.put("REQ_LCS_LST", stringBuilder.toString());
            sendXml = parameter.toXml(map, "GET_LCS_IMG");
        } else if ("xx-LI-024".equals(key)) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("REQ_TYPE", pw[0]);
            sendXml = parameter.toXml(map, "CTL_NAV_EXC");
        } else if ("xx-LI-040".equals(key)) {
            sendXml = parameter.toXml(null, "GET_PROD");
        }

        // An unmatched key still sends the request, with an empty sendXml.
        int result = mHttpConnector.requestXml(buf, key, sendXml, context);

        if (codeRecord != null) {
        	// The status is stored whether or not the call succeeded, so callers can check failure
        	// codes here.
        	codeRecord.setResultCode(result); // record
        }

        if (result == 1) {
            retVal = buf.toString();
        }

        return retVal;
    }

}
