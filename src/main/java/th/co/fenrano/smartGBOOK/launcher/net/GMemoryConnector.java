/*
 * Builds the SMGBML XML requests that list, register and delete stored location entries, sends
 * them through the shared HttpConnector, and turns the XML replies into short result codes and
 * FormItem lists. Each operation is a pair: the request method returns the raw reply body, "30" or
 * "31" for those transport codes, or "" for any other code, and the matching receive method takes
 * that string back. Add and delete replies are parsed by the same list parser and, on success, the
 * raw reply is saved to a private file. A single instance is created eagerly and shared, and it
 * keeps no per-call state.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class GMemoryConnector
{
	//***********************************************************************************
	// public (static final) definitions
	//***********************************************************************************
	public static final String RESULT_OK = "0000";
	/**
	 * Short codes that receiveGetList returns in place of the full RES_CD text matched by the
	 * RESULT_FULL_* patterns below.
	 */
	public static final String RESULT_GET_DATA_LIMIT_OVER = "1003";
	public static final String RESULT_DATA_LIMIT_OVER = "1004";
	public static final String RESULT_NO_DATA = "1001";
	
	public static final String SHARED_FLAG_MINE = "0";
	public static final String SHARED_FLAG_OTHERS = "1";
	
	//***********************************************************************************
	// private (static final) definitions
	//***********************************************************************************
	private static final String RESULT_FULL_OK = "0002....0000";
	/**
	 * Used with String.matches, so each is a regular expression: every dot matches any one
	 * character and the whole 12-character RES_CD must fit, e.g. 0002AB120000 fits RESULT_FULL_OK.
	 */
	private static final String RESULT_FULL_GET_DATA_LIMIT_OVER = "1002....1003";
	private static final String RESULT_FULL_DATA_LIMIT_OVER = "2002....1004";
	private static final String RESULT_FULL_NO_DATA = "2002....1001";
	
	
	//***********************************************************************************
	// public enum definitions
	//***********************************************************************************
	public enum SortType
	{
		NONE,			// no sort
		DATA_ASC,		// date ascending
		DATA_DESC,		// date descending
		TITLE_ASC,		// title ascending
		TITLE_DESC,		// title descending
	}

	
	//***********************************************************************************
	// private variables
	//***********************************************************************************
	private static GMemoryConnector connector = new GMemoryConnector();
	/**
	 * Set once in the private constructor; every request is sent, and every text value escaped,
	 * through this shared connector.
	 */
	private HttpConnector httpConnector = null;

	
	//***********************************************************************************
	// Constructor
	//***********************************************************************************
	private GMemoryConnector()
	{
		httpConnector = HttpConnector.getInstance();
	}
	
	/**
	 * The single instance is built during class initialisation, so all callers share it and its
	 * HttpConnector.
	 */
	public static GMemoryConnector getInstance()
	{
		return connector;
	}

	
	//***********************************************************************************
	// public methods(get list)
	//***********************************************************************************
	public String requestGetList(Context context)
	{
		// buffer receives the reply body from requestXml; the request is fixed and always sends
		// datum wgs and unit deg, the same values receiveGetList insists on in the reply.
		StringBuilder buffer = new StringBuilder();
		StringBuffer inputXml = new StringBuffer();
		inputXml
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SMGBML>")
			.append("<COMMON></COMMON>")
			.append("<GET_GMEM>")
			.append("<USR_POS_DTM>").append("wgs").append("</USR_POS_DTM>")
			.append("<USR_POS_UNT>").append("deg").append("</USR_POS_UNT>")
			.append("</GET_GMEM>")
			.append("</SMGBML>");
		Log4z.trace(inputXml.toString());
		
		String result = "";
		// Only code 1 yields the reply body; 30 and 31 come back as their decimal text so the
		// receive methods can pass them through, and any other code gives an empty string.
		int code = httpConnector.requestXml(buffer, "02-LT-001", inputXml.toString(), context);
		if (code == 1)
		{
			result = buffer.toString();
		}
		else if (code == 30)
		{
			result = Integer.toString(30);
		}
		else if (code == 31)
		{
			result = Integer.toString(31);
		}
		return result;
	}
	
	
	/**
	 * Clears destinationlist, then walks the reply with a pull parser, using element depth to know
	 * its position: depth 1 must be SMGBML, depth 2 is RESULT or GMEM_RES_INF, depth 3 holds
	 * RES_CD or entry blocks, depth 4 holds entry fields. Returns the short code, "" if no RES_CD
	 * was read, "30" or "31" unchanged, the raw RES_CD if it matches no pattern, or an error text
	 * such as "wrong DTM" or an exception kind.
	 */
	public String receiveGetList(String xml, ArrayList<FormItem> destinationlist)
	{
		destinationlist.clear();

		// Empty input gives "" with an empty list; xml must not be null, since equals is called on
		// it.
		if (xml.equals("")) 
		{
			return "";
		}
		
		if (xml.equals(Integer.toString(30)))
		{
			return xml;
		}
		
		if (xml.equals(Integer.toString(31)))
		{
			return xml;
		}
		
		Log4z.trace(xml);

		String result = "";

		// GMemoryInfo variables
		String seqNo = "";
		String name = "";
		String lat = "";
		String lon = "";
		String address = "";
		String telNo = "";
		String iconId = "";
		String text = "";
		String createDate = "";
		String sharedFlag = "";


		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(xml));
			// isTargetList is true inside RESULT, isGMEM_RES_INF inside GMEM_RES_INF,
			// isGMEM_INF_LST inside one entry; depth is re-read after every event because getDepth
			// gives an element's depth at both its start and end tag.
			boolean isTargetList = false;
			boolean isGMEM_INF_LST = false;
			boolean isGMEM_RES_INF = false;
			int eventType = parser.getEventType();
			int depth = parser.getDepth();
GetItemListLoop:
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// start tag
				if (eventType == XmlPullParser.START_TAG)
				{
					String tagName = parser.getName();
					if (depth == 1)
					{
						// root tag
						if (!tagName.equals("SMGBML"))
						{
							// Any other root stops parsing with result still "" and nothing added.
							break GetItemListLoop;
						}
					}
					else if (depth == 2)
					{
						// second hierarchy tags
						if (tagName.equals("RESULT"))
						{
							isTargetList = true;
						}
						else if (tagName.equals("GMEM_RES_INF"))
						{
							if (isTargetList)
							{
								// A GMEM_RES_INF opening while RESULT is still open is treated as
								// malformed.
								result = "wrong tag GMEM_RES_INF";
								break GetItemListLoop;
							}
							isGMEM_RES_INF = true;
						}
					}
					else if (depth == 3)
					{
						if (isTargetList)
						{
							if (tagName.equals("RES_CD"))
							{
								// nextText also consumes the closing RES_CD tag, so the END_TAG
								// branch never sees it.
								result = parser.nextText();
								Log4z.trace("result  :" + result);
								// Example: 2002XY121001 matches RESULT_FULL_NO_DATA and becomes
								// 1001; a code matching none of the four stays as the raw text and
								// parsing stops.
								if (result.matches(RESULT_FULL_OK))
								{
									result = RESULT_OK;
								}
								else if (result.matches(RESULT_FULL_NO_DATA))
								{
									result = RESULT_NO_DATA;
								}
								else if (result.matches(RESULT_FULL_DATA_LIMIT_OVER))
								{
									result = RESULT_DATA_LIMIT_OVER;
								}
								else if (result.matches(RESULT_FULL_GET_DATA_LIMIT_OVER))
								{
									result = RESULT_GET_DATA_LIMIT_OVER;
								}
								else
								{
									Log4z.error("result error. :" + result);
									break GetItemListLoop;
								}
							}
						}
						else if (isGMEM_RES_INF)
						{
							// The reply must echo the datum and unit the request sent; a mismatch
							// drops every entry read so far and stops parsing, the plain break
							// leaving the while loop just as the labelled ones do.
							if (tagName.equals("USR_POS_DTM"))
							{
								String dtmTemp = parser.nextText();
								if (!dtmTemp.equals("wgs"))
								{
									Log4z.fatal("wrong USER_POS_DTM[" + dtmTemp + "]  Constants:" + "wgs");
									destinationlist.clear();
									result = "wrong DTM";
									break;
								}
							}
							else if (tagName.equals("USR_POS_UNT"))
							{
								String unitTemp = parser.nextText();
								if (!unitTemp.equals("deg"))
								{
									Log4z.fatal("wrong USER_POS_UNIT[" + unitTemp + "]  Constants:" + "deg");
									destinationlist.clear();
									result = "wrong UNIT";
									break;
								}
							}
							else if (tagName.equals("GMEM_INF_LST"))
							{
								isGMEM_INF_LST = true;
								// seqNo, name and address start as null rather than "" so the end
								// tag can tell whether any of them appeared; the other fields
								// simply default to empty.
								seqNo = null;
								name = null;
								lat = "";
								lon = "";
								address = null;
								telNo = "";
								iconId = "";
								text = "";
								createDate = "";
								sharedFlag = "";
							}
						}
					}
					else if (depth == 4 && isGMEM_INF_LST)
					{
						// Fields are read only while an entry is open; other tags at this depth
						// are skipped.
						if (tagName.equals("GMEM_SEQ_NO"))
						{
							seqNo = parser.nextText();
						}
						else if (tagName.equals("GMEM_NAM"))
						{
							name = parser.nextText();
						}
						else if (tagName.equals("GMEM_LAT"))
						{
							lat = parser.nextText();
						}
						else if (tagName.equals("GMEM_LON"))
						{
							lon = parser.nextText();
						}
						else if (tagName.equals("GMEM_ADR"))
						{
							address = parser.nextText();
						}
						else if (tagName.equals("GMEM_TEL"))
						{
							telNo = parser.nextText();
						}
						else if (tagName.equals("GMEM_ICN_ID"))
						{
							iconId = parser.nextText();
						}
						else if (tagName.equals("GMEM_TXT"))
						{
							text = parser.nextText();
						}
						else if (tagName.equals("GMEM_CRE_DT"))
						{
							createDate = parser.nextText();
						}
						else if (tagName.equals("GMEM_SHR_FLG"))
						{
							sharedFlag = parser.nextText();
						}
					}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					// Depth 4 end tags belong to leaf fields already consumed by nextText, and
					// depth 1 is the root, so only depths 2 and 3 are handled.
					if ((depth != 1) && (depth != 4))
					{
						if (depth == 2)
						{
							String tagName = parser.getName();
							if (tagName.equals("RESULT"))
							{
								isTargetList = false;
							}
							else if (tagName.equals("GMEM_RES_INF"))
							{
								// Closing GMEM_RES_INF without having seen it open ends parsing
								// with "tag error".
								if (!isGMEM_RES_INF)
								{
									result = "tag error";
									break GetItemListLoop;
								}
								isGMEM_RES_INF = false;
							}
						}
						else if (depth == 3)
						{
							String tagName = parser.getName();
							if (tagName.equals("GMEM_INF_LST"))
							{
								// An entry is kept only if it had a sequence number, name or
								// address: a block with only GMEM_LAT and GMEM_LON is dropped,
								// while one with just GMEM_NAM is added with an empty sequence
								// number and address.
								if ((seqNo != null) || (name != null) || (address != null))
								{
									if (seqNo == null)
									{
										seqNo = "";
									}
									if (name == null)
									{
										name = "";
									}
									if (address == null)
									{
										address = "";
									}
									
									// Both the raw createDate and its Utility.formatDate form are
									// passed; the remaining fields go to MapInfo.setMapInfo with
									// the item before it is added.
									FormItem item =
										new FormItem(seqNo, name, address, createDate, Utility.formatDate(createDate), "g-item", 0);
									MapInfo.setMapInfo(item, iconId, lat, lon, telNo, text, sharedFlag);
									destinationlist.add(item);
								}
								isGMEM_INF_LST = false;
							}
						}
					}
				}
				// After nextText the parser sits on that element's end tag, so next() moves on to
				// the following event.
				eventType = parser.next();
				depth = parser.getDepth();
			}
		} catch (IOException e)
		{
			Log4z.fatal(e, "GMemoryConnector.receiveGetList");
			result = "IOException";
		}
		catch (XmlPullParserException e )
		{
			Log4z.fatal(e, "GMemoryConnector.receiveGetList");
			result = "XmlPullParserException";
		}
		catch (Exception e )
		{
			Log4z.fatal(e, "GMemoryConnector.receiveGetList");
			result = "Exception";
		}

		Log4z.trace("### GMemoryConnector.receiveGetList result: " + result + " size:" + destinationlist.size() + " num:" + "0");
		return result;
	}
	

	//***********************************************************************************
	// public methods(add)
	//***********************************************************************************
	public String requestAdd(String name, String lat, String lon,
			String address, String telNo, String iconId, String text, Context context)
	{
		// Registers one entry. Returns "" without any request when name, lat or lon is null or
		// empty; otherwise returns the reply as requestGetList does. Text fields pass through
		// httpConnector.escape, lat and lon are appended as given, and GMEM_REG_NUM is fixed at 1.
		StringBuilder buffer = new StringBuilder();
		StringBuffer inputXml = new StringBuffer();
		Log4z.trace("### GMemoryConnector.requestAdd" +
				" name:" + name +
				", lat:" + lat +
				", lon:" + lon +
				", address:" + address +
				", telNo:" + telNo +
				", iconId:" + iconId +
				", text:" + text
				);
		
		String result = "";
		if ((lat == null) || (lat.equals("")) ||
			(lon == null) || (lon.equals("")) ||
			(name == null) || (name.equals(""))
			)
		{
			return result;
		}
		else
		{
			inputXml
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
				.append("<SMGBML>")
				.append("<COMMON></COMMON>")
				.append("<REG_GMEM>")
				.append("<USR_POS_DTM>").append("wgs").append("</USR_POS_DTM>")
				.append("<USR_POS_UNT>").append("deg").append("</USR_POS_UNT>")
				.append("<GMEM_REG_NUM>").append("1").append("</GMEM_REG_NUM>")
				.append("<GMEM_REG_LST>")
				.append("<GMEM_ICN_ID>").append(httpConnector.escape(iconId)).append("</GMEM_ICN_ID>") 
				.append("<GMEM_NAM>").append(httpConnector.escape(name)).append("</GMEM_NAM>")
				.append("<GMEM_ADR>").append(httpConnector.escape(address)).append("</GMEM_ADR>")
				.append("<GMEM_TEL>").append(httpConnector.escape(telNo)).append("</GMEM_TEL>")
				.append("<GMEM_TXT>").append(httpConnector.escape(text)).append("</GMEM_TXT>")
				.append("<GMEM_LAT>").append(lat).append("</GMEM_LAT>")
				.append("<GMEM_LON>").append(lon).append("</GMEM_LON>")
				.append("</GMEM_REG_LST>")
				.append("</REG_GMEM>")
				.append("</SMGBML>");
			Log4z.trace(inputXml.toString());

			// Same request id as requestAddMultiple; reply codes map as in requestGetList.
			int code = httpConnector.requestXml(buffer, "02-LT-002", inputXml.toString(), context);
			if (code == 1)
			{
				result = buffer.toString();
			}
			else if (code == 30)
			{
				result = Integer.toString(30);
			}
			else if (code == 31)
			{
				result = Integer.toString(31);
			}
			return result;
		}
	}
	
	
	/**
	 * Registers every item in one request: GMEM_REG_NUM carries items.size() and one GMEM_REG_LST
	 * block follows per item. Unlike requestAdd there is no empty-field check, and an empty list
	 * still sends a request with count 0; GMemoryInfo getters turn null fields into "" before
	 * escaping.
	 */
	public String requestAddMultiple(ArrayList<GMemoryInfo> items, Context context)
	{
		StringBuilder buffer = new StringBuilder();
		StringBuffer inputXml = new StringBuffer();
		inputXml
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SMGBML>")
			.append("<COMMON></COMMON>")
			.append("<REG_GMEM>")
			.append("<USR_POS_DTM>").append("wgs").append("</USR_POS_DTM>")
			.append("<USR_POS_UNT>").append("deg").append("</USR_POS_UNT>")
			.append("<GMEM_REG_NUM>").append(items.size()).append("</GMEM_REG_NUM>");
		
		for (GMemoryInfo item : items)
		{
			inputXml.append("<GMEM_REG_LST>")
				.append("<GMEM_ICN_ID>").append(httpConnector.escape(item.getIconId())).append("</GMEM_ICN_ID>") 
				.append("<GMEM_NAM>").append(httpConnector.escape(item.getName())).append("</GMEM_NAM>")
				.append("<GMEM_ADR>").append(httpConnector.escape(item.getAddress())).append("</GMEM_ADR>")  
				.append("<GMEM_TEL>").append(httpConnector.escape(item.getTelNo())).append("</GMEM_TEL>") 
				.append("<GMEM_TXT>").append(httpConnector.escape(item.getText())).append("</GMEM_TXT>") 
				.append("<GMEM_LAT>").append(item.getLat()).append("</GMEM_LAT>")
				.append("<GMEM_LON>").append(item.getLon()).append("</GMEM_LON>") 
				.append("</GMEM_REG_LST>");
		}
			
		inputXml.append("</REG_GMEM>")
			.append("</SMGBML>");
		Log4z.trace(inputXml.toString());
		
		String result = "";
		int code = httpConnector.requestXml(buffer, "02-LT-002", inputXml.toString(), context);
		if (code == 1)
		{
			result = buffer.toString();
		}
		else if (code == 30)
		{
			result = Integer.toString(30);
		}
		else if (code == 31)
		{
			result = Integer.toString(31);
		}
		return result;
	}
	
	
	/**
	 * Runs the reply through receiveGetList only for its result code, discarding the parsed
	 * entries, and saves the raw reply only when that code is RESULT_OK; "", "30" and "31" return
	 * unchanged without parsing.
	 */
	public String receiveAdd(String xml)
	{
		if (xml.equals("")) 
		{
			return "";
		}
		
		if (xml.equals(Integer.toString(30)))
		{
			return xml;
		}
		
		if (xml.equals(Integer.toString(31)))
		{
			return xml;
		}
		
		ArrayList<FormItem> addedlist = new ArrayList<FormItem>();
		String result = receiveGetList(xml, addedlist);
		
		Log4z.trace("### GMemoryConnector.receiveAdd result: " + result);
		if (result.equals(RESULT_OK))
		{
			writeToStrage(xml);
		}
		addedlist.clear();
		return result;
	}
	
	
	//***********************************************************************************
	// public methods(delete)
	//***********************************************************************************
	public String requestDelete(String seqNoList, Context context)
	{
		StringBuilder buffer = new StringBuilder();
		StringBuffer inputXml = new StringBuffer();
		// String.split keeps leading and middle empty pieces but drops trailing ones, so the count
		// subtracts empties: ",12,,34" gives four pieces, two empty, and GMEM_DEL_NUM 2; an empty
		// seqNoList gives one empty piece and a count of 0.
		String[] ary = seqNoList.split(",");
		int size = ary.length;
		for (String str : ary)
		{
			if (str.equals("")) 
			{
				size--;
			}
		}
		
		inputXml
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SMGBML>")
			.append("<COMMON></COMMON>")
			.append("<DEL_GMEM>")
			.append("<USR_POS_DTM>").append("wgs").append("</USR_POS_DTM>")
			.append("<USR_POS_UNT>").append("deg").append("</USR_POS_UNT>")
			.append("<GMEM_DEL_NUM>").append(size).append("</GMEM_DEL_NUM>")
			.append("<GMEM_DEL_LST>");
		// Empty pieces are skipped again so the number of GMEM_SEQ_NO elements equals
		// GMEM_DEL_NUM; values are appended without escaping.
		for (String str : ary)
		{
			if (str.equals("")) 
			{
				continue;
			}
			inputXml.append("<GMEM_SEQ_NO>").append(str).append("</GMEM_SEQ_NO>");
		}
		inputXml.append("</GMEM_DEL_LST>")
			.append("</DEL_GMEM>")
			.append("</SMGBML>");
		Log4z.trace(inputXml.toString());
		
		String result = "";
		int code = httpConnector.requestXml(buffer, "02-LT-003", inputXml.toString(), context);
		if (code == 1)
		{
			result = buffer.toString();
		}
		else if (code == 30)
		{
			result = Integer.toString(30);
		}
		else if (code == 31)
		{
			result = Integer.toString(31);
		}
		return result;
	}
	
	
	/**
	 * Same as receiveAdd, except the reply is also saved when the code is RESULT_NO_DATA.
	 */
	public String receiveDelete(String xml)
	{
		if (xml.equals("")) 
		{
			return "";
		}
		
		if (xml.equals(Integer.toString(30)))
		{
			return xml;
		}
		
		if (xml.equals(Integer.toString(31)))
		{
			return xml;
		}
		
		ArrayList<FormItem> addedlist = new ArrayList<FormItem>();
		String result = receiveGetList(xml, addedlist);
		
		Log4z.trace("### GMemoryConnector.receiveDelete result: " + result);
		if ((result.equals(RESULT_OK)) || (result.equals(RESULT_NO_DATA)))
		{
			writeToStrage(xml);
		}
		addedlist.clear();
		return result;
	}
	
	
	//***********************************************************************************
	// public methods(others)
	//***********************************************************************************
	public void writeToStrage(String xml)
	{
		// Writes the reply to SMGB_File6.xml in the app's private storage; MODE_PRIVATE replaces
		// earlier content instead of appending. Null does nothing and any failure is only logged.
		try
		{
			if (xml == null)
			{
				return;
			}
			
			FileOutputStream out;
			out = AppMain.getActivity().openFileOutput("SMGB_File6.xml", Context.MODE_PRIVATE);
			try
			{
				// getBytes encodes with the platform default charset.
				out.write(xml.getBytes());
			}
			finally
			{
				// Closed in finally so a failed write still releases the file.
				out.close();
			}
		}
		catch (Exception e)
		{
			Log4z.fatal(e, "GMemoryConnector.writeToStrage");
		}
	}
}
