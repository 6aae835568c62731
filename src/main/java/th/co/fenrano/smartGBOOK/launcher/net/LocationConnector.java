/*
 * Builds SMGBML location-registration requests, sends them as "00-LU-002" through the
 * HttpConnector singleton, and reads back the RES_CD result. Each requestInformLocation overload
 * builds the XML by hand. One builds it from an LU02Send object tree and the other from raw
 * coordinate strings; both then make one send attempt. Both return the response XML when
 * requestXml reports 1, the text "30" or "31" for those two failure codes, and "" for any other
 * failure. receiveInformLocation takes that returned string, skips "", "30" and "31", and turns
 * the rest into a result code.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.data.LU02RegLoc;
import th.co.fenrano.smartGBOOK.launcher.data.LU02Send;
import th.co.fenrano.smartGBOOK.launcher.data.LU02UsrDesDtlLst;
import th.co.fenrano.smartGBOOK.launcher.data.LU02UsrDesLst;
import th.co.fenrano.smartGBOOK.launcher.data.LU02UsrLoc;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * http通信クラス（位置情報）<br/>
 * スマートGBOOKサーバとの通信
 *
 */
public class LocationConnector {

	/** 変数：RESULT_OK */
	public static final String RESULT_OK = "0000";

	/** 変数：RESULT_FULL_OK */
	public static final String RESULT_FULL_OK = "0004....0000";

	/** httpConnectorオブジェクト */
	private HttpConnector httpConnector = null;

	/** connectorオブジェクト */
	private static LocationConnector connector = new LocationConnector();

	/**
	 * LocationConnectorコンストラクタ
	 */
	private LocationConnector() {
		// The requests and cancel() all go through this one HttpConnector instance, fetched once
		// when the eager singleton is built.
		httpConnector = HttpConnector.getInstance();
	}

	/**
	 * 自クラスインスタンス取得
	 *
	 * @return LocationConnector
	 */
	public static LocationConnector getInstance() {
		return connector;
	}

	/**
	 * 通信キャンセル<br/>
	 * リクエスト中に処理を終了させたい場合に利用する
	 */
	public void cancel() {
		httpConnector.cancel();
	}

	/**
	 * 位置情報送信リクエスト
	 * @param context		コンテキスト
	 * @param response		送信データ
	 * @return				取得結果
	 */
	public String requestInformLocation(Context context, LU02Send response){
		StringBuilder resXml	= new StringBuilder();
		String			result	= "";
		int				retry	= 0;
		// With maxretry at 1 the loop runs one attempt only; a failed attempt still sleeps 1000 ms
		// before the loop ends.
		int				maxretry= 1;
		int				rtn		= -1;
		String			XMLStr	= "";

		// The parameter holds the data to send. If getRegLoc() is null, only COMMON, REG_LOC and
		// SVC_KND 1 are written.
		LU02RegLoc					loc      = response.getRegLoc();
		LU02UsrLoc					usrLoc   = null;
		LU02UsrDesLst				usrDesLst= null;
		List<LU02UsrDesDtlLst>		dtlLst   = null;

		if(loc != null){
			usrLoc    = loc.getLu02UsrLoc();
			usrDesLst = loc.getUsrDesLst();
			if(usrDesLst != null)
				dtlLst = usrDesLst.getUsr_des_dtl_lst();
		}

		StringBuilder request = new StringBuilder();
			request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			request.append("<SMGBML>\n");
			request.append("\t<COMMON />\n");
			request.append("\t<REG_LOC>\n");
			// DAT_KND is left out when its value is 0.
			if(loc != null && loc.getDat_knd() != 0)
				request.append("\t\t<DAT_KND>" + loc.getDat_knd() + "</DAT_KND>\n");
			// SVC_KND becomes 2 only when the user data kind is 4; it is 1 otherwise, including
			// when usrLoc is null.
			if(usrLoc != null && usrLoc.getUst_dat_knd() == 4 ){
				request.append("\t\t<SVC_KND>2</SVC_KND>\n");
			} else {
				request.append("\t\t<SVC_KND>1</SVC_KND>\n");
			}
			if(usrLoc != null){
				request.append("\t\t<USR_POS_DTM>" + usrLoc.getUsr_pos_dtm() + "</USR_POS_DTM>\n");
				request.append("\t\t<USR_POS_UNT>" + usrLoc.getUsr_pos_unt() + "</USR_POS_UNT>\n");
				request.append("\t\t<USR_CUR_LAT>" + usrLoc.getUsr_cur_lat() + "</USR_CUR_LAT>\n");
				request.append("\t\t<USR_CUR_LON>" + usrLoc.getUsr_cur_lon() + "</USR_CUR_LON>\n");
				request.append("\t\t<USR_DAT_KND>" + usrLoc.getUst_dat_knd() + "</USR_DAT_KND>\n");
			}
			if(usrDesLst != null){
				request.append("\t\t<USR_DES_LST>\n");
				request.append("\t\t\t<USR_DES_DTL_NUM>" + usrDesLst.getUsr_des_dtl_num() + "</USR_DES_DTL_NUM>\n");
				request.append("\t\t\t<USR_POI_POS_DTM>" + usrDesLst.getUsr_poi_pos_dtm() + "</USR_POI_POS_DTM>\n");
				request.append("\t\t\t<USR_POI_POS_UNT>" + usrDesLst.getUsr_poi_pos_unt() + "</USR_POI_POS_UNT>\n");

				// Each detail entry becomes one USR_DES_DTL_LST block. The POI name is escaped for
				// XML, while latitude and longitude are rounded to six decimals by formatLatlon.
				for(LU02UsrDesDtlLst lst1 : dtlLst){
					request.append("\t\t\t<USR_DES_DTL_LST>\n");
					request.append("\t\t\t\t<USR_POI_NAM>" + httpConnector.escape(lst1.getUsr_poi_nam()) + "</USR_POI_NAM>\n");
					request.append("\t\t\t\t<USR_POI_LAT>" + formatLatlon(lst1.getUsr_poi_lat()) + "</USR_POI_LAT>\n");
					request.append("\t\t\t\t<USR_POI_LON>" + formatLatlon(lst1.getUsr_poi_lon()) + "</USR_POI_LON>\n");
					request.append("\t\t\t\t<USR_POI_BY_WY_NO>" + lst1.getUsr_poi_by_wy_no() + "</USR_POI_BY_WY_NO>\n");
					request.append("\t\t\t\t<USR_POI_DAT_KND>" + lst1.getUsr_dat_knd() + "</USR_POI_DAT_KND>\n");
					request.append("\t\t\t</USR_DES_DTL_LST>\n");
				}
				request.append("\t\t</USR_DES_LST>\n");
			}
			request.append("\t</REG_LOC>\n");
			request.append("</SMGBML>");

		Log4z.trace("request:" + request.toString());

		for(;retry < maxretry; retry++){
			rtn = httpConnector.requestXml(resXml, "00-LU-002", request.toString(), context);
			// リクエスト結果
			if (rtn == 1) {
				// On success the raw response XML is returned, to be parsed later by
				// receiveInformLocation.
				result = resXml.toString();
				break;
			} else {
				try{
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					//NOP
				}
			}
		}
		// 正常ではない場合
		if (result.equals("")) {
			// Failure codes 30 and 31 are passed back as the strings "30" and "31", so
			// receiveInformLocation can tell them apart from XML. Any other failure leaves "".
			if (rtn == 30) {
				// エラーコードを返却
				XMLStr = Integer.toString(30);
				result = XMLStr;
			} else if (rtn == 31) {
				// エラーコードを返却
				XMLStr = Integer.toString(31);
				result = XMLStr;
			}
		}
		return result;
	}

	/**
	 * 位置情報送信リクエスト
	 * @param latitude 緯度
	 * @param longitude 経度
	 * @param datKid ユーザデータ種別
	 * @param context コンテキスト
	 * @return 取得結果
	 */
	public String requestInformLocation(String latitude,String longitude,String datKid,Context context){
		StringBuilder resXml = new StringBuilder();
		String result  = "";
		int retry = 0;
		int maxretry = 1;
		int rtn = -1;

		String XMLStr  = "";
		// 送信用XML生成
		StringBuffer request = new StringBuffer();
		// ＸＭＬ宣言
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		// SMGBML開始
		request.append("<SMGBML>");
		// 共通部
		request.append("<COMMON />");
		// 位置情報部
		request.append("<REG_LOC>");
		// datKid "4" selects SVC_KND 2 and anything else selects 1. datKid must be non-null,
		// because equals is called on it.
		if(datKid.equals(Integer.toString(4))) {
			request.append("<SVC_KND>2</SVC_KND>\n");
		} else {
			request.append("<SVC_KND>1</SVC_KND>\n");
		}

		// <USR_DAT_KND>：ユーザデータ種別
		request.append("<USR_DAT_KND>" + datKid + "</USR_DAT_KND>");
		// <USR_POS_DTM>：位置座標測地系
		request.append("<USR_POS_DTM>wgs</USR_POS_DTM>");
		// <USR_POS_UNT>：緯度・経度単位
		request.append("<USR_POS_UNT>deg</USR_POS_UNT>");
		// <USR_CUR_LAT>：緯度
		request.append("<USR_CUR_LAT>" + latitude +"</USR_CUR_LAT>");
		// <USR_CUR_LON>：経度
		request.append("<USR_CUR_LON>" + longitude + "</USR_CUR_LON>");

		// Latitude and longitude are inserted exactly as given, with no escaping or rounding. The
		// datum is fixed at wgs and the unit at deg.
		request.append("</REG_LOC>");
		// SMGBML終了
		request.append("</SMGBML>");

		Log4z.trace("request:" + request.toString());

		for(;retry < maxretry; retry++){
			rtn = httpConnector.requestXml(resXml, "00-LU-002", request.toString(), context);

			// リクエスト結果
			if (rtn == 1) {
				result = resXml.toString();
				break;
			} else {
				try{
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					//NOP
				}
			}
		}
		// 正常ではない場合
		if (result.equals("")) {
			if (rtn == 30) {
				// エラーコードを返却
				XMLStr = Integer.toString(30);
				result = XMLStr;
			} else if (rtn == 31) {
				// エラーコードを返却
				XMLStr = Integer.toString(31);
				result = XMLStr;
			}
		}
		return result;
	}

	/**
	 * 位置情報送信レスポンス受信処理
	 * @param resXml レスポンスのXML
	 * @return 結果コード
	 */
	public String receiveInformLocation(String resXml){
		String result = "";
		// An empty input, "30" or "31" skips parsing and returns "".
		if(!resXml.equals("")) {
			// XMLが取得できた場合
			if (!resXml.equals(Integer.toString(30))
					&& !resXml.equals(Integer.toString(31))) {
				XmlPullParser parser = null;
				int type = 0;
				String tag = "";

				try{
					//XMLパーサ
					parser = Xml.newPullParser();
					parser.setInput(new StringReader(resXml));
					type = parser.getEventType();
					while (type != XmlPullParser.END_DOCUMENT) {
						switch(type) {
							case XmlPullParser.START_TAG:
								tag = parser.getName();
								// Only RES_CD is read; if it occurs more than once, the last value
								// is kept.
								if(tag.equals("RES_CD")) {
									result = parser.nextText();
									Log4z.trace("result　　 :" + result);
									// RESULT_FULL_OK is a regex: a 12-character code that starts
									// with 0004 and ends with 0000 is normalised to "0000". For
									// example, "000412340000" becomes "0000", while "000512340000"
									// is returned unchanged.
									if(result.matches(RESULT_FULL_OK)){
										result = RESULT_OK;
										Log4z.trace("result ->:" + RESULT_OK);
									}
								}
								break;

							default:
								break;
						}
						type = parser.next();
					}
				}catch(IOException e){
					Log4z.fatal(e, "LocationConnector.receiveInformLocation");
					result = "IOException";
				}catch (XmlPullParserException e){
					Log4z.fatal(e, "LocationConnector.receiveInformLocation");
					result = "XmlPullParserException";
				}catch (Exception e){
					Log4z.fatal(e, "LocationConnector.receiveInformLocation");
					result = "Exception";
				}
			}
		}
		return result;
	}

	/**
	 * double型で、小数点以下6桁に変換する。
	 *
	 * @param sLatLon	[in]	経緯度
	 * @return 変換後の経緯度
	 */
	private double formatLatlon(double sLatLon)
	{

		// 書式を作成（小数点以下6桁）
		final DecimalFormat df = (DecimalFormat)NumberFormat.getInstance (Locale.US);
		// Locale.US fixes the decimal separator as a dot so that Double.valueOf can parse the
		// text. For example, 13.7563309 is formatted as "13.756331" and returned as 13.756331;
		// trailing zeros are lost once it is a double again.
		df.applyPattern ("0.000000");
		// formatメソッドで表示形式を整え、doubleに戻す。
		return Double.valueOf (df.format ( sLatLon ));
	}
}
