package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * LU-014 Connector<br/>
 * LU-014通信クラス
 *
 */
public class LU14Connector {

	/** RES_CDの返り値(正常) */
	public static final String RES_CD_OK = "^0.+0000$";

	/** XML ROOT */
	private static final String XML_ROOT = "SMGBML";

	/** XML 共通部 */
	private static final String XML_ROOT_COMMON = "COMMON";

	/** XML リクエスト部 */
	private static final String XML_ROOT_REQ = "GET_AGR_MSG";

	/** XML header */
	private static final String XML_HEADER =
		"<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	/**
	 * The single instance is created when the class loads, so every caller shares the
	 * HttpConnector obtained here.
	 */
	private static LU14Connector mConnector = new LU14Connector();

	private HttpConnector mHttpConnector = null;

	/**
	 * コンストラクタ
	 *
	 */
	private LU14Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	/**
	 * 自クラスインスタンス取得
	 *
	 * @return LU14Connector
	 */
	public static LU14Connector getInstance() {
		return mConnector;
	}

	/**
	 * LU-014リクエスト<br/>
	 * 文字列でのレスポンス<br/>
	 * (XMLのパース要)
	 *
	 * @param context コンテキスト
	 * @return レスポンス(失敗時はnull)
	 */
	public String request(Context context) {
		StringBuilder response = new StringBuilder();

		// 送信用xml作成
		String request = createInputXml();

		// リクエスト送信
		int ret = mHttpConnector.requestXml(
				response, "xx-LU-014", request, context);

		// リクエスト結果
		String rtnXml = null;
		// Only a return of 1 counts as success; any other code makes the method return null, and
		// the response buffer is ignored.
		if (ret == 1) {
			rtnXml = response.toString();
		}

		return rtnXml;
	}

	/**
	 * LU-014レスポンス内容をパースする<br/>
	 * Listでなく、配列で返却する（要素数は2で固定）<br/>
	 * @param responsedXml レスポンス
	 * @return [0]:RES_CD [1]:Base64デコード後のAPL_AGR_MSG
	 * @throws Exception XmlPullParserException
	 */
	public static String[] getApplovalMsg ( final String responsedXml ) throws Exception {

		// The array always has two slots. A tag that is absent from the response leaves its slot
		// null, so callers must check each slot.
		String[] result = new String[] { null, null };

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(responsedXml));

        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            String name = parser.getName();
            if (type == XmlPullParser.START_TAG) {
                if ( name.equals("RES_CD") ) {
                	// nextText moves the parser to the matching end tag. If the tag appears more
                	// than once, the last value wins.
                	result [ 0 ] = parser.nextText();
                }
                else if ( name.equals("APL_AGR_MSG") ) {
                	// If the tag is present but the value is not valid Base64, slot 1 holds ""
                	// rather than null. The decoded bytes are read with the platform default
                	// charset.
                	String temp = "";
                	try {
                		temp = new String(Base64.decode(parser.nextText(), Base64.DEFAULT));
                	} catch ( Exception e ) {
                		// デコードできない場合は空文字とする
                	}
                	result [ 1 ] = temp;
                }
            }
        }

        return result;
	}

	/**
	 * インプットXML作成
	 *
	 * @return 送信用インプットXML
	 */
	private String createInputXml() {
		StringBuilder xml = new StringBuilder();

		//ＸＭＬ宣言
		xml.append(XML_HEADER);

		//a.ＳＭＧＢＭＬ　開始
		StringBuilder msgBml = new StringBuilder();

		// 共通部
		msgBml.append(toXml(XML_ROOT_COMMON, ""));

		// リクエスト部
		msgBml.append(toXml(XML_ROOT_REQ, ""));

		// タグで括る（COMMON+GET_AGR_MSG）
		xml.append(toXml(XML_ROOT, msgBml.toString()));

		return xml.toString();
	}

	/**
	 * xml生成
	 *
	 * @param tag タグ名
	 * @param value 値
	 * @return xml文字列
	 */
	private String toXml(String tag, String value) {
		// An empty value gives a self-closing tag, so the request body is
		// <SMGBML><COMMON/><GET_AGR_MSG/></SMGBML>.
		if (value == null || value.isEmpty()) {
			return valueEmpty(tag);
		} else {
			return open(tag) + value + close(tag);
		}
	}

	/**
	 * オープンxml生成
	 *
	 * @param tag タグ名
	 * @return xml文字列
	 */
	private String open(String tag) {
		return "<" + tag + ">";
	}

	/**
	 * クローズxml生成
	 *
	 * @param tag タグ名
	 * @return xml文字列
	 */
	private String close(String tag) {
		return "</" + tag + ">";
	}

	/**
	 * 値空xml生成
	 *
	 * @param tag タグ名
	 * @return xml文字列
	 */
	private String valueEmpty(String tag) {
		return "<" + tag + "/>";
	}
}
