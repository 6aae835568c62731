/*
 * Builds the GET_RCV notice request, sends it through the shared HttpConnector, and turns the
 * SMGBML reply into FormItem rows for display. requestGetReceives fetches the raw XML with poll
 * flag 0. receiveGetReceives parses that XML, and when the result is OK or no-data it saves the
 * reply to a private file that readFromStrage can reload later. waitReceives sends the same
 * request with poll flag 1 and parses in polling mode, which keeps only the first unread notice
 * and labels it as a route or a spot. Within each notice, the detail entries are sorted into
 * destination, via, spot and other lists, then merged into one header row.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

public class OpsConnector
{
	/**
	 * Created eagerly when the class loads, so every getInstance caller shares this one instance
	 * and its HttpConnector.
	 */
	private static OpsConnector connector = new OpsConnector();
	private HttpConnector httpConnector = null;

	/**
	 * RESULT_OK and RESULT_NO_DATA are the normalised result codes that receiveGetReceives returns
	 * and that waitReceives compares against.
	 */
	public static final String RESULT_OK = "0000";
	public static final String RESULT_NO_DATA = "0001";
	/**
	 * This is a regular expression, not a literal: each dot matches any character, so a
	 * 12-character code that starts with 0005 and ends with 0000 counts as success.
	 */
	private static final String RESULT_FULL_OK = "0005....0000";
	/**
	 * Also matched as a regex against the whole code. A match is reported to callers as
	 * RESULT_NO_DATA.
	 */
	private static final String RESULT_FULL_NO_DATA = "2005....1001";

	public static OpsConnector getInstance()
	{
		return connector;
	}

	private OpsConnector()
	{
		httpConnector = HttpConnector.getInstance();
	}

	/**
	 * OPSポーリング:通知取得
	 */
	public String requestGetReceives(Context context)
	{
		StringBuilder response = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SMGBML>");
		request.append("<COMMON />");
		request.append("<GET_RCV>");
		request.append("<USR_POS_DTM>wgs</USR_POS_DTM>");
		request.append("<USR_POS_UNT>deg</USR_POS_UNT>");
		request.append("<USR_POL_FLG>0</USR_POL_FLG>");
		request.append("</GET_RCV>");
		request.append("</SMGBML>");

		Log4z.trace("request:" + request.toString());

		// Code 1 means the body was written into response. Codes 30 and 31 are returned as their
		// decimal strings, which receiveGetReceives recognises and passes back untouched. Any
		// other code yields an empty string.
		int code = httpConnector.requestXml(response, "05-LT-005", request.toString(), context);

		if (code == 1)
			return response.toString();
		else if (code == 30)
			return Integer.toString(30);
		else if (code == 31)
			return Integer.toString(31);
		else
			return "";
	}


	/**
	 * OPSポーリング:通知結果取得・解析
	 */
	public String receiveGetReceives(String xmlStr, ArrayList<FormItem> receivesList, StringBuilder useridBuilder)
	{
		// Non-polling parse: every notice becomes a row, creation dates become date rows, and an
		// OK or no-data result is written to storage.
		return receiveGetReceives(xmlStr, receivesList, false, useridBuilder);
	}

	public String receiveGetReceives(ArrayList<FormItem> receivesList, StringBuilder useridBuilder)
	{
		// Reparses the last saved reply, and a good result rewrites the file. A null from
		// readFromStrage means nothing was saved, and the parse then returns an empty string.
		String xmlStr = readFromStrage();

		return receiveGetReceives(xmlStr, receivesList, false, useridBuilder);
	}

	public String receiveGetReceives(String xmlStr,
			ArrayList<FormItem> items, boolean isPolling, StringBuilder useridBuilder)
	{
		// The caller's list is emptied first, so an early return leaves it empty, and an exception
		// leaves only the rows added before it.
		items.clear();

		//目的地は通知数が複数ある場合も1つのみのため、目的地待受ける用のリストを用意
		final ArrayList<FormItem> destItems = new ArrayList<FormItem>();
		//経由地を順番に並べるが1つではない可能性がある為、ここにも経由地待受ける用のリストを用意
		final ArrayList<FormItem> viaItems = new ArrayList<FormItem>();
		//スポットは1つではない可能性がある為、スポット待受ける用のリストを用意
		final ArrayList<FormItem> spotItems = new ArrayList<FormItem>();
		//経由地の順番
		final ArrayList<Integer> viaNoList = new ArrayList<Integer>();
		//その他の通知
		final ArrayList<FormItem> otherItems = new ArrayList<FormItem>();

		// Stays empty unless a RES_CD element is read, so a reply without one returns an empty
		// string and is not saved.
		String response = "";			//リスポンスコード

		try
		{
			// The codes 30 and 31 from requestGetReceives are returned as they are, before any
			// parsing, so they are never written to storage.
			if(xmlStr == null || xmlStr.equals("")) return "";
			//通信エラーのコードはそのまま返す
			else if(xmlStr.equals(Integer.toString(30)))
			{
				return xmlStr;
			}
			else if(xmlStr.equals(Integer.toString(31)))
			{
				return xmlStr;
			}

			Log4z.trace(xmlStr);

			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(xmlStr));
			int eventType = xpp.getEventType();
			// Branches below are keyed on element depth; the root start tag reports depth 1, its
			// children depth 2, and so on.
			int tagDepth = xpp.getDepth();

			String seq_no = "";				//通知順序
			String name = "";				//目的地：名称、経由地：施設名称、付帯情報：エリア名称
			String address = "";			//目的地：住所、経由地：住所、付帯情報：交通情報
			String dataKind = "";			//通知区分：1：目的地、2：経由地、3：付帯情報
			String iconId = "";				//アイコンID：
			String lattitude = "";			//緯度
			String longitude = "";			//経度
			String telNo = "";				//電話番号
			String eventTxt = "";			//イベント文言 ※Warning用
			String locTxt = "";				//案内文言 ※Warning用
			String bywayno = "";
			String creDate = "";

			int notifyNum = 0;

			boolean inInfoList = false;
			boolean inDtlList = false;
			boolean inResInfo = false;
			boolean inResult = false;
			boolean isNewIcon = false;

			int nPassNo = 0;
			int maxPass = 0;

			parse:
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = "";
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tagName = xpp.getName();
						// Only an SMGBML root is accepted. Any other root stops parsing with an
						// empty response.
						if (tagDepth == 1)
						{
							if (tagName.equals("SMGBML"))
							{
								// The continue skips the shared advance at the bottom of the loop,
								// so the parser must be stepped here.
								eventType = xpp.next();
								tagDepth = xpp.getDepth();
								continue;
							}
							else
							{
								break parse;
							}
						}
						else if(tagDepth == 2)
						{
							if(tagName.equals("RESULT") && !inResult)
							{
								inResult = true;
							}
							else if (tagName.equals("USR_RCV_RES_INF") && !inResInfo)
							{
								inResInfo = true;
							}
						}
						else if(tagDepth == 3)
						{
							if (tagName.equals("RES_CD"))
							{
								response = xpp.nextText();
								Log4z.trace("result　　 :" + response);
								// String.matches needs the whole code to match. For example,
								// 0005abcd0000 becomes 0000 and parsing continues; 2005abcd1001
								// becomes 0001 and parsing stops; any other code is returned
								// unchanged and also stops parsing.
								if(!response.matches(RESULT_FULL_OK))
								{
									if(response.matches(RESULT_FULL_NO_DATA))
									{
										response = RESULT_NO_DATA;
									}
									break parse;
								}
								else
								{
									response = RESULT_OK;
								}
							}
							else if(tagName.equals("USR_POS_DTM"))
							{
								// The reply must echo the wgs datum sent in the request. A
								// mismatch clears the rows and returns an empty response.
								String val = xpp.nextText();
								if(!val.equals("wgs"))
								{
									Log4z.fatal("wrong USER_POS_DTM[" + val + "]  Constants:wgs");
									items.clear();
									response = "";
									break parse;
								}
							}
							else if(tagName.equals("USR_POS_UNT"))
							{
								// The same check for the deg unit sent in the request.
								String val = xpp.nextText();
								if(!val.equals("deg"))
								{
									Log4z.fatal("wrong USER_POS_UNIT[" + val + "]  Constants:deg");
									items.clear();
									response = "";
									break parse;
								}
							}
							else if(tagName.equals("USR_RCV_INF_ALLNUM"))
							{
								// The builder is never reset in this method, so text from repeated
								// elements or repeated calls accumulates.
								useridBuilder.append(xpp.nextText());
							}
							else if(tagName.equals("USR_RCV_INF_LST"))
							{
								// Each USR_RCV_INF_LST is one notice. The per-notice lists and
								// flags are reset so entries never carry over, and notifyNum
								// counts notices for the dummy row ids.
								inInfoList = true;
								++notifyNum;
								destItems.clear();
								viaItems.clear();
								spotItems.clear();
								otherItems.clear();
								viaNoList.clear();
								creDate = null;
								isNewIcon = false;
								maxPass = 0;
							}
						}
						else if(tagDepth == 4)
						{
							// In polling mode the creation date is ignored, so polling never emits
							// date rows.
							if (tagName.equals("USR_RCV_CRE_DT") && !isPolling)
							{
								creDate = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_REF_FLG"))
							{
								String refFlag = xpp.nextText();
								// A reference flag of 0 marks the notice unread, which selects the
								// new-style icons on its header row.
								if (refFlag.equals("0"))
								{
									isNewIcon = true;
								}
							}
							else if (tagName.equals("USR_RCV_DTL_LST"))
							{
								// Fields are reset to null rather than empty, so the end tag can
								// tell which values this detail entry left out.
								inDtlList = true;

								seq_no = null;				//通知順序
								name = null;				//目的地：名称、経由地：施設名称、付帯情報：エリア名称
								address = null;				//目的地：住所、経由地：住所、付帯情報：交通情報
								dataKind = null;			//通知区分：1：目的地、2：経由地、3：付帯情報
								iconId = null;				//アイコンID：
								lattitude = null;			//緯度
								longitude = null;			//経度
								telNo = null;				//電話番号
								eventTxt = null;			//イベント文言 ※Warning用
								locTxt = null;				//案内文言 ※Warning用
								bywayno = null;
							}
						}
						else if(tagDepth == 5)
						{
							if (tagName.equals("USR_RCV_SEQ_NO"))
							{
								seq_no = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_ICN_ID"))
							{
								iconId = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_NAM"))
							{
								name = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_ADR"))
							{
								address = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_TEL"))
							{
								telNo = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_TXT"))
							{
								eventTxt = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_LAT"))
							{
								lattitude = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_LON"))
							{
								longitude = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_BY_WY_NO"))
							{
								bywayno = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_DAT_KND"))
							{
								dataKind = xpp.nextText();
							}
							else if (tagName.equals("USR_RCV_URL"))
							{
								locTxt = xpp.nextText();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = xpp.getName();
						if(tagDepth == 2)
						{
							if(tagName.equals("RESULT"))
							{
								inResult = false;
							}
							else if (tagName.equals("USR_RCV_RES_INF"))
							{
								if(inResInfo)
								{
									inResInfo = false;
								}
								else
								{
									// An end tag for USR_RCV_RES_INF without a matching start tag
									// stops parsing with an empty response.
									response = "";
									break parse;
								}
							}
						}
						else if(tagDepth == 3)
						{
							if (tagName.equals("USR_RCV_INF_LST"))
							{
								// At the end of a notice: first an optional date row, then one
								// header row taken from the first non-empty list, in the order
								// destination, via, spot, other.
								if(inInfoList)
								{
									//作成日時のレコードを追加
									if(creDate != null && creDate.length() > 0)
									{
										// The formatted date becomes the display text when it is
										// non-empty; otherwise the raw date is shown. The raw
										// value is kept as the id in both cases.
										final String strString = Utility.formatDate(creDate);
										if(strString.length() > 0)
										{
											final FormItem dateItem = new FormItem(12, creDate, strString);
											items.add(dateItem);
										}
										else
										{
											items.add(new FormItem(12, creDate, creDate));
										}
									}
									//作成日時がない場合、ダミーItemをいれる
									else if (!isPolling)
									{
										if(spotItems.size() > 0 || viaItems.size() > 0 ||
													destItems.size() > 0 || otherItems.size() > 0)
										{
											// A non-polling notice with content but no date still
											// gets a separator row, whose id is dummy plus the
											// notice count, e.g. dummy3 for the third notice.
											items.add(new FormItem(12, "dummy" + notifyNum, "　"));
										}
									}

									//目的地と経由地とスポットリストからレコードを作成
									//目的地の場合は１つしか入っていない
									FormItem item = null;
									final String mapMultiStr;//スポットと経由地の多重数文字列

									//目的地がある場合は目的地のレコードを作成
									if(destItems.size() > 0)
									{
										// The last destination entry supplies the header row's id,
										// name and address.
										FormItem destItem = destItems.get(destItems.size() - 1);
										item = new FormItem(15, destItem.getId(),
												destItem.getValue(), destItem.getExtra(),
												"ops-receives-dest", true, false);
										item.map.put("header", AppMain.getApp().getString(R.string.sgm_destination));
										item.map.put("header_icon_spot", R.drawable.sgi_goal);
										if(isNewIcon)
										{
											item.setIcon(R.drawable.icon_new_gole);
										}
										else
										{
											item.setIcon(0);
										}
									}
									//次は経由地がある場合は経由地のレコードを作成
									else if(viaItems.size() > 0)
									{
										// viaItems is sorted by by-way number, so its last entry
										// is the highest-numbered via point.
										final FormItem viaItem = viaItems.get(viaItems.size() - 1);
										item = new FormItem(15, viaItem.getId(),
												viaItem.getValue(), viaItem.getExtra(),
												"ops-receives-dest", true, false);
										item.map.put("header", AppMain.getApp().getString(R.string.sgm_via));
										item.map.put("header_icon_spot", R.drawable.sgi_route);
										if(isNewIcon)
										{
											item.setIcon(R.drawable.icon_new_route);
										}
										else
										{
											item.setIcon(0);
										}
									}
									//スポットがある場合はスポットのリストの中で
									//先頭のスポットのレコードを作成する
									else if(spotItems.size() > 0)
									{
										// Spots keep document order, so the first one heads the
										// row.
										FormItem spotItem = spotItems.get(0);
										item = new FormItem(15, spotItem.getId(),
												spotItem.getValue(), spotItem.getExtra(),
												"ops-receives-spot", true, false);
										item.map.put("header", AppMain.getApp().getString(R.string.sgm_spot_info));
										item.map.put("header_icon_spot", R.drawable.sgi_route);
										if(isNewIcon)
										{
											item.setIcon(R.drawable.icon_new_route);
										}
										else
										{
											item.setIcon(0);
										}
									}
									else if(otherItems.size() > 0)
									{
										FormItem spotItem = otherItems.get(otherItems.size() - 1);
										item = new FormItem(15, spotItem.getId(),
												spotItem.getValue(), spotItem.getExtra(),
												"ops-receives-spot", true, false);
										item.map.put("header", "　");
										if(isNewIcon)
										{
											item.setIcon(R.drawable.sgi_new);
										}
										else
										{
											item.setIcon(0);
										}
									}
									else
									{
										// A notice with no entries produces no header row, though
										// a date row may already have been added. Because continue
										// skips the shared advance, the parser is stepped here.
										eventType = xpp.next();
										tagDepth = xpp.getDepth();
										inInfoList = false;
										continue;
									}

									//以上を踏まえ
									//多重数文字表示追加処理

									//経由地がある場合
									if(viaItems.size() > 0)
									{
										//表示中の項目を除いた件数
										final int viaItemCount = (destItems.size() == 0 ?
												viaItems.size() - 1 : viaItems.size());

										//経由地の数が1以上の場合
										if(viaItemCount > 0)
										{
											//多重数文字列の設定
											mapMultiStr = String.format(AppMain.getApp().getString(R.string.sgm_ops_receives_1),
													String.valueOf(viaItemCount));
										}
										else
										{
											// The via count leaves out the entry already shown.
											// For example, with no destination and one via point
											// the count is 0, so no multiple text is set; with a
											// destination, every via point counts.
											mapMultiStr = null;
										}
									}
									//経由地なくて、スポットが複数
									else if(spotItems.size() > 1)
									{
										// The first spot is shown, so four spots give a count of 3
										// in the formatted text.
										mapMultiStr = String.format(AppMain.getApp().getString(R.string.sgm_ops_receives_1),
												String.valueOf(spotItems.size() - 1));
									}
									else
									{
										mapMultiStr = null;
									}

									//目的地、経由地、スポット多重数がある場合は
									//多重文字列を設定する
									if(mapMultiStr != null)
									{
										// Multiple text is attached only when the row stands for
										// more entries than the one it shows.
										MapInfo.setMapMultiple(item, mapMultiStr);
									}

									//経由地リストに目的地を追加
									if(destItems.size() > 0)
									{
										// Destinations go after the sorted via points, each
										// numbered from the list size before it is added. For
										// example, after two via points, two destinations get 3
										// and 4.
										for(int i = 0; i < destItems.size(); i++)
										{
											final FormItem destItem = destItems.get(i);
											MapInfo.setMapSeqNo(destItem, Integer.toString(viaItems.size() + 1));
											viaItems.add(destItem);
										}
									}
									// Spots join the combined list only when it already holds via
									// or destination entries; otherwise they stay in spotItems.
									if(viaItems.size() > 0 && spotItems.size() > 0)
									{
										for(int i = 0; i < spotItems.size(); i++)
										{
											final FormItem spotItem = spotItems.get(i);
											viaItems.add(spotItem);
										}
									}
									if (otherItems.size() > 0)
									{
										// Other entries follow whichever list will be attached:
										// the combined via list if it is non-empty, else the spot
										// list.
										if (viaItems.size() > 0)
										{
											for (int i = 0; i < otherItems.size(); ++i)
											{
												FormItem otherItem = otherItems.get(i);
												viaItems.add(otherItem);
											}
										}
										else
										{
											for (int i = 0; i < otherItems.size(); ++i)
											{
												FormItem otherItem = otherItems.get(i);
												spotItems.add(otherItem);
											}
										}
									}
									//以上を踏まえ
									//目的地ひとつと経由地一個の場合
									if(destItems.size() == 1 && viaItems.size() == 1)
									{
										//Map情報は経由地リストの先頭からとる
										final FormItem viaItem = viaItems.get(0);
										// Reached when the merged list holds only the single
										// destination. Its map data is copied onto the header row,
										// which then opens the detail view directly.
										MapInfo.copyMapInfo(viaItem, item);
										item.setAction("ops-receives-detail");
									}
									//経由地があれば
									//経由地のリストをメインのFormItemに追加
									else if(viaItems.size() > 0)
									{
										// ArrayList.clone makes a shallow copy, so clearing
										// viaItems at the next notice does not empty the list
										// stored on this row.
										item.map.put("receives", viaItems.clone());
									}
									//経由地なく、スポットが一個の場合
									//スポットの情報はメインのFormItemに入れる
									else if(spotItems.size() == 1 && otherItems.size() == 0)
									{
										// Because other entries were already moved into spotItems,
										// this direct form applies only to a lone spot; anything
										// more uses the list form.
										FormItem spotItem = spotItems.get(0);
										MapInfo.copyMapInfo(spotItem, item);
										item.setAction("ops-receives-detail");
									}
									//経由地なく、かつスポットが複数の場合
									//スポットのリストをメインのFormItemに追加
									else if(spotItems.size() > 0)
									{
										item.map.put("receives", spotItems.clone());
									}

									// In polling mode, only an unread notice is returned, and
									// parsing stops at the first one. Outside polling, every
									// header row is added.
									if(isPolling && isNewIcon)
									{
										//Pollingの場合、未読の通知を1つ返して解析を終える
										items.add(item);
										break parse;
									}
									else if(!isPolling)
									{
										items.add(item);
									}

									inInfoList = false;
								}
							}
						}
						else if(tagDepth == 4)
						{
							if(tagName.equals("USR_RCV_DTL_LST"))
							{
								if(inDtlList)
								{
									// A detail entry with no sequence number, name or address is
									// discarded.
									if(seq_no != null || name != null || address != null)
									{
										final String newSeqNo = seq_no == null ? "" : seq_no;
										final String newName = name == null ? "" : name;
										final String newAddress = address == null ? "" : address;

										FormItem item;

										// Data kind 1 is a destination, 2 a via point and 3 spot
										// information; any other kind goes to the other list with
										// a blank header.
										if(dataKind != null && dataKind.equals("1"))	//目的地
										{
											item = new FormItem(newSeqNo, newName, newAddress,
													"ops-receives-detail", 0);
											item.map.put("header",
													AppMain.getApp().getString(R.string.sgm_destination));
											item.map.put("header_icon_spot", R.drawable.sgi_goal);
											MapInfo.setDistMapInfo(item, iconId,
													lattitude, longitude, telNo, eventTxt, locTxt, dataKind);
											destItems.add(item);
										}
										else if(dataKind != null && dataKind.equals("2"))	//経由地
										{
											item = new FormItem(newSeqNo, newName, newAddress,
													"ops-receives-detail", 0);
											item.map.put("header",
													AppMain.getApp().getString(R.string.sgm_via) + bywayno);
											item.map.put("header_icon_spot", R.drawable.sgi_route);
											MapInfo.setPassMapInfo(item, iconId,
													lattitude, longitude, telNo, eventTxt, locTxt, bywayno);

											// A missing or non-numeric by-way number becomes 0,
											// which sorts the entry before numbered via points.
											nPassNo = 0;
											try
											{
												nPassNo = Integer.parseInt(bywayno);
											}
											catch(Exception ex)
											{
											}

											if(viaNoList.size() == 0)
											{
												//リストが空の場合、直接入れる
												viaItems.add(item);
												viaNoList.add(nPassNo);
											}
											else
											{
												//経由地の順番が一番後ろなら、直接ループせずに
												//一番最後に入れる。
												int lastPass = viaNoList.get(viaNoList.size() - 1);
												// viaItems and viaNoList stay parallel and in
												// ascending order. For example, numbers arriving as
												// 3, 1, 2 end up ordered 1, 2, 3.
												if(lastPass < nPassNo)
												{
													viaItems.add(item);
													viaNoList.add(nPassNo);
												}
												else
												{
													//nPassNoにより、リストの順番を決める
													int addIndex = 0;
													for(addIndex = 0; addIndex < viaNoList.size(); ++addIndex)
													{
														if(viaNoList.get(addIndex) > nPassNo)
														{
															viaNoList.add(addIndex, nPassNo);
															viaItems.add(addIndex, item);
															break;
														}
													}

													//上記のループ内に追加対象がなければ、一番最後に入れる
													if (addIndex >= viaNoList.size())
													{
														// The loop found no larger stored number, so the
														// entry ties with the last one and goes after it.
														viaItems.add(item);
														viaNoList.add(nPassNo);
													}
												}
											}

											//経由地の最大値を求める
											if(maxPass < nPassNo)
											{
												maxPass = nPassNo;
											}
										}
										else if(dataKind != null && dataKind.equals("3"))	//付帯情報
										{
											item = new FormItem(newSeqNo, newName, newAddress,
													"ops-receives-detail", 0);
											item.map.put("header",
													AppMain.getApp().getString(R.string.sgm_spot_info));
											item.map.put("header_icon_spot", R.drawable.sgi_route);
											MapInfo.setMapInfo(item, iconId,
													lattitude, longitude, telNo, eventTxt, locTxt);
											spotItems.add(item);
										}
										else if (newName != null)
										{
											item = new FormItem(newSeqNo, newName, newAddress,
													"ops-receives-detail", 0);
											item.map.put("header", "　");
											MapInfo.setMapInfo(item, iconId, lattitude, longitude,
													telNo, eventTxt, locTxt);
											otherItems.add(item);
										}
									}

									inDtlList = false;
								}
							}
						}
						break;
				}
				eventType = xpp.next();
				tagDepth = xpp.getDepth();
			}
		}
		catch (IOException e)
		{
			// Each kind of failure yields its own response string. None of these is an OK code, so
			// nothing is saved.
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
			response = "ioexception";
		}
		catch (XmlPullParserException e)
		{
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
			response = "xmlpullparserexception";
		}
		catch (Exception e)
		{
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
			response = "exception";
		}

		// Only a non-polling OK or no-data result saves the raw XML, replacing the previous copy.
		if(!isPolling && (response.equals(RESULT_OK) || response.equals(RESULT_NO_DATA)))
		{
			//正常な結果を保存
			writeToStrage(xmlStr);
		}

		Log4z.trace("### OpsConnector.receiveGetReceives result: " +
				response + "size:" + items.size());
		return response;
	}

	/**
	 * OPSポーリング:通知待ち取得
	 */
	public String waitReceives(Context context, ArrayList<FormItem> items, StringBuilder useridBuilder)
	{
		StringBuilder response = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SMGBML>");
		request.append("<COMMON />");
		request.append("<GET_RCV>");
		request.append("<USR_POS_DTM>wgs</USR_POS_DTM>");
		request.append("<USR_POS_UNT>deg</USR_POS_UNT>");
		// Poll flag 1 is the only difference from the requestGetReceives body.
		request.append("<USR_POL_FLG>1</USR_POL_FLG>");
		request.append("</GET_RCV>");
		request.append("</SMGBML>");

		int code = httpConnector.requestXml(response, "05-LT-005", request.toString(), context);

		String result = "";

		// Any code other than 1, including 30 and 31, ends with an empty result.
		if (code == 1)
		{
			String strOps = receiveGetReceives(response.toString(), items, true, useridBuilder);
			Log4z.bench("OPSポーリング : " + strOps);
			// Polling mode adds at most one row: the first unread notice. A non-empty map type
			// marks it as a route; otherwise it is a spot.
			if(strOps.equals(RESULT_OK) && items.size() > 0)
			{
				final FormItem firstItem = items.get(0);
				final String mapType = MapInfo.getMapType(firstItem);
				if(mapType != null && !mapType.equals(""))
				{
					result = "route";
				}
				else
				{
					result = "spot";
				}

				//ルートの場合またはリストがない場合、先頭の通知自身をリストに追加する
				if(result.equals("route") || firstItem.map.get("receives") == null)
				{
					// For a route, or a spot without a list, a copy of the header row is appended
					// to its receives list, which is created if absent. A spotName from the map is
					// preferred as the copy's name.
					String spotName = (String)firstItem.map.get("spotName");
					if(spotName == null)
						spotName = firstItem.getValue();

					final FormItem addItem = new FormItem(firstItem.getId(), spotName, firstItem.getExtra(),
							firstItem.getAction(), 0);
					MapInfo.copyMapInfo(firstItem, addItem);

					// Removes any receives entry the copy may carry, so the added entry does not
					// nest the list it joins.
					addItem.map.remove("receives");
					ArrayList<FormItem> serList = (ArrayList<FormItem>)firstItem.map.get("receives");

					if(serList == null)
						serList = new ArrayList<FormItem>(0);
					serList.add(addItem);
					firstItem.map.put("receives", serList);

					items.set(0, firstItem);

				}

			}
			else if(strOps.equals(RESULT_NO_DATA))
			{
				// Any other parse result, including OK with no unread notice, gives an empty
				// string.
				result = strOps;
			}
		}

		Log4z.trace("### OpsConnector.waitReceives result: " + result);
		return result;
	}

	/**
	 * データの保存
	 */
	public void writeToStrage(String inXmlStr)
	{
		Log4z.debug("OPSConnector.writeToStrage() start.");

		FileOutputStream oos = null;
		try
		{
			// The private file is overwritten on each call. getBytes uses the platform default
			// charset, and failures are only logged.
			oos = AppMain.getActivity().openFileOutput("SMGB_File8.xml",
					Context.MODE_PRIVATE);
			oos.write(inXmlStr.getBytes());
			oos.close();
		}
		catch (Exception e)
		{
			Log4z.fatal(e, "OPSConnector.writeToStrage");
		}
		finally
		{
			if (oos != null)
			{
				try { oos.close(); } catch (IOException e) { }
			}
		}

		Log4z.debug("OPSConnector.writeToStrage() end.");
	}

	/**
	 * データの取り出し
	 */
	public String readFromStrage()
	{
		Log4z.debug("OPSConnector.readFromStrage() start.");

		String xmlStr = null;
		FileInputStream ois = null;

		try
		{
			// The buffer is sized by available() and filled in one read call. A missing file
			// leaves null, which receiveGetReceives treats as having no data.
			ois = AppMain.getActivity().openFileInput("SMGB_File8.xml");
			byte[] byteBuf = new byte[ois.available()];
			ois.read(byteBuf);
			xmlStr = new String(byteBuf);
			ois.close();
		}
		catch(FileNotFoundException e)
		{
			//保存データがない場合は正常
		}
		catch(Exception e)
		{
			Log4z.fatal(e, "OPSConnector.readFromStrage");
		}
		finally
		{
			if (ois != null)
			{
				try { ois.close(); } catch (IOException e) { }
			}
		}

		Log4z.debug("OPSConnector.readFromStrage() end.");
		return xmlStr;
	}

	/**
	 * キャンセル
	 */
	public void cancel()
	{
		Log4z.trace("###START");
		// Cancellation is delegated entirely to the shared HttpConnector.
		httpConnector.cancel();
	}
}
