/*
 * Talks to the billing server through the shared HttpConnector and interprets its XML.
 * getProductList and verifyReceipt each build an SMGBML request body, send it under a fixed
 * service key and return the raw response or a status as text. parseResponse turns a product-list
 * response into AppContentRecord objects with nested products and purchases, and hasAuthData
 * checks a response for an AUTH_RES_INF element. The period methods take such a record, find the
 * latest purchase end date in UTC when the record offers the requested platform product id, and
 * compare that date with a target time or format it for display. The class is a process-wide
 * singleton whose only state is the HttpConnector.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class BillingConnector {
	private static final String CLASS_NAME = "BillingConnector";
	public static final String REFERENCE_OPTION_PRO = "me.co.tc301.toyota.and.persion.pro365";
	public static final String PRODUCT_OPTION_PRO = "me.co.tc301.toyota.and.persion.pro365";

	/**
	 * Thrown by parseResponse when RES_CD fails the success pattern; it carries no message, so
	 * callers learn only that the response was rejected.
	 */
	private class ResponseException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * One APP_CONT element of a product-list response. It is an inner class, so instances are
	 * created from a BillingConnector, as parseResponse does; every string field starts empty, so
	 * a tag absent from the response leaves "" rather than null.
	 */
	public class AppContentRecord {
		public static final String AVAILABLE = "1";
		public static final String FAILE = "2";
		public static final String EXCLUDED = "3";
		public String referenceId = "";
		public String purchaseType = "";
		public String isAvailableForPurchase = "";
		public String availableOfDay = "";
		public String parentReferenceId = "";
		public String name = "";
		public String summary = "";
		public String remarks = "";
		public String purchPattern = "";
		public String requiredOption = "";
		/**
		 * Filled by parseResponse in document order; each element is appended only when its
		 * closing PROD or APP_PUR tag is reached.
		 */
		public List<Product> products = new ArrayList<Product>();
		public List<Purchase> purchases = new ArrayList<Purchase>();

		public class Product {
			public String platformSpecificId = "";
			public String referenceId = "";
			public String name = "";
			public String summary = "";
			public String remarks = "";

			public String productSubMsg = "";
			public String productImageUri = "";

			public String price = "";

			public String numberOfDays = "";
		}

		public class Purchase {
			public Subscription subscription = new Subscription();

			public class Subscription {
				public Period period = new Period();

				public class Period {
					/**
					 * Expected in DATE_FORMAT_PATTERN as UTC; getLastSubscriptionPeriodEnd logs
					 * and skips values that fail to parse, including an empty one.
					 */
					public String end = "";
					public String type = "";
				}
			}
		}

		/**
		 * These factories let parseResponse create Product and Purchase instances bound to the
		 * current record.
		 */
		public Product newProduct() {
			return new Product();
		}

		public Purchase newPurchase() {
			return new Purchase();
		}

		/**
		 * Traces the record for debugging; only some fields are logged, and for purchases only the
		 * period end.
		 */
		public void dump() {
			Log4z.trace("AppContentRecord.dump ******************************>>>");
			Log4z.trace("referenceId              :", this.referenceId);
			Log4z.trace("purchaseType             :", this.purchaseType);
			Log4z.trace("isAvailableForPurchase   :", this.isAvailableForPurchase);
			Log4z.trace("availableOfDay*          :", this.availableOfDay);
			Log4z.trace("parentReferenceId        :", this.parentReferenceId);
			Log4z.trace("name                     :", this.name);
			Log4z.trace("summary                  :", this.summary);
			Log4z.trace("remarks                  :", this.remarks);

			for (int i = 0; i < this.products.size(); i++) {
				Log4z.trace("Product ----------:" + i);
				Log4z.trace("platformSpecificId       :", this.products.get(i).platformSpecificId);
				Log4z.trace("referenceId              :", this.products.get(i).referenceId);
				Log4z.trace("name                     :", this.products.get(i).name);
				Log4z.trace("summary                  :", this.products.get(i).summary);
				Log4z.trace("remarks                  :", this.products.get(i).remarks);

				Log4z.trace("price*                   :", this.products.get(i).price);

				Log4z.trace("numberOfDays             :", this.products.get(i).numberOfDays);
			}
			for (int i = 0; i < this.purchases.size(); i++) {
				Log4z.trace("Purchase ----------:" + i);
				Log4z.trace("subscription.period.end  :", this.purchases.get(i).subscription.period.end);
			}

			Log4z.trace("AppContentRecord.dump <<<******************************");

		}

	}

	private HttpConnector mHttpConnector = null;
	/**
	 * Used as a regular expression, not compared literally: each dot matches any character, so
	 * RES_CD passes when it is "0001", any four characters, then "0000", twelve characters in all.
	 */
	private static final String RESULT_FULL_OK = "0001" + "...." + "0000";
	/**
	 * Server timestamps are parsed with this pattern; the quoted 'T' and 'Z' are literals, so no
	 * offset is read from the text and parseDate supplies the UTC zone.
	 */
	private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Chosen once when the class loads, from the app type reported by AppMain; used only by
	 * getLastEndInAll.
	 */
	private static final String DATE_FORMAT_PATTERN_FOR_DISPLAY =
			AppMain.isAppType("ZEED_TConnect")? "ddMMM,yyyy": "dd MM,yyyy";
	public static final String RESULT_OK = "OK";
	public static final String RESULT_NG_CONNECTION = "NG_CONNECTION";
	public static final String RESULT_NG_RESPONSE = "NG_RESPONSE";
	/**
	 * Created eagerly at class load, after the static fields above are set, so the constructor
	 * runs once.
	 */
	private static BillingConnector mInstance = new BillingConnector();

	public static BillingConnector getInstance() {
		return mInstance;
	}

	private BillingConnector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	/**
	 * @return response XML, or the error code as text, or "" on other failures
	 */
	public String getProductList(Context context) {
		// Any result other than 1, 30 or 31 leaves this empty, discarding whatever the response
		// buffer holds.
		String strRet = "";

		StringBuilder response = new StringBuilder();

		StringBuffer data = new StringBuffer();
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		data.append("<SMGBML>");
		data.append("  <COMMON />\n");
		data.append("  <GET_PROD />\n");
		data.append("</SMGBML>");

		String serviceKey = "xx-LT-029";
		// requestXml fills the response builder in place and returns an int status that selects
		// the return value below.
		int nResult = mHttpConnector.requestXml(response, serviceKey, data.toString(), context);
		if(nResult == 1) {
			strRet = response.toString();
		} else if(nResult == 30) {
			strRet = Integer.toString(30);
		} else if(nResult == 31) {
			strRet = Integer.toString(31);
		}

		return strRet;
	}
	
	
	/**
	 * @param purchase Google purchase
	 * @return response XML, or the error code as text, or "" on other failures
	 */
	public String verifyReceipt(Context context, th.co.fenrano.smartGBOOK.launcher.billing.Purchase purchase) {

		// formatted in UTC
		String purchaseTime = Utility.formatTime(purchase.getPurchaseTime(),
				Utility.getTimeZone(Constants.UTILITY_TIME_ZONE_UTC));
		String Sku = purchase.getSku();
		String Sgn = purchase.getSignature();
		String gglData = purchase.getOriginalJson();
		String strProdId = purchase.getDeveloperPayload();

		Log4z.trace("> >レシート確認developerPayload：" + strProdId);
		// The developer payload is split on dashes: index 2 is the product id, index 3 the
		// purchase pattern, and any part may carry an IN_LCS_CD: marker. Example: parts
		// a-b-P1-Q-c-IN_LCS_CD:X give PROD_ID P1, PURCH_PTN Q and LCS_INS_CD X.
		String[] strCount = strProdId.split("-");

		// part 2 of the payload is the product id
		String strProd_id = strCount[2];

		Log4z.debug("レシート確認時 " + Sku + "：" + strProd_id);
		Log4z.trace("> >レシート確認strCount：" + strProdId.length());
		String strIn_lcs_cd = "";

		// The license code is looked for only in payloads with at least six parts; the first part
		// containing the marker wins, and the text after its last occurrence is kept.
		if (strCount.length >= 6) {
			for (String s : strCount) {
				if (s.contains("IN_LCS_CD:")) {
					String[] Ins_lcs_cd = s.split("IN_LCS_CD:");
					strIn_lcs_cd = Ins_lcs_cd[Ins_lcs_cd.length - 1];
					break;
				}
			}
		}
		Log4z.trace("> >レシート確認内部ライセンスコード：" + strIn_lcs_cd);

		StringBuilder response = new StringBuilder();

		StringBuffer data = new StringBuffer();
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		data.append("<SMGBML>");
		data.append("  <COMMON />\n"); // 共通部
		data.append("  <VRFY_RCPT>\n"); // サービスボディ
		data.append("    <FST_SND_DT>" + purchaseTime + "</FST_SND_DT>\n");
		// xmlText escapes markup characters, so a <, > or & in these values is sent as an entity
		// instead of ending the element.
		data.append("    <PROD_ID>" + xmlText(strProd_id) + "</PROD_ID>\n");
		data.append("    <RCPT_GGL_SGN>" + xmlText(Sgn) + "</RCPT_GGL_SGN>\n");
		data.append("    <RCPT_GGL_DATA>" + xmlText(gglData) + "</RCPT_GGL_DATA>\n");

		String strApp_Pur = null;
		// Index 3 is read only under the same six-part condition as the license code search.
		if (strCount.length >= 6) {
			strApp_Pur = strCount[3];

			Log4z.trace("> >レシート確認pattern：" + strApp_Pur);

			data.append("    <PURCH_PTN>" + xmlText(strApp_Pur) + "</PURCH_PTN>\n");
		} else // short payload: purchase pattern defaults to 50
		{
			strApp_Pur = "50";
			Log4z.trace("> >レシート確認pattern：" + strApp_Pur);
			data.append("    <PURCH_PTN>" + strApp_Pur + "</PURCH_PTN>\n");

		}

		// LCS_INS_CD is left out entirely, rather than sent empty, when no marker was found.
		if (strIn_lcs_cd != null && !strIn_lcs_cd.isEmpty()) {
			data.append("    <LCS_INS_CD>" + xmlText(strIn_lcs_cd) + "</LCS_INS_CD>\n");
		}

		data.append("  </VRFY_RCPT>\n");
		data.append("</SMGBML>");

		Log4z.info("レシート確認送信xml: " + data.toString());

		String serviceKey = "xx-LI-041";
		String strRet = "";
		int nResult = mHttpConnector.requestXml(response, serviceKey, data.toString(), context);
		if (nResult == 1) {
			strRet = response.toString();
		} else if (nResult == 30) {
			strRet = Integer.toString(30);
		} else if (nResult == 31) {
			strRet = Integer.toString(31);
		}

		return strRet;
	}

	/*
	 * Returns the latest subscription period end among the purchases of the record,
	 * if the record holds a product with the given id; otherwise null.
	 */
	public Calendar getLastSubscriptionPeriodEnd(String productId , Context context, AppContentRecord mAppContentRecord) {

		Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd ---------->>>");

		// A null record gives null here, so inValidPeriod returns false and getLastEndInAll
		// returns null.
		if (mAppContentRecord == null) {
			Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:null");
			return null;
		}

		boolean isEffective = false;
		List<Date> lRet_Num = new ArrayList<Date>();

		for (int i = 0; i < mAppContentRecord.products.size(); i++) {
			// Matching uses platformSpecificId (PLFM_SPEC), not referenceId, and equals is called
			// on the record's value, so a null productId matches nothing.
			if (mAppContentRecord.products.get(i).platformSpecificId.equals(productId)) {
				isEffective = true;
				break;
			}
		}

		if (isEffective) {
			// Every purchase of the record is considered, not only ones tied to the matched
			// product; an end that fails to parse is logged and skipped, so one bad date does not
			// hide the others.
			for (int i = 0; i < mAppContentRecord.purchases.size(); i++) {
				try {
					Date mDate = parseDate(mAppContentRecord.purchases.get(i).subscription.period.end);
					lRet_Num.add(mDate);
				} catch (Exception e) {
					Log4z.fatal(e, CLASS_NAME);
				}
			}
		}

		// Also reached when the product matched but the record has no purchases or every end date
		// failed to parse.
		if (lRet_Num.size() == 0) {
			Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:null");
			return null;
		}

		Calendar calA = getCalendar();
		Calendar retCal = getCalendar();
		retCal.setTime(lRet_Num.get(0));
		// Linear maximum search; compareTo > 0 keeps the earlier-listed date on ties. Example:
		// ends T1, T3, T2 in list order with T3 the latest: retCal starts at T1, moves to T3 and
		// stays there.
		for (int i = 0; i < lRet_Num.size(); i++) {
			calA.setTime(lRet_Num.get(i));
			if (calA.compareTo(retCal) > 0) {
				retCal.setTime(lRet_Num.get(i));
			}
		}
		
		Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd <<<----------");
		Log4z.trace(CLASS_NAME, ":<<<Return:" + retCal);
		
		return retCal;
	}

	private static String xmlText(String value) {
		// String.valueOf turns a null value into the text "null", which is what then gets encoded
		// and sent.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Returns the current instant in a UTC calendar; each call gives a fresh instance, so callers
	 * may change it.
	 */
	private Calendar getCalendar() {
		// server dates are given in UTC
				Calendar calendar = Calendar.getInstance(
						Utility.getTimeZone(Constants.UTILITY_TIME_ZONE_UTC));
		return calendar;
	}
	/**
	 * @param productId Product ID
	 * @return boolean
	 */
	public boolean inValidPeriod(String productId, Context context, AppContentRecord mAppContentRecord) {
		return inValidPeriod(productId, getCalendar(), context, mAppContentRecord);
	}

	/**
	 * @param productId Product ID
	 * @param timeInMillis ミリ秒 from 1970/1/1 0:0:0
	 * @return boolean
	 */
	public boolean inValidPeriod(String productId, long timeInMillis, Context context, AppContentRecord mAppContentRecord) {
		Calendar calendar = getCalendar();
		// Epoch milliseconds are absolute, so the UTC zone of the calendar does not change the
		// instant being compared.
		calendar.setTimeInMillis(timeInMillis);
		return inValidPeriod(productId, calendar, context, mAppContentRecord);
	}

	/**
	 * @param productId Product ID
	 * @param target Target Date
	 * @return boolean
	 */
	public boolean inValidPeriod(String productId, Calendar target, Context context, AppContentRecord mAppContentRecord) {
		Log4z.trace(CLASS_NAME, ":inValidPeriod ---------->>>");
		Log4z.trace(CLASS_NAME, ":>>>Param.productId:" + productId);

		Calendar calendar = getLastSubscriptionPeriodEnd(productId , context, mAppContentRecord);
		// Strictly later: an end equal to the target counts as expired, and a missing end date
		// counts as not valid.
		boolean ret = calendar != null && calendar.compareTo(target) > 0;

		Log4z.trace(CLASS_NAME, ":inValidPeriod <<<----------");
		Log4z.trace(CLASS_NAME, ":<<<Return:" + ret);
		
		return ret;
	}

	/**
	 * @param productId Product ID
	 * @return String
	 */
	public String getLastEndInAll(String productId, Context context,  AppContentRecord mAppContentRecord) {
		Log4z.trace(CLASS_NAME, ":getLastEndInAll ---------->>>");
		Calendar calendar = getLastSubscriptionPeriodEnd(productId, context, mAppContentRecord);
		if (calendar == null) {
			Log4z.trace(CLASS_NAME, ":getLastEndInAll <<<----------");
			Log4z.trace(CLASS_NAME, ":<<<Return:null");
			return null;
		}
		// The end instant was parsed as UTC but formatDate renders it in the device's default
		// zone, so the shown day can differ from the server's UTC date near midnight.
		String ret = formatDate(calendar, DATE_FORMAT_PATTERN_FOR_DISPLAY);

		Log4z.trace(CLASS_NAME, ":getLastEndInAll <<<----------");
		Log4z.trace(CLASS_NAME, ":<<<Return:" + ret);
		
		return ret;
	}

	/**
	 * @param xmlResult XMLレスポンス
	 * @return boolean
	 * @throws Exception
	 */
	public boolean hasAuthData(String xmlResult) throws Exception {
		Log4z.trace(CLASS_NAME, ":hasAuthData ---------->>>");

		// Scans for an AUTH_RES_INF start tag at any depth and stops at the first one; without it
		// the loop runs to END_DOCUMENT and returns false, and malformed XML makes the parser
		// throw to the caller.
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(xmlResult));
		int eventType = xpp.getEventType();
		boolean ret = false;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for non-tag events, but it is dereferenced only under START_TAG.
			String name = xpp.getName();

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				if (name.equals("AUTH_RES_INF")) {
					ret = true;
				}
				break;

			case XmlPullParser.END_TAG:
				break;
			}

			if (ret) {
				break;
			}
			eventType = xpp.next();
		}

		Log4z.trace(CLASS_NAME, ":hasAuthData return " + ret + " <<<----------");

		return ret;
	}

	/**
	 * @param xmlResult XMLレスポンス
	 * @return List<AppContentRecord>
	 * @throws Exception
	 */
	public List<AppContentRecord> parseResponse(String xmlResult) throws Exception {

		Log4z.trace(CLASS_NAME, ":parseResponse ---------->>>");

		List<AppContentRecord> lRet = new ArrayList<AppContentRecord>();
		AppContentRecord c = null;
		AppContentRecord.Product p = null;
		AppContentRecord.Purchase s = null;

		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(xmlResult));
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = xpp.getName();
			// For XmlPullParser the root element is depth 1 and a tag's start and end report the
			// same depth, so each check below ties a name to one nesting level; CONT_REF_ID counts
			// only as a direct child of APP_CONT at depth 4.
			int depth = xpp.getDepth();

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				// Container tags are matched only to consume them; the field branches dereference
				// c, p and s, so their enclosing APP_CONT, PROD or APP_PUR must have opened first.
				if (depth == 2 && name.equals("PROD_RES_INF")) {
					;
				} else if (depth == 3 && name.equals("APP_CONTS")) {
					;
				} else if (depth == 4 && name.equals("APP_CONT")) {
					c = new AppContentRecord();

				} else if (depth == 5 && name.equals("CONT_REF_ID")) {
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the loop's next() moves past that field and the END_TAG branch never sees
					// leaf tags.
					c.referenceId = xpp.nextText();

				} else if (depth == 5 && name.equals("PURCH_TYP")) {
					c.purchaseType = xpp.nextText();

				} else if (depth == 5 && name.equals("IS_AVBL_PURCH")) {
					c.isAvailableForPurchase = xpp.nextText();

				} else if (depth == 5 && name.equals("APL_AVL_OF_DAY")) {
					c.availableOfDay = xpp.nextText();

				} else if (depth == 5 && name.equals("PARE_REF_ID")) {
					c.parentReferenceId = xpp.nextText();

				} else if (depth == 5 && name.equals("CONT_NAM")) {
					c.name = xpp.nextText();

				} else if (depth == 5 && name.equals("CONT_SMRY")) {
					c.summary = xpp.nextText();

				} else if (depth == 5 && name.equals("CONT_REM")) {
					c.remarks = xpp.nextText();

				} else if (depth == 5 && name.equals("PURCH_PTN")) {
					c.purchPattern = xpp.nextText();

				} else if (depth == 5 && name.equals("APL_BUY_OPT_MND")) {
					c.requiredOption = xpp.nextText();

				} else if (depth == 5 && name.equals("PRODS")) {
					;

				} else if (depth == 6 && name.equals("PROD")) {
					p = c.newProduct();

				} else if (depth == 7 && name.equals("PLFM_SPEC")) {
					p.platformSpecificId = xpp.nextText();
				} else if (depth == 7 && name.equals("PROD_REF_ID")) {
					p.referenceId = xpp.nextText();
				} else if (depth == 7 && name.equals("PROD_NAM")) {
					p.name = xpp.nextText();
				} else if (depth == 7 && name.equals("PROD_SMRY")) {
					p.summary = xpp.nextText();
				} else if (depth == 7 && name.equals("PROD_REM")) {
					p.remarks = xpp.nextText();

				} else if (depth == 7 && name.equals("APL_PRD_SUB_MSG")) {
					p.productSubMsg = xpp.nextText();
				} else if (depth == 7 && name.equals("APL_PRD_IMG_URI")) {
					p.productImageUri = xpp.nextText();

				} else if (depth == 7 && name.equals("APL_PRD_DSP_PRI")) {
					p.price = xpp.nextText();

				} else if (depth == 7 && name.equals("NUM_OF_DAYS")) {
					p.numberOfDays = xpp.nextText();

				} else if (depth == 7 && name.equals("APP_PURS")) {
					;

				} else if (depth == 6 && name.equals("APP_PUR")) {
					s = c.newPurchase();

				} else if (depth == 7 && name.equals("APL_EXP_DT")) {
					s.subscription.period.end = xpp.nextText();
				} else if (depth == 7 && name.equals("APL_EXP_DT_TYP")) {
					s.subscription.period.type = xpp.nextText();

				} else if (depth == 3 && name.equals("RES_CD")) {
					// RES_CD is checked wherever it appears at depth 3; a mismatch throws and
					// discards every record collected so far.
					String result = xpp.nextText();
					if (!result.matches(RESULT_FULL_OK)) {
						throw new ResponseException();
					}

				}

				break;

			case XmlPullParser.END_TAG:
				// Records, products and purchases are appended only at their closing tags, after
				// all their child fields are set.
				if (depth == 4 && name.equals("APP_CONT")) {
					lRet.add(c);

				} else if (depth == 6 && name.equals("PROD")) {
					c.products.add(p);

				} else if (depth == 6 && name.equals("APP_PUR")) {
					c.purchases.add(s);
				}
				break;
			}

			eventType = xpp.next();
		}

		Log4z.trace(CLASS_NAME, ":parseResponse <<<----------");
		Log4z.trace(CLASS_NAME, ":<<<Return.size:" + lRet.size());
		return lRet;
	}

	private Date parseDate(String source) throws Exception {
		return parseDate(source, DATE_FORMAT_PATTERN, Utility.getTimeZone(Constants.UTILITY_TIME_ZONE_UTC));
	}

	private Date parseDate(String source, String pattern, TimeZone time_zone) throws Exception {
		// A new SimpleDateFormat per call, because instances keep mutable parse state; Locale.US
		// keeps the pattern independent of device language.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
		mSimpleDateFormat.setTimeZone(time_zone);
		// parse reads from the start of the string and may leave trailing text unread; text it
		// cannot read throws ParseException, which getLastSubscriptionPeriodEnd catches.
		return mSimpleDateFormat.parse(source);
	}

	private String formatDate(Calendar calendar, String pattern) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
		mSimpleDateFormat.setTimeZone(TimeZone.getDefault());
		return mSimpleDateFormat.format(calendar.getTime());
	}

}
