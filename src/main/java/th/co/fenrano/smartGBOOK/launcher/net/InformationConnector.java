/*
 * Builds request XML for four information lists (news, what's-new, site links, FAQ), sends it
 * through the shared HttpConnector, and turns each XML reply into FormItem rows in a
 * caller-supplied list. The calls are paired: the string from requestGetInformationData is passed
 * to receiveGetList with the same key. receiveGetList passes the empty-string and "30"/"31" error
 * results straight back, and sends XML to the parser for that key. Each parser clears the list,
 * walks the reply with a pull parser by element depth, and returns the mapped result code or a
 * short error string.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;
import android.view.View;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Connector for Home-information
 * 
 */
public class InformationConnector {

	// Information Code
	// News
	public static final String RESULT_OK = "0000";
	public static final String RESULT_NO_DATA = "1001";
	// an information part
	public static final String RESULT_FULL_INF_OK = "0008....0000";
	/**
	 * These patterns are used with String.matches, so each dot matches any single character and
	 * the whole code must match: "0008ABCD0000" matches the information OK pattern, while
	 * "0008ABCD0001" matches neither pattern and is passed on unchanged.
	 */
	public static final String RESULT_FULL_INF_NO_DATA = "2008....1001";
	// a tool part
	public static final String RESULT_FULL_TOOL_OK = "0009....0000";
	public static final String RESULT_FULL_TOOL_NO_DATA = "2009....1001";
	// item list seperate character
	private static final String ITEM_SEP = ":"; // seperate character
												// (question:answer)
	private static final String ITEM_Q = "Q"; // Q(question)
	/**
	 * Joined with a running number, these give FAQ ids such as "Q1" and "A1" and the question
	 * label "Q1:".
	 */
	private static final String ITEM_A = "A"; // A(Answer)

	/**
	 * The single instance is created eagerly when the class loads; the constructor is private, so
	 * getInstance is the only way to reach it.
	 */
	private static InformationConnector connector = new InformationConnector();

	private HttpConnector httpConnector = null;

	/***
	 * Constructor
	 */
	private InformationConnector() {
		// All requests from this connector go through the one HttpConnector instance.
		this.httpConnector = HttpConnector.getInstance();
	}

	/***
	 * Get singleton instance
	 * 
	 * @return this instance
	 */
	public static InformationConnector getInstance() {
		return connector;
	}

	/***
	 * send a request and get the received xml
	 * 
	 * @param context
	 *            Context
	 * @param key
	 *            request key
	 * @return execution results at least.an error is included at "".
	 */
	public String requestGetInformationData(Context context, String key) {
		// Stays "" for any return code other than 1, 30 or 31, so those failures look the same as
		// an unknown key.
		String retVal = "";
		StringBuilder buf = new StringBuilder();
		StringBuffer send_xml = new StringBuffer();
		// connect content
		send_xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		send_xml.append("<SMGBML>");
		send_xml.append("<COMMON></COMMON>");
		// Each supported key maps to exactly one empty request element inside SMGBML;
		// receiveGetList dispatches on the same four keys.
		if (key.equals("08-LT-007")) {
			send_xml.append("<GET_INFO></GET_INFO>");
		} else if (key.equals("08-LT-008")) {
			send_xml.append("<GET_WHAT></GET_WHAT>");
		} else if (key.equals("09-LT-015")) {
			send_xml.append("<GET_SITE></GET_SITE>");
		} else if (key.equals("09-LT-014")) {
			send_xml.append("<GET_FAQ></GET_FAQ>");
		} else {
			Log4z.fatal("requestGetInformationData:illegal-Key:" + key);
			// An unknown key returns "" without any network call, which receiveGetList then treats
			// as "nothing to do".
			return ""; // before request to network
		}
		send_xml.append("</SMGBML>");
		// send request
		Log4z.trace(send_xml.toString());
		// requestXml writes the reply body into buf and returns a numeric status, which is checked
		// below.
		int result = this.httpConnector.requestXml(buf, key, send_xml
				.toString(), context);
		// check result
		if (result == 1) {
			// Only status 1 hands back the body; statuses 30 and 31 become the strings "30" and
			// "31" so the caller can tell them apart from XML.
			retVal = buf.toString();
		} else if (result == 30) {
			retVal = Integer.toString(30);
		} else if (result == 31) {
			retVal = Integer.toString(31);
		}
		return retVal;
	}

	/**
	 * receive and unpack to xml (for Home-item)
	 * 
	 * @param recvXml
	 *            receive xml
	 * @param alForm
	 *            unpacked display-list data
	 * @param targetKey
	 *            request key
	 * @return execution results at least.
	 */
	public String receiveGetList(final String recvXml,
			final ArrayList<FormItem> alForm, final String targetKey) {
		String warning = "";
		// check network-error
		if (recvXml.equals("")) {
			// An empty reply leaves alForm untouched and returns "", the same as an unknown key or
			// a failed request.
			return ""; // nop
		}
		// check error-code
		if (recvXml.equals(Integer.toString(30))) {
			// "30" and "31" are handed back unchanged so the caller sees the same codes that
			// requestGetInformationData produced.
			return recvXml; // error
		}
		if (recvXml.equals(Integer.toString(31))) {
			return recvXml; // error
		}
		// dump receive data
		Log4z.trace(recvXml);
		// decide by key and unpack receive-data
		if (targetKey.equals("08-LT-007")) {
			// Each parser clears alForm first, so the list only holds rows from this reply.
			warning = receiveGetNews(recvXml, alForm);
		} else if (targetKey.equals("08-LT-008")) {
			warning = receiveGetWhatsNew(recvXml, alForm);
		} else if (targetKey.equals("09-LT-015")) {
			warning = receiveGetLink(recvXml, alForm);
		} else if (targetKey.equals("09-LT-014")) {
			warning = receiveGetFaq(recvXml, alForm);
		} else {
			// For an unknown key the list is left untouched and "" is returned.
			Log4z.fatal("receiveGetInformationData:illegal-Key:" + targetKey);
		}
		return warning;
	}

	/**
	 * receive and unpack to xml (inf_new)
	 * 
	 * @param alForm
	 *            unpacked display-list data
	 * @return execution results at least.
	 */
	public String receiveGetNews(final String recvXml,
			final ArrayList<FormItem> alForm) {
		String retVal = "";
		// clear list
		alForm.clear();
		// parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			// The reply string is parsed in memory; each loop pass handles one pull event and then
			// calls next().
			parser.setInput(new StringReader(recvXml));
			// parse process
			int event = parser.getEventType();
			int depth;
			// isTypeResult is set while inside RESULT, isTypeInf while inside INF_RES_INF, and
			// isTypeForm while inside one CNT_INF_LST entry; together they decide how depth-3 and
			// depth-4 tags are read.
			boolean isTypeResult = false;
			boolean isTypeInf = false;
			boolean isTypeForm = false;
			String date = "";
			String info = "";
			String result = "";
			// Running index used to build row ids "id0", "id1", and so on.
			int no = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					depth = parser.getDepth();
					String tag = parser.getName();
					if (depth == 1) {
						// top-node (SMGBML)
						if (!tag.equals("SMGBML")) {
							// result is still "" at this point, so a root other than SMGBML
							// returns "" with an empty list.
							return result;
						}
					} else if (depth == 2) {
						// categoly (RESULT/INF_RES_INF)
						if (tag.equals("RESULT")) {
							isTypeResult = true;
						} else if (tag.equals("INF_RES_INF")) {
							if (isTypeResult == true) {
								// An INF_RES_INF start while RESULT is still marked open is
								// reported as an error string instead of being parsed.
								return "wrong tag INF_RES_INF";
							}
							isTypeInf = true;
						}
					} else if (depth == 3) {
						if (isTypeResult == true) {
							// result(RES_CD)
							if (tag.equals("RES_CD")) {
								// nextText leaves the parser on RES_CD's end tag, which the next()
								// call at the end of the loop then steps past.
								result = parser.nextText();
								Log4z.trace("result　　 :" + result);
								// For example, "2008ABCD1001" becomes "1001" and "0008ABCD0000"
								// becomes "0000"; any other code is kept as received.
								if (result.matches(RESULT_FULL_INF_OK)) {
									result = RESULT_OK;
								} else if (result
										.matches(RESULT_FULL_INF_NO_DATA)) {
									result = RESULT_NO_DATA;
								}
								Log4z.trace("result ->:" + result);
								if (!result.equals(RESULT_OK)) {
									// Any code other than "0000" ends parsing at once; alForm
									// keeps only the rows already added, and the code is the
									// return value.
									return result;
								}
							}
						} else if (isTypeInf == true) {
							// data-list
							if (tag.equals("CNT_INF_LST")) {
								isTypeForm = true;
								// Resetting to null for each entry means a missing child ends up
								// as "" instead of carrying over the previous entry's value.
								date = null; // initial value(excute next)
								info = null;
							}
						}
					} else if (depth == 4) {
						if (isTypeForm == true) {
							// item in form
							if (tag.equals("CNT_INF_VEW_DT")) {
								date = parser.nextText();
							} else if (tag.equals("CNT_INF_MSG")) {
								info = parser.nextText();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					depth = parser.getDepth();
					if (depth == 1) {
						// top-node (SMGBML)
					} else if (depth == 2) {
						// categoly (RESULT/INF_RES_INF)
						String tag2 = parser.getName();
						if (tag2.equals("RESULT")) {
							isTypeResult = false;
						} else if (tag2.equals("INF_RES_INF")) {
							if (isTypeInf != true) {
								// Closing INF_RES_INF without having opened it is reported as an
								// error instead of being ignored.
								return "tag error";
							}
							isTypeInf = false;
						}
					} else if (depth == 3) {
						String tag3 = parser.getName();
						if (tag3.equals("CNT_INF_LST")) {
							if (date == null) {
								date = ""; // initialize
							}
							if (info == null) {
								info = ""; // initialize
							}
							// Type 14 row: date and message, where a literal backslash-n in the
							// text becomes a real line break, so "a\nb" shows as two lines.
							FormItem fi = new FormItem(
									14,
									"id" + no, date, info
											.replaceAll("\\\\n", "\n"),
									null, null, false, false);
							alForm.add(fi);
							no++; // count up
							isTypeForm = false;
						}
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			// Stays "" if no RES_CD was seen, even when rows were added.
			retVal = result;
		} catch (IOException e) {
			// On any exception the return value names the exception type, and alForm keeps
			// whatever rows were already added.
			retVal = "IOException";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		} catch (XmlPullParserException e) {
			retVal = "XmlPullParserException";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		} catch (Exception e) {
			retVal = "Exception";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		}
		return retVal;
	};

	/**
	 * receive and unpack to xml (wht_new)
	 * 
	 * @param alForm
	 *            unpacked display-list data
	 * @return execution results at least.
	 */
	public String receiveGetWhatsNew(final String recvXml,
			final ArrayList<FormItem> alForm) {
		// Same walk as receiveGetNews, but the section element is WHAT_RES_INF.
		String retVal = "";
		// clear list
		alForm.clear();
		// parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(recvXml));
			// parse process
			int event = parser.getEventType();
			int depth;
			boolean isTypeResult = false;
			boolean isTypeInf = false;
			boolean isTypeForm = false;
			String date = "";
			String info = "";
			String result = "";
			int no = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					depth = parser.getDepth();
					String tag = parser.getName();
					if (depth == 1) {
						// top-node (SMGBML)
						if (!tag.equals("SMGBML")) {
							return result;
						}
					} else if (depth == 2) {
						// categoly (RESULT/WHAT_RES_INF)
						if (tag.equals("RESULT")) {
							isTypeResult = true;
						} else if (tag.equals("WHAT_RES_INF")) {
							if (isTypeResult == true) {
								return "wrong tag WHAT_RES_INF";
							}
							isTypeInf = true;
						}
					} else if (depth == 3) {
						if (isTypeResult == true) {
							// result(RES_CD)
							if (tag.equals("RES_CD")) {
								result = parser.nextText();
								Log4z.trace("result　　 :" + result);
								// Result codes are mapped with the information-part patterns, the
								// same as for news.
								if (result.matches(RESULT_FULL_INF_OK)) {
									result = RESULT_OK;
								} else if (result
										.matches(RESULT_FULL_INF_NO_DATA)) {
									result = RESULT_NO_DATA;
								}
								Log4z.trace("result ->:" + result);
								if (!result.equals(RESULT_OK)) {
									return result;
								}
							}
						} else if (isTypeInf == true) {
							// data-list
							if (tag.equals("CNT_INF_LST")) {
								isTypeForm = true;
								date = null; // initial value(excute next)
								info = null;
							}
						}
					} else if (depth == 4) {
						if (isTypeForm == true) {
							// item in form
							if (tag.equals("CNT_INF_VEW_DT")) {
								date = parser.nextText();
							} else if (tag.equals("CNT_INF_MSG")) {
								info = parser.nextText();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					depth = parser.getDepth();
					if (depth == 1) {
						// top-node (SMGBML)
					} else if (depth == 2) {
						// categoly (RESULT/INF_RES_INF)
						String tag2 = parser.getName();
						if (tag2.equals("RESULT")) {
							isTypeResult = false;
						} else if (tag2.equals("WHAT_RES_INF")) {
							if (isTypeInf != true) {
								return "tag error";
							}
							isTypeInf = false;
						}
					} else if (depth == 3) {
						String tag3 = parser.getName();
						if (tag3.equals("CNT_INF_LST")) {
							if (date == null) {
								date = ""; // initialize
							}
							if (info == null) {
								info = "";// initialize
							}
							FormItem fi = new FormItem(
									14,
									"id" + no, date, info
											.replaceAll("\\\\n", "\n"),
									null, null, false, false);
							alForm.add(fi);
							no++; // count up
							isTypeForm = false;
						}
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			retVal = result;
		} catch (IOException e) {
			retVal = "IOException";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		} catch (XmlPullParserException e) {
			retVal = "XmlPullParserException";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		} catch (Exception e) {
			retVal = "Exception";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		}
		return retVal;
	};

	/**
	 * receive and unpack to xml (site-link)
	 * 
	 * @param recvXml
	 *            receive xml
	 * @param alForm
	 *            unpacked display-list data
	 * @return execution results at least.
	 */
	public String receiveGetLink(final String recvXml,
			final ArrayList<FormItem> alForm) {
		String retVal = "";
		// Declared outside the try block so that each catch block can log the event, depth and tag
		// where parsing stopped.
		int event = 0;
		int depth = 0;
		String tag = "";
		// clear list
		alForm.clear();
		// parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(recvXml));
			// parse process
			event = parser.getEventType();
			depth = parser.getDepth();
			String text = "";
			String title = "";
			String summary = "";
			String result = "";
			int no = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					depth = parser.getDepth();
					tag = "";
					tag = parser.getName();
					if (depth == 1) {
						// top-node
					} else if (depth == 3) {
						// No depth-2 section is tracked here: any RES_CD at depth 3 is checked,
						// and it uses the tool-part patterns.
						if (tag.equals("RES_CD")) {
							result = parser.nextText();
							Log4z.trace("result　　 :" + result);
							if (result.matches(RESULT_FULL_TOOL_OK)) {
								result = RESULT_OK;
							} else if (result
									.matches(RESULT_FULL_TOOL_NO_DATA)) {
								result = RESULT_NO_DATA;
							}
							Log4z.trace("result ->:" + result);
							if (!result.equals(RESULT_OK)) {
								return result;
							}
						} else if (tag.equals("CNT_RST_LST")) {
							// value reset
							text = null;
							title = null;
							summary = null;
						}
					} else if (depth == 4) {
						// item in form
						if (tag.equals("CNT_RST_URI")) {
							text = parser.nextText();
						} else if (tag.equals("CNT_RST_VEW_TTL")) {
							title = parser.nextText();
						} else if (tag.equals("CNT_RST_VEW_MSG")) {
							summary = parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					depth = parser.getDepth();
					tag = "";
					if (depth == 3) {
						tag = parser.getName();
						if (tag.equals("CNT_RST_LST")) {
							// hasUri is taken before nulls become "", so it records whether a
							// CNT_RST_URI child appeared at all; an empty URI element still counts
							// as present.
							boolean hasUri = isNotNull(text);
							if (text == null) {
								text = "";
							}
							if (summary == null) {
								summary = "";
							}
							if (title == null) {
								title = "";
							}
							// Type 4 items get ids "id0", "id1", ...; title and summary have
							// literal \n turned into line breaks. The flag passed here is true
							// only when the entry had a URL child.
							FormItem fi = new FormItem(
									4, "id"
											+ no, title.replaceAll("\\\\n",
											"\n"), summary.replaceAll(
											"\\\\n", "\n"), null,
									"link-detail", hasUri, false);
							// The URI text, "" when the entry had none, is attached to the row
							// through MapInfo before the row is added.
							MapInfo.setMapText(fi, text);
							alForm.add(fi);
							no++; // count up
						}
					}
					break;
				default:
					tag = "";
					break;
				}
				event = parser.next();
				// depth is refreshed after every step only so that the catch-block log reflects
				// the latest parser position.
				depth = parser.getDepth();
			}
			retVal = result;
		} catch (IOException e) {
			Log4z.fatal(e, "InformationConnector.receiveGetList");
			Log4z.fatal("evetntType:" + event + "  depth:" + depth + "  tag:"
					+ tag);
			// The error strings here end in " error", unlike the other parsers' exception results.
			retVal = "IoException error";
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "InformationConnector.receiveGetList");
			Log4z.fatal("evetntType:" + event + "  depth:" + depth + "  tag:"
					+ tag);
			retVal = "XmlPullParserException error";
		} catch (Exception e) {
			Log4z.fatal(e, "InformationConnector.receiveGetList");
			Log4z.fatal("evetntType:" + event + "  depth:" + depth + "  tag:"
					+ tag);
			retVal = "Exception error";
		}
		return retVal;
	};

	/**
	 * receive and unpack to xml (faq-folding)
	 * 
	 * @param alForm
	 *            unpacked display-list data
	 * @return execution results at least.<br>
	 *         when non error "0000" <br>
	 *         when any error none "0000"
	 */
	public String receiveGetFaq(final String recvXml,
			final ArrayList<FormItem> alForm) {
		String retVal = "";
		// clear list
		alForm.clear();
		// parser
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(recvXml));
			// parse process
			int event = parser.getEventType();
			int depth;
			String title = "";
			String body = "";
			String result = "";
			// Numbering starts at 1, so the first entry becomes the pair Q1/A1.
			int no = 1;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					depth = parser.getDepth();
					String tag = parser.getName();
					if (depth == 1) {
						// top-node
					} else if (depth == 3) {
						if (tag.equals("RES_CD")) {
							result = parser.nextText();
							Log4z.trace("result　　 :" + result);
							if (result.matches(RESULT_FULL_TOOL_OK)) {
								result = RESULT_OK;
							} else if (result
									.matches(RESULT_FULL_TOOL_NO_DATA)) {
								result = RESULT_NO_DATA;
							}
							Log4z.trace("result ->:" + result);
							if (!result.equals(RESULT_OK)) {
								return result;
							}
						} else if (tag.equals("CNT_QA_LST")) {
							// value reset
							title = null;
							// Resetting to null for each entry lets a missing question or answer
							// be told apart from an empty one below.
							body = null;
						}
					} else if (depth == 4) {
						// item in form
						if (tag.equals("CNT_QA_QUE")) {
							title = parser.nextText();
						} else if (tag.equals("CNT_QA_ANS")) {
							body = parser.nextText();
						} else if (tag.equals("CNT_QA_URI")) {
							// URI and view-title children are read and discarded; they do not
							// reach the rows.
							parser.nextText();
						} else if (tag.equals("CNT_QA_VEW_TTL")) {
							parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					depth = parser.getDepth();
					if (depth == 3) {
						String tag3 = parser.getName();
						if (tag3.equals("CNT_QA_LST")) {
							// Without a question the label stays ""; otherwise it becomes, for
							// example, "Q1:", and the question text has literal backslash-n turned
							// into line breaks.
							if (title == null) {
								title = "";
								tag3 = "";
							} else {
								tag3 = ITEM_Q + no + ITEM_SEP;
								title = title.replaceAll("\\\\n", "\n");
							}
							if (body == null) {
								body = "";
							} else {
								body = body.replaceAll("\\\\n", "\n");
							}
							// Type 23 question row with id "Q1" and the number as text. Its flag
							// is always true, so every question row gets it.
							FormItem fi = new FormItem(
									23,
									ITEM_Q + no, String.valueOf(no), tag3,
									title, "faq-folding", true, false);
							// Both rows of a pair start hidden (View.GONE).
							fi.visible = View.GONE; // hide item
							alForm.add(fi);
							// Type 24 answer row "A1"; isNotNull(null) is always false here, and
							// setMapText is given null.
							fi = new FormItem(
									24,
									ITEM_A + no, String.valueOf(no), null,
									body, "faq-detail",
									isNotNull(null), false);
							fi.visible = View.GONE; // hide item
							MapInfo.setMapText(fi, null);
							alForm.add(fi);
							no++; // count up
						}
					}
					break;
				default:
					break;
				}
				// next event
				event = parser.next();
			}
			// "0000" when RES_CD matched the OK pattern; stays "" if no RES_CD was present.
			retVal = result;
		} catch (IOException e) {
			retVal = "IOException";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		} catch (XmlPullParserException e) {
			retVal = "XmlPullParserException";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		} catch (Exception e) {
			retVal = "Exception";
			Log4z.fatal(e, "InformationConnector.receiveGetList");
		}
		return retVal;
	};

	/**
	 * Reports whether the string is non-null; used for the link-row and answer-row flags.
	 */
	private boolean isNotNull(String aValue) {
		return (aValue != null) ? true : false;
	}

}
