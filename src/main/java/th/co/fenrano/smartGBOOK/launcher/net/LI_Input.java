/*
 * Builds the request XML sent to the server. The result is an XML declaration followed by an
 * SMGBML root, which holds an empty COMMON element and, when a request type is given, one element
 * named by that type. The children of the request element come from a map of tag names to values.
 * The public string constants give the tag and request-type names that callers put in the map or
 * pass as reqType. Values are escaped before they are inserted, but tag names are written exactly
 * as given.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class LI_Input {
    // LI_Input(Login Type)
    public static final String XML_GL_AUTH_AUTO = "GL_AUTH_AUTO";  // 自動ログイン時
    public static final String XML_GL_AUTH_IDPW = "GL_AUTH_IDPW";  // IDPW認証時
    // LI_Input(Request Type)
    public static final String XML_REQ_TYP = "REQ_TYP";
    public static final String XML_REQ_TYPE = "REQ_TYPE";
    public static final String XML_REQ_LCS_LST = "REQ_LCS_LST";    // ライセンス登録処理
    public static final String XML_LCS_INS_CD = "LCS_INS_CD";      // 各種ライセンス固有内部コード
    public static final String XML_LCS_CD = "LCS_CD";        // ライセンスコード
    public static final String XML_AUTH_LCS = "AUTH_LCS";      // ライセンス認証
    // LI_Input(usr_agr_flg)
    public static final String XML_USR_AGR_FLG = "USR_AGR_FLG";    // エンドユーザ使用許諾書同意可否
    public static final String XML_USR_CNT_CD = "USR_CNT_CD";      // ライセンス使用国

    public static final String XML_SHA_LCS = "SHA_LCS";
    public static final String XML_UPD_LCS_LNK = "UPD_LCS_LNK";    // ライセンス更新リンク取得
    public static final String XML_GET_LCS_IMG = "GET_LCS_IMG";    // ライセンス画像取得
    public static final String XML_UPD_USR = "UPD_USR";      // ユーザ情報更新
    public static final String XML_GET_APL_MSG_BEF = "GET_APL_MSG_BEF";  // アプリ示達事項取得
    public static final String XML_GET_PROD = "GET_PROD";      // 商品取得
    public static final String XML_CTL_NAV_EXC = "CTL_NAV_EXC";
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    private static final String XML_ROOT = "SMGBML";
    private static final String XML_ROOT_COMMON = "COMMON";

    /**
     * @param inMap   : 要求種別タグ内に出力するタグ名と値
     * @param reqType : 要求種別タグ名
     * @return 送信用XML文字列
     */
    public String toXml(Map<String, String> inMap, String reqType) {
        String result = "";
        // COMMON is always built with an empty value, so it comes out as the self-closing
        // <COMMON/>.
        result = toXml(XML_ROOT_COMMON, "");
        StringBuilder request = new StringBuilder();
        // A null map leaves the request body empty, so the request element itself becomes
        // self-closing, for example <AUTH_LCS/>.
        if (inMap != null) {
            Set<Entry<String, String>> set = inMap.entrySet();
            Iterator<Entry<String, String>> it = set.iterator();
            // Child elements follow the map's iteration order, so a LinkedHashMap gives a fixed
            // tag order while a HashMap does not.
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry) it.next();
                // Only the value is escaped; the key becomes the tag name as-is. A null or empty
                // value yields a self-closing child such as <LCS_CD/>.
                request.append(toXml((String) me.getKey(), escapeText((String) me.getValue())));
            }
        }
        // When reqType is null or empty, the children built above are dropped, and only COMMON
        // ends up inside the root.
        if (reqType != null && !reqType.isEmpty()) {
            result += toXml((String) reqType, request.toString());
        }
        // Wraps everything in the SMGBML root behind the header. For example, the entry
        // LCS_CD="A&B" with reqType AUTH_LCS gives <?xml version="1.0"
        // encoding="utf-8"?><SMGBML><COMMON/><AUTH_LCS><LCS_CD>A&amp;B</LCS_CD></AUTH_LCS></SMGBML>.
        result = XML_HEADER + toXml(XML_ROOT, result);
        return result;
    }

    /**
     * Inserts the value verbatim, because the callers pass either escaped text or markup they have
     * already built. A null or empty value gives <key/> instead of an open and close pair.
     */
    private String toXml(String key, String value) {
        String result = "";
        if (value != null && !value.isEmpty())
            result = open(key) + value + close(key);
        else
            result = noValueClose(key);
        return result;
    }

    /**
     * Each character is examined once, so an existing "&amp;" becomes "&amp;amp;"; callers must
     * pass raw text. Null stays null.
     */
    private static String escapeText(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    private String noValueClose(String key) {
        return "<" + key + "/>";
    }

    private String open(String key) {
        return "<" + key + ">";
    }

    private String close(String key) {
        return "</" + key + ">";
    }
}
