/*
 * Builds the saved-route download request and turns the XML reply into a list of route items for
 * the caller. requestGetReceives posts a fixed request through the shared HttpConnector and
 * returns the raw reply, the text "30" or "31", or an empty string. That string is meant to go
 * straight into receiveGetList, which passes those codes back unchanged and otherwise walks the
 * XML by element depth. It builds one FormItem per route list, each holding its via points and
 * destinations in visiting order. The only state kept between calls is the eagerly created
 * singleton and its connector.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class MyRouteConnector {
	/**
	 * Values receiveGetList returns for a successful reply and for a reply with no saved routes.
	 */
	public static final String RESULT_OK = "0000";
	public static final String RESULT_NO_DATA = "1001";

	/**
	 * Used with String.matches, so each '.' matches any character: any 12-character RES_CD that
	 * starts with "0003" and ends with "0000" counts as success.
	 */
	private static final String RESULT_FULL_OK = "0003....0000";
	/**
	 * Same wildcard pattern; a matching code is reported to the caller as RESULT_NO_DATA instead
	 * of the full code.
	 */
	private static final String RESULT_FULL_NO_DATA = "2003....1001";
	private static final String ITEM_SEP = ":";

	private static MyRouteConnector instance = new MyRouteConnector();
	private HttpConnector httpConnector = null;

	private MyRouteConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static MyRouteConnector getInstance() {
		return instance;
	}

	/**
	 * Posts the fixed request and returns the reply body on connector result 1, "30" or "31" for
	 * those two results, and "" for any other result.
	 */
	public String requestGetReceives(Context context) {
		StringBuilder resString = new StringBuilder();
		StringBuffer reqString = new StringBuffer();

		reqString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		reqString.append("<SMGBML>");
		reqString.append("<COMMON></COMMON>");
		reqString.append("<GET_MYRT>");
		reqString
				.append("<USR_POS_DTM>wgs</USR_POS_DTM>");
		reqString
				.append("<USR_POS_UNT>deg</USR_POS_UNT>");
		reqString.append("</GET_MYRT>");
		reqString.append("</SMGBML>");

		int ret = httpConnector.requestXml(resString, "03-LT-004", reqString
				.toString(), context);

		if (ret == 1) {
			return resString.toString();
		} else if (ret == 30) {
			return Integer.toString(30);
		} else if (ret == 31) {
			return Integer.toString(31);
		} else {
			return "";
		}
	}

	/**
	 * Fills items from the reply and returns RESULT_OK, RESULT_NO_DATA, another RES_CD, "30"/"31",
	 * an exception tag, or "" on empty input and rejected headers. The parse tracks nesting with
	 * flags: RESULT and MYRT_RES_INF at depth 2, MYRT_INF_LST at depth 3, MYRT_DETL_LST at depth 4
	 * and detail fields at depth 5.
	 */
	public String receiveGetList(String string, ArrayList<FormItem> items) {
		XmlPullParser parser = Xml.newPullParser();
		String ret = "";
		// Kept parallel to viaList, holding the parsed MYRT_BY_WY_NO of each via at the same index
		// so inserts can keep both lists in order.
		ArrayList<Integer> viaNumArray = new ArrayList<Integer>();
		ArrayList<FormItem> viaList = new ArrayList<FormItem>();
		ArrayList<FormItem> destList = new ArrayList<FormItem>();
		// The caller's list is emptied first, so every early return or break leaves it holding
		// only routes parsed so far.
		items.clear();
		int nodeType;
		int tagId;
		String nodeName;
		String viaSortNum = null;
		String titleName = null;
		String titleData = null;
		String pointName = null;
		String xPosition = null;
		String yPosition = null;
		String tColor = null;
		String tName = null;
		String tentativeNodeFlg = null;
		String otherMap = null;
		String nodeAddress = null;
		boolean resultFlg = false;
		boolean myrtInfCheck = false;
		boolean myrtNumCheck = false;
		boolean detailCheck = false;

		if (string == null || string.equals("")) {
			return "";
		}

		if (string.equals(Integer.toString(30))) {
			return string;
		}

		if (string.equals(Integer.toString(31))) {
			return string;
		}

		Log4z.trace(string);

		try {
			parser.setInput(new StringReader(string));
			nodeType = parser.getEventType();
			// At the first START_TAG the root element has depth 1. The depth is read again after
			// every next() call.
			tagId = parser.getDepth();

			while (nodeType != XmlPullParser.END_DOCUMENT) {
				nodeName = parser.getName();

				if (nodeType == XmlPullParser.START_TAG) {
					if (tagId == 1) {
						// A root other than SMGBML stops parsing with ret still "" and no items.
						if (!nodeName.equals("SMGBML")) {
							break;
						}
					} else if (tagId == 2) {
						if (nodeName.equals("RESULT")) {
							resultFlg = true;
						} else if (nodeName.equals("MYRT_RES_INF")) {
							myrtInfCheck = true;
						}
					} else if (tagId == 3) {
						if (resultFlg && nodeName.equals("RES_CD")) {
							String resCode = parser.nextText();
							Log4z.trace("result　　 :" + resCode);
							// A failing code ends the parse at once. Any route data placed after
							// RESULT in the reply is never read.
							if (!resCode.matches(RESULT_FULL_OK)) {
								if (resCode.matches(RESULT_FULL_NO_DATA)) {
									resCode = RESULT_NO_DATA;
								}
								ret = resCode;
								break;
							} else {
								ret = RESULT_OK;
							}
						} else if (myrtInfCheck) {
							if (nodeName.equals("USR_POS_DTM")) {
								String strData = parser.nextText();
								if (!strData.equals("wgs")) {
									Log4z.fatal("wrong USER_POS_DTM[" + strData
											+ "]  Constants:wgs");
									ret = "";
									items.clear();
									break;
								}
							} else if (nodeName.equals("USR_POS_UNT")) {
								String strData = parser.nextText();
								if (!strData.equals("deg")) {
									Log4z.fatal("wrong USER_POS_UNIT["
											+ strData + "]  Constants:deg");
									ret = "";
									items.clear();
									break;
								}
							} else if (nodeName.equals("MYRT_INF_NUM")) {
								String strData = parser.nextText();
								// A non-numeric count makes parseInt throw, which the generic
								// catch reports as "othreexception".
								int intData = Integer.parseInt(strData);
								if (intData < 0) {
									Log4z.fatal("wrong MYRT_INF_NUM[" + strData
											+ "]  Constants:deg");
									ret = "";
									items.clear();
									break;
								}

								// A count of zero stops parsing but keeps ret as already set from
								// RES_CD, so the caller sees success with an empty list.
								if (intData == 0) {
									items.clear();
									break;
								}
							} else if (nodeName.equals("MYRT_INF_LST")) {
								// Each route list starts with fresh via, destination and title
								// state, so nothing carries over from the previous list.
								destList.clear();
								viaList.clear();
								viaNumArray.clear();
								myrtNumCheck = true;
								titleData = null;
								titleName = null;
							}
						}
					} else if (tagId == 4) {
						// Depth-4 elements outside an open route list are ignored.
						if (!myrtInfCheck || !myrtNumCheck) {
						} else if (nodeName.equals("MYRT_TITLE")) {
							titleData = parser.nextText();
						} else if (nodeName.equals("MYRT_CRE_DT")) {
							titleName = parser.nextText();
						} else if (nodeName.equals("MYRT_DETL_LST")) {
							// Every detail field is reset so a missing element in this entry
							// cannot inherit a value from the previous entry.
							detailCheck = true;
							viaSortNum = null;
							pointName = null;
							nodeAddress = null;
							tColor = null;
							xPosition = null;
							yPosition = null;
							tName = null;
							tentativeNodeFlg = null;
							otherMap = null;
						}
					} else if (tagId == 5) {
						if (!myrtInfCheck || !myrtNumCheck || !detailCheck) {
						} else if (nodeName.equals("MYRT_SEQ_NO")) {
							viaSortNum = parser.nextText();
						} else if (nodeName.equals("MYRT_ICN_ID")) {
							tColor = parser.nextText();
						} else if (nodeName.equals("MYRT_NAM")) {
							pointName = parser.nextText();
						} else if (nodeName.equals("MYRT_ADR")) {
							nodeAddress = parser.nextText();
						} else if (nodeName.equals("MYRT_TEL")) {
							tName = parser.nextText();
						} else if (nodeName.equals("MYRT_TXT")) {
							tentativeNodeFlg = parser.nextText();
						} else if (nodeName.equals("MYRT_LAT")) {
							yPosition = parser.nextText();
						} else if (nodeName.equals("MYRT_LON")) {
							xPosition = parser.nextText();
						} else if (nodeName.equals("MYRT_BY_WY_NO")) {
							otherMap = parser.nextText();
						}
					}
				} else if (nodeType == XmlPullParser.END_TAG) {
					// In XmlPullParser an END_TAG reports the same depth as its START_TAG, so
					// these checks mirror the start-tag branches.
					if (tagId == 2) {
						if (nodeName.equals("RESULT")) {
							resultFlg = false;
						} else if (nodeName.equals("MYRT_RES_INF")) {
							myrtInfCheck = false;
						}
					} else if (tagId == 3) {
						if (nodeName.equals("MYRT_INF_LST")) {
							String subtitle = null;
							int detailNum = 0;
							// A route list without MYRT_TITLE adds no item, even when it has
							// details.
							if (titleData != null) {

								if (viaList.size() > 0) {
									// This is computed before destinations are merged into
									// viaList. For example, 2 vias and 1 destination give 2 + 1 -
									// 1 = 2. With no vias the subtitle becomes "".
									detailNum = viaList.size()
											+ destList.size() - 1;
									subtitle = AppMain
											.getApp()
											.getString(
													R.string.sgm_myroute_receiv_1)
											+ Integer.toString(detailNum)
											+ AppMain
													.getApp()
													.getString(
															R.string.sgm_myroute_receiv_2);
								} else {
									subtitle = null;
								}
								if (subtitle == null) {
									subtitle = "";
								}
								if (destList.size() > 0) {
									FormItem myItem = new FormItem("title"
											+ items.size(), titleData,
											subtitle, titleName, Utility
													.formatDate(titleName),
											"myroute-item", 0);
									// destinations are appended after the via points
									for (int i = 0; i < destList.size(); i++) {
										FormItem tmpItem = (FormItem) destList
												.get(i);
										// Each destination is numbered one past the current list
										// size before it is appended. For example, after 2 vias
										// the first destination gets "3".
										String seqNum = Integer.toString(viaList
												.size() + 1);
										MapInfo.setMapSeqNo(tmpItem, seqNum);
										viaList.add(tmpItem);
									}
									// A clone is stored because viaList is cleared and reused for
									// the next route list.
									myItem.map.put("receives",
											viaList.clone());
									items.add(myItem);
								} else if (viaList.size() > 0) {
									FormItem myItem = new FormItem("title"
											+ items.size(), titleData,
											subtitle, titleName, Utility
													.formatDate(titleName),
											"myroute-item", 0);
									myItem.map.put("receives",
											viaList.clone());
									items.add(myItem);
								} else {
									// A titled list with no details still appears, with no
									// "receives" entry and a null type.
									FormItem myItem = new FormItem("title"
											+ items.size(), titleData,
											subtitle, titleName, Utility
													.formatDate(titleName), null,
											0);
									items.add(myItem);
								}
							}
							// Closing the list stops further detail elements from being taken
							// until the next MYRT_INF_LST opens.
							myrtNumCheck = false;
						}
					} else if (tagId == 4) {
						if (nodeName.equals("MYRT_DETL_LST")) {
							// An entry with no sequence number, name or address is dropped.
							// Otherwise the missing values become "".
							if (viaSortNum == null && pointName == null
									&& nodeAddress == null) {
								detailCheck = false;
							} else {
								if (viaSortNum == null) {
									viaSortNum = "";
								}
								if (pointName == null) {
									pointName = "";
								}
								if (nodeAddress == null) {
									nodeAddress = "";
								}
								// An empty or absent MYRT_BY_WY_NO marks a destination. Any other
								// value is a via number, which must parse as an integer or the
								// parse ends in the generic catch.
								if (otherMap == null || otherMap.equals("")) {
									FormItem tmpItem = new FormItem(viaSortNum,
											pointName, nodeAddress, titleName,
											Utility.formatDate(titleName), null,
											0);
									tmpItem.map.put("header", AppMain.getApp()
											.getString(R.string.sgm_destination)
											+ ":");

									MapInfo.setDistMapInfo(tmpItem, tColor,
											yPosition, xPosition, tName,
											tentativeNodeFlg, null, "100");
									destList.add(tmpItem);
								} else {
									FormItem tmpItem = new FormItem(viaSortNum,
											pointName, nodeAddress, titleName,
											Utility.formatDate(titleName), null,
											0);
									tmpItem.map.put("header", AppMain.getApp()
											.getString(R.string.sgm_via)
											+ otherMap
											+ ":");
									MapInfo.setPassMapInfo(tmpItem, tColor,
											yPosition, xPosition, tName,
											tentativeNodeFlg, null, otherMap);
									// keep the via points sorted by their via number
									int afterMapNum = Integer.parseInt(otherMap);
									if (viaNumArray.size() == 0) {
										viaList.add(tmpItem);
										viaNumArray.add(Integer.valueOf(afterMapNum));
									} else if (viaNumArray.get(viaNumArray.size() - 1) >= afterMapNum) {
										int i = 0;
										for (; i < viaNumArray.size(); i++) {
											if (viaNumArray.get(i) > afterMapNum) {
												viaNumArray.add(i, Integer.valueOf(afterMapNum));
												viaList.add(i, tmpItem);
												break;
											}
										}
										// No larger number was found, so the entry goes last.
										if (i >= viaNumArray.size()) {
											viaList.add(tmpItem);
											viaNumArray.add(Integer.valueOf(afterMapNum));
										}
									} else {
										viaList.add(tmpItem);
										viaNumArray.add(Integer.valueOf(afterMapNum));
									}
								}
								detailCheck = false;
							}
						}
					}
				}
				// The loop advances after the branch work. Leaf elements read with nextText() are
				// already at their END_TAG, so their end events are skipped here.
				nodeType = parser.next();
				tagId = parser.getDepth();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyRouteConnector.receiveGetList");
			ret = "ioexception";
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyRouteConnector.receiveGetList");
			ret = "xmlpullparserexception";
		} catch (Exception e) {
			Log4z.fatal(e, "MyRouteConnector.receiveGetList");
			ret = "othreexception";
		}
		Log4z.trace("### MyRouteConnector.receiveGetList result: " + ret + " size:" + items.size());
		return ret;
	}

}
