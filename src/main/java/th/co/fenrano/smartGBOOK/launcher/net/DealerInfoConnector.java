package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Dealer information: push consent (xx-LT-048), the information list (xx-LT-051), the last list
 * kept in a file and the unread counts kept in preferences. regType "0" is OPS, "1" TSP and "2"
 * DMS information.
 */
public class DealerInfoConnector {

	private static final String XML_INFO = "DLR_INF_LST";
	private static final String XML_SEQ_NO = "DLR_CNT_SEQ_NO";
	private static final String XML_TITLE = "DLR_CNT_TTL";
	private static final String XML_SEND_DATE = "DLR_CNT_SND_DT";
	private static final String XML_REFERRED_FLAG = "DLR_CNT_REF_FLG";
	private static final String XML_TEL = "DLR_CNT_TEL";
	private static final String XML_MESSAGE = "DLR_CNT_MSG";
	private static final String XML_URI = "DLR_CNT_IMG_URI";

	private static final String[] REG_TYPES = {"0", "1", "2"};

	private static DealerInfoConnector mConnector = new DealerInfoConnector();
	private HttpConnector mHttpConnector = null;

	private DealerInfoConnector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	public static DealerInfoConnector getInstance() {
		return mConnector;
	}

	/**
	 * Sends the push consent flag ("1" allow, "0" refuse) as xx-LT-048.
	 */
	public String requestUpdatePushNotificationApproval(String status, Context context) {
		return request(context, "xx-LT-048", "UPD_DVC_PSH_PRM", "DVC_PSH_PRM_FLG", status);
	}

	/**
	 * Gets the information list of one regType as xx-LT-051.
	 */
	public String requestDealerInfoList(String regType, Context context) {
		return request(context, "xx-LT-051", "GET_DLR_INF", "REG_TYP", regType);
	}

	/**
	 * Like LT57Connector: the reply XML on success, "30"/"31" for those codes, otherwise "".
	 */
	private String request(Context context, String serviceId, String element, String child, String value) {
		StringBuilder xmlResultRef = new StringBuilder();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SMGBML>\n  <COMMON />\n"
				+ "  <" + element + ">\n    <" + child + ">" + mHttpConnector.escape(value) + "</" + child + ">\n"
				+ "  </" + element + ">\n</SMGBML>";

		int ret = mHttpConnector.requestXml(xmlResultRef, serviceId, xml, context);
		if (ret == 1) {
			return xmlResultRef.toString();
		} else if (ret == 30 || ret == 31) {
			return Integer.toString(ret);
		}
		return "";
	}

	/**
	 * The RES_CD of a reply, "" when there is none.
	 */
	public String getResultCode(String xml) {
		String resCd = LT46Connector.getResponseCode(xml);
		return resCd == null ? "" : resCd;
	}

	/**
	 * Keeps the last list of a regType ("1" or "2"); other types are not kept.
	 */
	public void writeDealerInfoFile(String xml, String regType, Context context) {
		String name = fileName(regType);
		if (name != null && xml != null) {
			GFileBase.saveFile(context, name, xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The list kept by writeDealerInfoFile, "" when there is none.
	 */
	public String readDealerInfoFile(String regType, Context context) {
		String name = fileName(regType);
		byte[] data = name == null ? null : GFileBase.loadFile(context, name);
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * Each DLR_INF_LST element gives one Info. A null, empty or broken reply gives the entries
	 * read so far (possibly none); infoList is never null.
	 */
	public DealerInfo parseDealerInfoList(String xml) {
		DealerInfo dealerInfo = new DealerInfo();
		if (xml == null || xml.length() == 0) {
			return dealerInfo;
		}
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(xml));
			DealerInfo.Info info = null;
			for (int evtType = xpp.getEventType(); evtType != XmlPullParser.END_DOCUMENT; evtType = xpp.next()) {
				if (evtType != XmlPullParser.START_TAG) {
					continue;
				}
				String name = xpp.getName();
				if (XML_INFO.equals(name)) {
					info = new DealerInfo.Info();
					dealerInfo.infoList.add(info);
				} else if (info == null) {
					continue;
				} else if (XML_SEQ_NO.equals(name)) {
					info.seqNumber = xpp.nextText();
				} else if (XML_TITLE.equals(name)) {
					info.title = xpp.nextText();
				} else if (XML_SEND_DATE.equals(name)) {
					info.sendDate = xpp.nextText();
				} else if (XML_REFERRED_FLAG.equals(name)) {
					info.referredFlag = xpp.nextText();
				} else if (XML_TEL.equals(name)) {
					info.phoneNumber = xpp.nextText();
				} else if (XML_MESSAGE.equals(name)) {
					info.message = xpp.nextText();
				} else if (XML_URI.equals(name)) {
					info.uri = xpp.nextText();
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e, "parseDealerInfoList");
		}
		return dealerInfo;
	}

	/**
	 * The stored unread counts of all regTypes (0 when none is stored).
	 */
	public DealerInfoUnreadCount readDealerInfoUnreadCountPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(Constants.PREFERENCES_TAG_APP, Context.MODE_PRIVATE);
		DealerInfoUnreadCount unreadCount = new DealerInfoUnreadCount();
		for (String regType : REG_TYPES) {
			DealerInfoUnreadCount.Unread unread = new DealerInfoUnreadCount.Unread();
			unread.regType = regType;
			unread.count = pref.getInt(unreadKey(regType), 0);
			unreadCount.unreadList.add(unread);
		}
		return unreadCount;
	}

	/**
	 * Stores the counts of the regTypes in the list; the other stored counts stay.
	 */
	public void writeDealerInfoUnreadCountPreference(DealerInfoUnreadCount unreadCount, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFERENCES_TAG_APP, Context.MODE_PRIVATE).edit();
		for (DealerInfoUnreadCount.Unread unread : unreadCount.unreadList) {
			String key = unreadKey(unread.regType);
			if (key != null) {
				editor.putInt(key, unread.count);
			}
		}
		editor.apply();
	}

	private static String fileName(String regType) {
		if ("1".equals(regType)) {
			return Constants.DEALER_INFO_FILE_TSP;
		} else if ("2".equals(regType)) {
			return Constants.DEALER_INFO_FILE_DMS;
		}
		return null;
	}

	private static String unreadKey(String regType) {
		if ("0".equals(regType)) {
			return Constants.PREFERENCES_DEALER_INFO_UNREAD_COUNT_OPS;
		} else if ("1".equals(regType)) {
			return Constants.PREFERENCES_DEALER_INFO_UNREAD_COUNT_TSP;
		} else if ("2".equals(regType)) {
			return Constants.PREFERENCES_DEALER_INFO_UNREAD_COUNT_DMS;
		}
		return null;
	}

	public static class DealerInfo {
		public List<Info> infoList = new ArrayList<Info>();

		public static class Info {
			public String seqNumber;
			public String title;
			public String sendDate;
			public String referredFlag;
			public String phoneNumber;
			public String message;
			public String uri;
		}
	}

	public static class DealerInfoUnreadCount {
		public List<Unread> unreadList = new ArrayList<Unread>();

		/** The count of regType, 0 when the list has none. */
		public int getCount(String regType) {
			for (Unread unread : unreadList) {
				if (unread.regType != null && unread.regType.equals(regType)) {
					return unread.count;
				}
			}
			return 0;
		}

		public static class Unread {
			public String regType;
			public int count;
		}
	}
}
