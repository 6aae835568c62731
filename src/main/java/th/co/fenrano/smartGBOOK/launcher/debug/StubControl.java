/*
 * Produces canned server replies for debugging, and holds the stub state they depend on in one
 * shared instance reached through getInstance. ReqXml chooses a reply for a request name in order:
 * a file on external storage, then an asset, then a reply built into the code. IDLogin builds an
 * authentication reply whose result code depends on the request code and line, then resets the
 * shared code to its default. ReqWeb points a WebView at a fixed URL. Setters change the shared
 * fields (status, result code, phone numbers, flags), and each reply method blocks the calling
 * thread for a fixed time before it returns.
 */
package th.co.fenrano.smartGBOOK.launcher.debug;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Singleton holder of stub state; the constructor is private, so every caller shares the instance
 * created in the static field below.
 */
public class StubControl {
	
	/**
	 * Created once when the class initializes, so the first getInstance call already returns a
	 * non-null instance.
	 */
	private static StubControl stubCtrl = new StubControl();
	private int[] OPSreadflg = { 0x01, 0x01, 0x01, 0x01 };
	/* ログイン状態 */
	private String loginStatus = "0";
	/* SIM状態 */
	private String simFlag = "";
	/* ダミー電話番号 */
	private String number = "";
	/* result code */
	public String code = "00CCAAAA0000";
	/**
	 * Stays empty until setUserId is called; that setter substitutes a fixed default for null or
	 * empty input.
	 */
	private String userId = "";
	/* ダミーTel番号 */
	private String telNo = "0123456789";
	/**
	 * Only written by setCodeEntry and read by getCodeEntry; a null or empty argument is replaced
	 * by a fixed default there.
	 */
	private String codeEntry = "";
	/**
	 * Plain int passed through setFlag and getFlag with no checks; it is 0 until set.
	 */
	private int loginflg = 0;

	private StubControl() {
		// While this constructor runs from the static initializer, the static field is still
		// unassigned, so this stores null; the initializer then overwrites it with the new
		// instance once the constructor returns.
		stubCtrl = getInstance();
	}

	/**
	 * getInstance
	 * 
	 * @return StubControl
	 */
	public static StubControl getInstance() {
		// No lazy creation is needed because the field is filled during class initialization.
		return stubCtrl;
	}

	/**
	 * startTagDocument
	 * 
	 * @param name
	 *            request name
	 * @return String
	 */
	private String startTagDocument(String name) {
		// A null name falls back to the default root element instead of producing the text
		// "<null>".
		if (name == null) {
			return "<SMGBML>";
		}
		return "<" + name + ">";
	}

	/**
	 * resultTagResponse
	 * 
	 * @param resultCd
	 *            request result code
	 * @return String
	 */
	private String resultTagResponse(String resultCd) {
		// A null code falls back to the same default that setCode and setLoginResponse use, so the
		// RES_CD element is never written as "null".
		if (resultCd == null) {
			resultCd = "00CCAAAA0000";
		}
		return "<RESULT><RES_CD>" + resultCd + "</RES_CD></RESULT>";
	}

	/**
	 * endTagDocument
	 * 
	 * @param name
	 *            request name
	 * @return String
	 */
	private String endTagDocument(String name) {
		if (name == null) {
			return "</SMGBML>";
		}
		return "</" + name + ">";
	}

	/**
	 * ログイン状態取得
	 * 
	 * @param context
	 *            Activity
	 * @return ログイン状態 0～7, 範囲外は4
	 */
	public int LoginStatus(Context context) {

		// The field starts as "0", and setLoginStatus stores "3" for null or empty input, so the
		// value is never null here.
		loginStatus = getInstance().getLoginStatus();

		// Integer.parseInt throws NumberFormatException for non-numeric text such as "abc", and
		// nothing catches it here, so setLoginStatus must be given digits.
		int loginStatusInt = Integer.parseInt(loginStatus);
		
		// 0～7以外は4に固定
		if (0 <= loginStatusInt && loginStatusInt <= 7) {
			Log4z.trace("loginStatus: " + loginStatusInt);
		} else {
			// Out-of-range values are clamped to 4; for example a stored "9" or "-1" yields 4,
			// while "5" is returned as 5.
			loginStatusInt = 4;
			Log4z.trace("loginStatus: " + loginStatusInt);
		}
		
		return loginStatusInt;
	}

	/**
	 * ID認証
	 * 
	 * @param resultBuff
	 *            返送用バッファ
	 * @param szReqBML
	 *            リクエストBML文字列
	 * @param comCode
	 *            リクエストコード
	 * @param line
	 *            電話番号
	 * @param reserve
	 *            未使用
	 * @param embedded
	 * @param context
	 *            Activity
	 * @return 1固定
	 */
	public int IDLogin(final StringBuilder resultBuff, final String szReqBML,
			final String comCode, String line, final String reserve,
			final boolean embedded, final Context context) {

		// The reserve argument is ignored; login builds the reply and always returns 1.
		int ret = login(resultBuff, szReqBML, comCode, line, embedded, context);
		return ret;
	}

	/**
	 * ログイン応答
	 * 
	 * @param resultBuff
	 *            返送用バッファ
	 * @param szReqBML
	 *            リクエストBML文字列
	 * @param comCode
	 *            リクエストコード
	 * @param line
	 *            電話番号
	 * @param embedded
	 * @param context
	 *            Activity
	 * @return 1固定
	 */
	private int login(StringBuilder resultBuff, String szReqBML, String comCode,
			String line, final boolean embedded, final Context context) {

		// ダミーログインレスポンス
		StringBuilder xml = new StringBuilder();
		// setLoginResponse changes the shared code and telNo fields as a side effect, so state set
		// beforehand through setCode or setTelNo is consumed or overwritten by this call.
		xml.append("" + setLoginResponse(comCode, line));
		resultBuff.append(xml.toString());
		// Blocks the calling thread for about three seconds before returning; the result is 1
		// whatever the request.
		sleep(3000);
		return 1;
	}

	/**
	 * XMLデータ返送
	 * 
	 * @param resultBuff
	 *            返送用バッファ
	 * @param reqName
	 *            リクエストコード
	 * @param strReqBML
	 *            リクエストBML文字列
	 * @param context
	 *            Activity
	 * @return 1固定
	 */
	public int ReqXml(final StringBuilder resultBuff, final String reqName,
			final String strReqBML, final Context context) {

		int ret = 0;

		StringBuilder xml = new StringBuilder();
		// For a reqName of "00-LT-009" the external file becomes "/sdcard/Stub/stub-00-LT-009.xml"
		// and the asset name becomes "stub-00-LT-009".
		String stubFile = "stub-" + reqName;

		do {

			// /sdcard/Stub/stub-{特電コード}.xml読み込み
			byte[] bytes = loadFile("/sdcard/Stub/" + stubFile + ".xml");
			String path = null;
			if (bytes != null) {
				String str = "";
				try {
					// new String never returns null, so any file loadFile can read, even an empty
					// one, takes priority over the asset and built-in replies.
					str = new String(bytes, "UTF-8");
				} catch (Exception ex) {
				}
				if (str != null) {
					path = str;
				}
			}
			if (path != null) {
				sleep(500);
				resultBuff.append(path);
				ret = 1;
				break;
			}
			// assets内のstub-{特電コード}読み込み
			String str = readFromFile(context, stubFile);
			if (str != null) {
				sleep(500);
				resultBuff.append(str);
				ret = 1;
				break;
			}

			// From here on reqName must be non-null because equals is called on it.
			if (reqName.equals("serviceEntry")) {
				xml.append(setLoginEntryResponse());
			
			} else if (reqName.equals("00-LT-009")) {
				// This reply embeds whatever the shared code field holds, which setCode can
				// change; unlike the login reply, it does not reset the field afterwards.
				xml.append(startXmlDocument());
				xml.append(startTagDocument("SGBML"));
				xml.append(resultTagResponse(code));
				xml.append(endTagDocument("SGBML"));

			} else if (reqName.equals("02-LT-001")) {
				String str1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<SMGBML>" + "<RESULT><RES_CD>0062xxxx0000</RES_CD></RESULT>"
						+ "<GMEM_RES_INF><USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT>"
						+ "<GMEM_INF_NUM>1</GMEM_INF_NUM>"
						+ "<GMEM_INF_LST><GMEM_SEQ_NO>SP#001P620110920142030</GMEM_SEQ_NO>"
						+ "<GMEM_ICN_ID>10241024</GMEM_ICN_ID>"
						+ "<GMEM_CRE_DT>2011-08-22T15:27:50Z</GMEM_CRE_DT>"
						+ "<GMEM_NAM>シェラトン ドバイ クリーク ホテル</GMEM_NAM>"
						+ "<GMEM_ADR>Baniyas Street, Creek Road | P.O. Box 4250, Dubai, United Arab Emirates</GMEM_ADR>"
						+ "<GMEM_TEL>117</GMEM_TEL>"
						+ "<GMEM_TXT>ドバイ空港に比較的近く、ロビーはクラシックに豪華な感じ</GMEM_TXT>"
						+ "<GMEM_LAT>25.270242</GMEM_LAT>" + "<GMEM_LON>55.296027</GMEM_LON>"
						+ "</GMEM_INF_LST></GMEM_RES_INF>"
						+ "</SMGBML>";
				xml.append(str1);

			
			} else if (reqName.equals("02-LT-002")) {
				String str1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<SMGBML>" + "<RESULT><RES_CD>0062xxxx0000</RES_CD></RESULT>"
						+ "<GMEM_RES_INF><USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT>"
						+ "<GMEM_INF_NUM>" + "1" + "</GMEM_INF_NUM>"
						+ "<GMEM_INF_LST><GMEM_SEQ_NO>SP#001P620110925080000</GMEM_SEQ_NO>"
						+ "<GMEM_ICN_ID></GMEM_ICN_ID>"
						+ "<GMEM_CRE_DT>2011-10-05T12:34:56Z</GMEM_CRE_DT>"
						+ "<GMEM_NAM>○よこはま動物園ズーラシア</GMEM_NAM>"
						+ "<GMEM_ADR>〒241-0001\u3000 神奈川県横浜市旭区上白根町１１７５\u7acf\u7a92P</GMEM_ADR>"
						+ "<GMEM_TEL>117</GMEM_TEL>"
						+ "<GMEM_TXT>開園時間9:30～16:30（入園は16:00まで） </GMEM_TXT>"
						+ "<GMEM_LAT>35.493956</GMEM_LAT>"
						+ "<GMEM_LON>139.527299</GMEM_LON>"
						+ "</GMEM_INF_LST></GMEM_RES_INF>"
						+ "</SMGBML>";
				xml.append(str1);

			
			} else if (reqName.equals("02-LT-003")) {
				String str1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<SMGBML>" + "<RESULT><RES_CD>0062xxxx0000</RES_CD></RESULT>"
						+ "<GMEM_RES_INF><USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT>"
						+ "<GMEM_INF_NUM>" + "1" + "</GMEM_INF_NUM>"
						+ "<GMEM_INF_LST><GMEM_SEQ_NO>SP#001P620110926081125</GMEM_SEQ_NO>"
						+ "<GMEM_ICN_ID></GMEM_ICN_ID>"
						+ "<GMEM_CRE_DT>2011-10-03T21:15:40Z</GMEM_CRE_DT>"
						+ "<GMEM_NAM>○富士サファリパーク</GMEM_NAM>"
						+ "<GMEM_ADR>〒410-1231 静岡県裾野市須山２２５５\u7acf\u7a92Q７</GMEM_ADR>"
						+ "<GMEM_TEL>177</GMEM_TEL>"
						+ "<GMEM_TXT>▼ナイトサファリ開催期間\u30002011年10月30日までの土日祝\u3000※ただし、7月16日～8月31日は毎日営業。</GMEM_TXT>"
						+ "<GMEM_LAT>35.260124</GMEM_LAT>"
						+ "<GMEM_LON>138.810584</GMEM_LON>"
						+ "</GMEM_INF_LST></GMEM_RES_INF>"
						+ "</SMGBML>";
				xml.append(str1);
			
			} else if (reqName.equals("00-LU-002")) {
				String str1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<SMGBML>" + "<RESULT><RES_CD>004000</RES_CD></RESULT>"
						+ "</SMGBML>";
				xml.append(str1);
				// This branch waits here and again after the chain, about two seconds in total,
				// whereas other built-in replies wait about one second.
				sleep(1000);
				ret = 1;

			} else if (reqName.equals("05-LT-005")) {

				String str1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<SMGBML>" + "<RESULT><RES_CD>0005sss10000</RES_CD></RESULT>"
						+ "<USR_RCV_RES_INF><USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT>"
						+ "<USR_RCV_INF_ALLNUM>" + "1" + "</USR_RCV_INF_ALLNUM>"
						+ "<USR_RCV_INF_NUM>" + "1" + "</USR_RCV_INF_NUM>"
						+ "<USR_RCV_INF_LST>" + "<USR_RCV_CRE_DT>"
						+ "2011-09-04T06:02:03Z" + "</USR_RCV_CRE_DT>"
						+ "<USR_RCV_REF_FLG>" + "0" + "</USR_RCV_REF_FLG>"
						+ "<USR_RCV_DTL_NUM>" + "1" + "</USR_RCV_DTL_NUM>"
						+ "<USR_RCV_DTL_LST><USR_RCV_SEQ_NO>SP#001P620110927090004</USR_RCV_SEQ_NO>"
						+ "<USR_RCV_ICN_ID>ss</USR_RCV_ICN_ID>"
						+ "<USR_RCV_NAM>ドバイ国際空港</USR_RCV_NAM>"
						+ "<USR_RCV_TEL></USR_RCV_TEL>"
						+ "<USR_RCV_ADR></USR_RCV_ADR>" + "<USR_RCV_TXT></USR_RCV_TXT>"
						+ "<USR_RCV_LAT>25.252778</USR_RCV_LAT>"
						+ "<USR_RCV_LON>55.364444</USR_RCV_LON>"
						+ "<USR_RCV_BY_WY_NO></USR_RCV_BY_WY_NO>"
						+ "<USR_RCV_DAT_KND>" + "1" + "</USR_RCV_DAT_KND>"
						+ "</USR_RCV_DTL_LST></USR_RCV_INF_LST></USR_RCV_RES_INF>"
						+ "</SMGBML>";
				xml.append(str1);

		
			} else if (reqName.equals("03-LT-004")) {

				String str1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<SMGBML>" + "<RESULT><RES_CD>0063----0000</RES_CD></RESULT>"
						+ "<MYRT_RES_INF><MYRT_INF_NUM>" + "1" + "</MYRT_INF_NUM>"
						+ "<USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT>"
						+ "<MYRT_INF_LST>"
						+ "<MYRT_CRE_DT>2011-10-05T11:55:25Z</MYRT_CRE_DT>"
						+ "<MYRT_TITLE>○接続テスト用ルート</MYRT_TITLE>"
						+ "<MYRT_DETL_NUM>" + "6" + "</MYRT_DETL_NUM>"
						+ "<MYRT_DETL_LST>" + "<MYRT_SEQ_NO>SP#001P620111001000100</MYRT_SEQ_NO>"
						+ "<MYRT_ICN_ID></MYRT_ICN_ID>"
						+ "<MYRT_NAM>豊受大神宮\u3000外宮</MYRT_NAM>"
						+ "<MYRT_ADR>〒516-0042 三重県伊勢市豊川町２７９</MYRT_ADR>"
						+ "<MYRT_TEL>177</MYRT_TEL>"
						+ "<MYRT_TXT>食物・穀物を司る神である豊受大御神がお祀りされています。</MYRT_TXT>"
						+ "<MYRT_LAT>34.4872</MYRT_LAT>"
						+ "<MYRT_LON>136.703606</MYRT_LON>"
						+ "<MYRT_BY_WY_NO>" + "1" + "</MYRT_BY_WY_NO>"
						+ "</MYRT_DETL_LST>" + "<MYRT_DETL_LST>"
						+ "<MYRT_SEQ_NO>SP#001P620111002200850</MYRT_SEQ_NO>"
						+ "<MYRT_ICN_ID></MYRT_ICN_ID>"
						+ "<MYRT_NAM>皇大神宮\u3000内宮</MYRT_NAM>"
						+ "<MYRT_ADR>〒516-0023 三重県伊勢市宇治館町１</MYRT_ADR>"
						+ "<MYRT_TEL>117</MYRT_TEL>"
						+ "<MYRT_TXT>日本人の総氏神である天照大御神がお祀りされています。</MYRT_TXT>"
						+ "<MYRT_LAT>34.473516</MYRT_LAT>"
						+ "<MYRT_LON>136.711564</MYRT_LON>"
						+ "<MYRT_BY_WY_NO>" + "2" + "</MYRT_BY_WY_NO>"
						+ "</MYRT_DETL_LST>" + "<MYRT_DETL_LST>"
						+ "<MYRT_SEQ_NO>SP#001P620111002201230</MYRT_SEQ_NO>"
						+ "<MYRT_ICN_ID></MYRT_ICN_ID>"
						+ "<MYRT_NAM>朝熊山金剛證寺</MYRT_NAM>"
						+ "<MYRT_ADR>〒516-0021 三重県伊勢市朝熊町５４８ </MYRT_ADR>"
						+ "<MYRT_TEL></MYRT_TEL>"
						+ "<MYRT_TXT></MYRT_TXT>"
						+ "<MYRT_LAT>34.476332</MYRT_LAT>"
						+ "<MYRT_LON>136.743805</MYRT_LON>"
						+ "<MYRT_BY_WY_NO>" + "3" + "</MYRT_BY_WY_NO>"
						+ "</MYRT_DETL_LST>" + "<MYRT_DETL_LST>"
						+ "<MYRT_SEQ_NO>SP#001P620111002201422</MYRT_SEQ_NO>"
						+ "<MYRT_ICN_ID></MYRT_ICN_ID>"
						+ "<MYRT_NAM>朝熊山山頂展望足湯</MYRT_NAM>"
						+ "<MYRT_ADR>〒516-0021 三重県伊勢市朝熊町１８５-３</MYRT_ADR>"
						+ "<MYRT_TEL>177</MYRT_TEL>"
						+ "<MYRT_TXT></MYRT_TXT>"
						+ "<MYRT_LAT>34.497325</MYRT_LAT>"
						+ "<MYRT_LON>136.69831</MYRT_LON>"
						+ "<MYRT_BY_WY_NO>" + "4" + "</MYRT_BY_WY_NO>"
						+ "</MYRT_DETL_LST>" + "<MYRT_DETL_LST>"
						+ "<MYRT_SEQ_NO>SP#001P620111025201422</MYRT_SEQ_NO>"
						+ "<MYRT_ICN_ID></MYRT_ICN_ID>"
						+ "<MYRT_NAM>安乗埼灯台</MYRT_NAM>"
						+ "<MYRT_ADR>〒517-0507 三重県志摩市阿児町安乗</MYRT_ADR>"
						+ "<MYRT_TEL>117</MYRT_TEL>"
						+ "<MYRT_TXT>営業時間10:00～19:00</MYRT_TXT>"
						+ "<MYRT_LAT>34.365128</MYRT_LAT>"
						+ "<MYRT_LON>136.908459</MYRT_LON>"
						+ "<MYRT_BY_WY_NO>" + "5" + "</MYRT_BY_WY_NO>"
						+ "</MYRT_DETL_LST>" + "<MYRT_DETL_LST>"
						+ "<MYRT_SEQ_NO>SP#001P620111025221822</MYRT_SEQ_NO>"
						+ "<MYRT_ICN_ID></MYRT_ICN_ID>"
						+ "<MYRT_NAM>大王埼灯台</MYRT_NAM>"
						+ "<MYRT_ADR>〒517-0603 三重県志摩市大王町波切５４</MYRT_ADR>"
						+ "<MYRT_TEL></MYRT_TEL>"
						+ "<MYRT_TXT></MYRT_TXT>"
						+ "<MYRT_LAT>34.276103</MYRT_LAT>"
						+ "<MYRT_LON>+139.44.52.555</MYRT_LON>"
						+ "<MYRT_BY_WY_NO>" + "</MYRT_BY_WY_NO>"
						+ "</MYRT_DETL_LST>" + "</MYRT_INF_LST>"
						+ "</MYRT_RES_INF>" + "</SMGBML>";
				xml.append(str1);
			} else {
				// Any request name not listed above gets a reply containing only a result element.
				String str1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<SMGBML>" + "<RESULT><RES_CD>00XX----0000</RES_CD></RESULT>"
						+ "</SMGBML>";
				xml.append(str1);
			}

			// The reply is appended to the caller's buffer, so anything the caller already put
			// there is kept in front of it.
			resultBuff.append(xml.toString());
			sleep(1000);
			ret = 1;

		} while (false);

		// Every path that reaches this return has set ret to 1; the initial 0 is never returned.
		return ret;
	}
	
	
	/**
	 * ネット上のWebページ表示要求
	 * 
	 * @param webView
	 *            表示先
	 * @param comCode
	 *            リクエストコード
	 * @param context
	 * @return 1固定
	 */
	public int ReqWeb(WebView webView, String comCode, final Context context) {

		// Used when comCode is null or matches none of the two listed codes.
		String pageUrl = "http://www.google.co.jp/";

		// 目的URL判定
		if (comCode != null) {
			if (comCode.equals("88000")) {
				pageUrl = "file:///android_asset/index.html";

			} else if (comCode.equals("88001")) {

				// Map画像
				pageUrl = "file:///android_asset/mapsample.png";
			}
		}

		// WebViewにURLを設定する
		webView.loadUrl(pageUrl);
		// webView must be non-null; after starting the load this blocks for about one second and
		// always returns 1.
		sleep(1000);
		return 1;
	}

	

	/**
	 * setLoginResponse
	 * 
	 * @param str
	 *            request code
	 * @param tel
	 *            TEL number
	 * @return String
	 */
	private String setLoginResponse(String str, String tel) {
		// Both values must be non-null and equal the same listed value; a mixed pair such as
		// "111"/"333" leaves code unchanged, so a value set earlier through setCode is used
		// instead.
		if (str != null && tel != null) {
			if (str.equals("111") && tel.equals("111")) {
				code = "101002";
			} else if (str.equals("333") && tel.equals("333")) {
				code = "101008";
			} else if (str.equals("555") && tel.equals("555")) {
				code = "101007";
			}
		}
		// Overwrites any telNo set earlier, so the USR_SP_TEL element below always carries this
		// fixed number.
		setTelNo("0120123456");
		Log4z.trace("code: " + code);
		Log4z.trace("telNo: " + telNo);

		String str1 = startXmlDocument() + startTagDocument("SMGBML")
				+ resultTagResponse(code) + startTagDocument("AUTH_RES_INF")
				+ startTagDocument("KEY_INF") + "<KEY_VER>1</KEY_VER>"
				+ startTagDocument("KEY_LST")
				+ "<ServiceKey URL=\"https://login-gateway.example/SP/service\" TOUT=\"60\" SYSCD=\"SMGB_05\">000000</ServiceKey>"
				+ "<ServiceKey URL=\"https://login-gateway.example/SP/login\">000001</ServiceKey>"
				+ "<ServiceKey CNT=\"0\" SEC=\"30\" ERRCNT=\"5\">01-001</ServiceKey>"
				+ "<ServiceKey CNT=\"5\" SEC=\"30\">04-001</ServiceKey>"
				+ "<ServiceKey SYSCD=\"SMGB_07\">13-001</ServiceKey>"
				+ "<ServiceKey CNT=\"0\" SEC=\"60\" SYSCD=\"SMGB_08\">14-001</ServiceKey>"
				+ "<ServiceKey CHD=\"10\">01-M10</ServiceKey>"
				+ "<ServiceKey STEL=\"6612345678904\">01-M06</ServiceKey>"
				+ "<ServiceKey URL=\"https://member-portal.example/app/m/Member/Account/Registration.aspx\" SYSCD=\"SMGB_06\">01-M11</ServiceKey>"
				+ "<ServiceKey URL=\"https://member-portal.example/app/m/Member/Account/ActivateMember.aspx\" SYSCD=\"SMGB_06\">01-M12</ServiceKey>"
				+ "<ServiceKey URLI=\"https://member-portal.example/app/m/Renewal/ios.aspx\" URLA=\"https://member-portal.example/app/m/Renewal/andriod.aspx\">01-M13</ServiceKey>"
				+ "<ServiceKey TEL=\"6612345678901\" POS=\"1\" ACRC=\"500\" TIME=\"120\" CMPCNT=\"3\">04-M01</ServiceKey>"
				+ "<ServiceKey TEL=\"6612345678902\" POS=\"2\" ACRC=\"500\" TIME=\"120\">06-M01</ServiceKey>"
				+ "<ServiceKey TEL=\"6612345678903\" POS=\"1\" ACRC=\"500\" TIME=\"120\">07-M01</ServiceKey>"
				+ "<ServiceKey URL=\"https://member-portal.example/app/m/Member/Account/UpdateMember.aspx\" SYSCD=\"SMGB_06\">10-M04</ServiceKey>"
				+ "<ServiceKey URL=\"https://member-portal.example/app/spotsearch/default.aspx\" SYSCD=\"SMGB_06\" POS=\"1\" ACRC=\"500\" TIME=\"120\">11-M01</ServiceKey>"
				+ "<ServiceKey URL=\"https://member-portal.example/app/traffic/default.aspx\" SYSCD=\"SMGB_06\" POS=\"1\" ACRC=\"500\" TIME=\"120\">12-M01</ServiceKey>"
				+ endTagDocument("KEY_LST")
				+ "<PICKUP RETURN=\"http://return-site.example/FF/XXXX.asp\">http://mobile-site.example/TOP/</PICKUP>"
				+ endTagDocument("KEY_INF")

				+ startTagDocument("USR_INF")
				+ "<APL_END_DT>2013-08-31T15:27:50Z</APL_END_DT>"
				+ "<APL_LAN_END_DT_LIT>2014-03-31T15:27:50Z</APL_LAN_END_DT_LIT>"
				+ "<APL_LAN_END_DT_PRO>2016-03-31T15:27:50Z</APL_LAN_END_DT_PRO>"
				+ "<APL_NAV_END_DT>2013-08-31T15:27:50Z</APL_NAV_END_DT>"
				+ "<USR_INS_ID>MTF@20110927113520023</USR_INS_ID>"
				+ "<USR_SP_TEL>" + telNo + "</USR_SP_TEL>"
				+ "<APL_MAP_VER>1.00</APL_MAP_VER>"
				+ "<APL_MAP_URL>https://test.com/map</APL_MAP_URL>"
				+ "<APL_MAP_UPD_FLG>1</APL_MAP_UPD_FLG>"
				+ "<APL_NAV_FEV_FLG>1</APL_NAV_FEV_FLG>"
				+ "<USR_INS_ID>TH@20110927113520023</USR_INS_ID>"
				+ "<APL_LEV_MSG>cccccccccccccccccccccccccccccccccccccc</APL_LEV_MSG>"
				+ "<OPT_CD>0</OPT_CD>"
				+ "<INI_USR_ID>MTF@20110927113520023</INI_USR_ID>"
				+ "<USR_DPT_CNT_CD>ARE</USR_DPT_CNT_CD>"
				+ "<VCL_EXT>0</VCL_EXT>" + endTagDocument("USR_INF")

				+ endTagDocument("AUTH_RES_INF") + endTagDocument("SMGBML");

		// Resets the shared code after it has been embedded, so a setCode value applies to one
		// login reply only; for example, setCode("X") followed by two logins gives "X", then the
		// default.
		code = "00CCAAAA0000";

		return str1;
	}

	/**
	 * setLoginEntryResponse
	 * 
	 * @return String
	 */
	private String setLoginEntryResponse() {

		// Uses the current code without resetting it, so a value from setCode keeps appearing in
		// every entry reply until it is changed.
		String str1 = startXmlDocument() + startTagDocument("SMGBML")
				+ resultTagResponse(code) + endTagDocument("SMGBML");

		return str1;
	}

	/**
	 * sleep
	 * 
	 * @param ms
	 *            sleep time
	 */
	private void sleep(long ms) {
		try {
			// An interrupt ends the wait early and is swallowed; because Thread.sleep clears the
			// interrupt status when it throws, the caller cannot see that an interrupt happened.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * setLoginStatus
	 * 
	 * @param strLoginStatus
	 *            login status
	 */
	public void setLoginStatus(String strLoginStatus) {

		// Null or empty input becomes "3", which LoginStatus then parses as 3.
		if (strLoginStatus == null || strLoginStatus.equals("")) {
			this.loginStatus = "3";

		} else {
			this.loginStatus = strLoginStatus;
		}
	}

	/**
	 * getLoginStatus
	 * 
	 * @return String
	 */
	public String getLoginStatus() {
		return this.loginStatus;
	}

	/**
	 * setCode
	 * 
	 * @param strCode
	 *            リクエストコード
	 */
	public void setCode(String strCode) {

		// Null or empty input restores the same default result code that the login reply resets
		// to.
		if (strCode == null || strCode.equals("")) {
			this.code = "00CCAAAA0000";

		} else {
			this.code = strCode;
		}
	}

	/**
	 * getCode
	 * 
	 * @return String
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * setCodeEntry
	 * 
	 * @param codeEntry
	 *            リクエストコード
	 */
	public void setCodeEntry(String codeEntry) {
		// Null or empty input is replaced by a fixed default; any other value is stored unchanged.
		if (codeEntry == null || codeEntry.equals("")) {
			this.codeEntry = "001000";

		} else {
			this.codeEntry = codeEntry;
		}
	}

	/**
	 * getCodeEntry
	 * 
	 * @return String
	 */
	public String getCodeEntry() {
		return this.codeEntry;
	}

	/**
	 * setTelNo
	 * 
	 * @param telNo
	 *            電話番号
	 */
	public void setTelNo(String telNo) {
		// No default is applied, so null is stored as-is, but setLoginResponse overwrites this
		// field before it is used.
		this.telNo = telNo;
	}

	/**
	 * getTelNo
	 * 
	 * @return String
	 */
	public String getTelNo() {
		return this.telNo;
	}

	/**
	 * setUserId
	 * 
	 * @param str
	 *            ユーザーID
	 */
	public void setUserId(String str) {
		// Null or empty input is replaced by a fixed default ID.
		if (str == null || str.equals("")) {
			this.userId = "GB#201010130001";

		} else {
			this.userId = str;
		}
	}

	/**
	 * getUserId
	 * 
	 * @return String
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * setSimFlag
	 * 
	 * @param strSimFlag
	 *            SIMフラグ
	 */
	public void setSimFlag(String strSimFlag) {

		if (strSimFlag == null || strSimFlag.equals("")) {
			this.simFlag = "0";

		} else {
			this.simFlag = strSimFlag;
		}

		// simFlag is non-null at this point, so setNumber can call equals on it without failing.
		setNumber(simFlag);
	}

	/**
	 * getSimFlag
	 * 
	 * @return String
	 */
	public String getSimFlag() {
		return this.simFlag;
	}

	/**
	 * setNumber
	 * 
	 * @param strSimFlag
	 *            SIMフラグ
	 */
	public void setNumber(String strSimFlag) {

		// A null argument throws NullPointerException; values other than "0" or "1" leave number
		// unchanged, and the trace calls below still log it.
		if (strSimFlag.equals("0")) {
			this.number = "09012345678";

		} else if (strSimFlag.equals("1")) {
			this.number = "";
		}

		Log4z.trace("simFlag: " + strSimFlag);
		Log4z.trace("number: " + number);
	}

	/**
	 * getNumber
	 * 
	 * @return String
	 */
	public String getNumber() {

		// Overwrites the field with a fixed value on every call, so whatever setNumber stored is
		// never returned by this getter.
		number = "0123456789";

		return number;
	}

	/**
	 * getFlag
	 * 
	 * @return int
	 */
	public int getFlag() {
		return this.loginflg;
	}

	/**
	 * setFlag
	 * 
	 * @param b
	 *            画面表示フラグ
	 */
	public void setFlag(int b) {
		this.loginflg = b;
	}

	/**
	 * リクエスト発行ダミールーチン
	 * 
	 * @return null固定
	 */
	public String reqDummy() {

		// Blocks for about five seconds, then returns null.
		sleep(5000);

		return null;
	}

	/**
	 * 簡易ファイル読み込み
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public String readFromStrage(Context context, String fileName) {
		FileInputStream in = null;
		String body = null;
		byte[] buf = null;

		try {
			in = context.openFileInput(fileName);
			// For a local file, available() gives the remaining byte count, which sizes the buffer
			// for the read below.
			buf = new byte[in.available()];
			in.read(buf);
			body = new String(buf, "UTF-8");
			in.close();
		} catch (FileNotFoundException e) {
			// A missing file is logged like any other failure, and body stays null.
			Log4z.fatal(e);

		} catch (Exception e) {
			Log4z.fatal(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {}
			}
		}

		// Returns null when the file cannot be opened or decoded; callers must check for it.
		return body;
	}

	/**
	 * assetsファイル読み込み
	 * 
	 * @param context
	 * @param filename
	 * @return 読み込み失敗時はnull
	 */
	public String readFromFile(Context context, String filename) {

		BufferedReader reader = null;
		String str = null;
		StringBuffer sb = new StringBuffer();

		try {

			// Opens the file from the app's assets folder through the Context, so the name is
			// relative to that folder.
			InputStream in = context.getResources().getAssets().open(filename);
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			// readLine strips line terminators, so lines are joined with no separator; for
			// example, "<A>\n<B>" becomes "<A><B>".
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			// The finally block closes the reader before this value reaches the caller.
			return sb.toString();

		} catch (FileNotFoundException e) {

		} catch (Exception e) {

		} finally {

			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		// Reached only after an exception, including a missing asset; the exception is swallowed
		// without logging.
		return null;
	}

	/**
	 * ファイル読み込み
	 * 
	 * @param path
	 * @return
	 */
	private static byte[] loadFile(String path) {
		BufferedInputStream bufis = null;
		ByteArrayOutputStream bufos = null;

		byte[] ret = null;
		try {
			// A null or empty path returns null without touching the file system.
			if (path == null || path.length() == 0) {
				return ret;
			}
			File file = null;
			// Absolute paths are opened directly; relative names are resolved in the application's
			// private files directory through AppMain.
			if (path.startsWith("/")) {
				file = new File(path);
			} else {

				file = AppMain.getApp().getApplicationContext().getFileStreamPath(path);
			}

			if (file != null && file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(file);
				bufis = new BufferedInputStream(fileInputStream);

				byte[] buf;
				int size;
				bufos = new ByteArrayOutputStream();
				buf = new byte[1024];
				// Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte file is
				// copied as 1024, 1024 and 452 bytes.
				while ((size = bufis.read(buf)) > 0) {
					bufos.write(buf, 0, size);
				}
				// ret is assigned only after the whole file has been read, so a failure partway
				// through leaves it null.
				ret = bufos.toByteArray();

				bufis.close();
				bufos.close();
			}
		} catch (Exception e) {

			// Any exception is logged and the method returns null, the same result as for a
			// missing file.
			Log4z.fatal(e, "");
		}

		return ret;
	}

	/**
	 * XMLタグの宣言定義文を取得する
	 * 
	 * @return XML宣言定義文
	 */
	private String startXmlDocument() {
		
		// Returns the same XML declaration that the inline replies in ReqXml write out by hand.
		return new StringBuilder().append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").toString();
	}

	/**
	 * Holds the same literal used as the default result code by resultTagResponse, setCode and
	 * setLoginResponse.
	 */
	private static final String CENTER_RESULT_OK = "00CCAAAA0000";

}
