/*
 * Parses a UTF-8 service-key XML document into an in-memory list of ServiceInfo entries, a list of
 * Pickup entries, a version string and a server result string, and can write the document's
 * KEY_INF section back to a file. loadXML walks the XML with a pull parser and builds each
 * ServiceInfo from the attributes of a ServiceKey element plus that element's text. The new lists
 * and version replace the held state only when a KEY_INF start tag was seen. getServiceInfo and
 * getServiceKeys then read the held service list. getServiceKeys turns each service back into
 * trimmed attribute name/value pairs under the same attribute names the parser reads.
 */
package th.co.fenrano.smartGBOOK.launcher.lib;

import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class GbmoService {
	
	
	/**
	 * Server result text. loadXML writes it as soon as a Result element is read, so it changes
	 * even when the rest of the load is not committed.
	 */
	private String result;
	private String ver;
	/**
	 * Replaced as a whole by loadXML only after a parse that saw KEY_INF; otherwise the previous
	 * list stays in place.
	 */
	private ArrayList<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
	
	private ArrayList<Pickup> pickupList = new ArrayList<Pickup>();
	/**
	 * A null namespace tells XmlPullParser.getAttributeValue not to check the namespace, so
	 * attributes match by local name only.
	 */
	private static final String XML_NS = null;
	public static final String XML_ROOT_TAG = "KEY_INF";
	private static final String XML_TAG_RESULT = "Result";
	private static final String XML_TAG_VERSION = "VER";
	private static final String XML_TAG_PICKUP = "PICKUP";
	
	private static final String XML_TAG_SERVICE_KEY = "ServiceKey";
	private static final String XML_PICKUP_ATTR_PRESENT = "PRESENT";
	private static final String XML_PICKUP_ATTR_RETURN = "RETURN";
	
	public static final String XML_SERVICE_KEY_ATTR_URL = "URL";
	public static final String XML_SERVICE_KEY_ATTR_TOUT = "TOUT";
	public static final String XML_SERVICE_KEY_ATTR_POS = "POS";
	public static final String XML_SERVICE_KEY_ATTR_CHD = "CHD";
	public static final String XML_SERVICE_KEY_ATTR_CNT = "CNT";
	public static final String XML_SERVICE_KEY_ATTR_SEC = "SEC";
	public static final String XML_SERVICE_KEY_ATTR_TEL = "TEL";
	public static final String XML_SERVICE_KEY_ATTR_SYSCD = "SYSCD";
	public static final String XML_SERVICE_KEY_ATTR_STEL = "STEL";
	public static final String XML_SERVICE_KEY_ATTR_URLA = "URLA";
	public static final String XML_SERVICE_KEY_ATTR_ERRCNT = "ERRCNT";
	public static final String XML_SERVICE_KEY_ATTR_CMPCNT = "CMPCNT";
	public static final String XML_SERVICE_KEY_ATTR_SEC1 = "SEC1";
	public static final String XML_SERVICE_KEY_ATTR_SEC2 = "SEC2";
	public static final String XML_SERVICE_KEY_ATTR_NCHD = "NCHD";
	public static final String XML_SERVICE_KEY_ATTR_LCHD = "LCHD";
	public static final String XML_SERVICE_KEY_ATTR_PCHD = "PCHD";
	public static final String XML_SERVICE_KEY_ATTR_MIN = "MIN";
	public static final String XML_SERVICE_KEY_ATTR_SVC = "SVC";
	public static final String XML_SERVICE_KEY_ATTR_TEL1 = "TEL1";
	public static final String XML_SERVICE_KEY_ATTR_TEL2 = "TEL2";
	public static final String XML_SERVICE_KEY_ATTR_TEL3 = "TEL3";
	public static final String XML_SERVICE_KEY_ATTR_TEL4 = "TEL4";
	public static final String XML_SERVICE_KEY_ATTR_OUTTEL = "OUTTEL";
	
	public static final String XML_SERVICE_KEY_ATTR_SUPEMAIL = "EMAIL"; //Support Center EMail
	public static final String XML_SERVICE_KEY_ATTR_TEXT1EN = "TEXT1EN"; //Support Center Message(EN)
	public static final String XML_SERVICE_KEY_ATTR_TEXT1AR = "TEXT1AR"; //Support Center Message(AR)
	
	public static final String XML_SERVICE_KEY_ATTR_TEXT2EN = "TEXT2EN"; //Support Center Message(EN)
	public static final String XML_SERVICE_KEY_ATTR_TEXT2AR = "TEXT2AR"; //Support Center Message(AR)
	
	public static final String XML_SERVICE_KEY_ATTR_MAD1 = "MAD1"; //support center email for TCONNECT
	public static final String XML_SERVICE_KEY_ATTR_FRE = "FRE"; //Speed camera info for free user
	public static final String XML_SERVICE_KEY_ATTR_DSP = "DSP"; //Speed camera info for distance display 
	/**
	 * Holds the same attribute name as XML_SERVICE_KEY_ATTR_TEL, so one TEL attribute fills both
	 * the TEL field and the support-phone field of a ServiceInfo.
	 */
	public static final String XML_SERVICE_KEY_ATTR_SUPTEL = "TEL"; //Support Center Phone Number
	public static final String XML_SERVICE_KEY_ATTR_URL1 = "URL1"; //Service URL
	public static final String XML_SERVICE_KEY_ATTR_URL2 = "URL2"; //Service Detail URL
	public static final String XML_SERVICE_KEY_ATTR_TIME = "TIME";
	public static final String XML_SERVICE_KEY_ATTR_TEXT = "TEXT"; 
	public static final String XML_SERVICE_KEY_ATTR_TEXT1 = "TEXT1";
	public static final String XML_SERVICE_KEY_ATTR_TEXT2 = "TEXT2"; 
	public static final String XML_SERVICE_KEY_ATTR_TEXT3 = "TEXT3"; 
	public static final String XML_SERVICE_KEY_ATTR_TITLE_EN = "TITLE1"; 
	public static final String XML_SERVICE_KEY_ATTR_TITLE_AR = "TITLE2"; 
	
	private static final String XML_ENCODE = "UTF-8";
	
	
	/**
	 * Load XML (Launcher Info) into GbmoService Object
	 * 
	 * @param xml XML contains Launcher Info.
	 * @return true:load success false:load fail
	 */
	public boolean loadXML(String xml) {
		boolean result = false;
		ByteArrayInputStream bais = null;
		try {
			// A null xml throws here and is caught below, so the method returns false instead of
			// throwing.
			bais = new ByteArrayInputStream(xml.getBytes(XML_ENCODE));
			// The stream overload closes the stream itself; the close in the finally block covers
			// the case where that call is never reached.
			result = loadXML(bais);
		} catch (Exception e) {
			Log4z.fatal(e);
		} finally {
			Util.closeQuietly(bais);
		}
		return result;
	}
	
	/**
	 * Load XML (Launcher Info) into GbmoService Object
	 * 
	 * @param iStream InputStream of Launcher Info.
	 * @return true:load success false:load fail
	 */
	public boolean loadXML(InputStream iStream) {
		XmlPullParser parser = Xml.newPullParser();
		// Results go into local lists first, so a parse that fails partway leaves the held service
		// and pickup lists unchanged.
		ArrayList<ServiceInfo> rearrangeServiceList = new ArrayList<ServiceInfo>();
		ArrayList<Pickup> rearrangePickupList = new ArrayList<Pickup>();
		boolean complete = false;
		String ver = null;
		try {
			parser.setInput(iStream, XML_ENCODE);
			// getName() is null for text and other non-tag events; those events reach no branch of
			// the switch and are skipped.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Seeing the root start tag anywhere in the stream is enough to commit the
					// results later; the tag's position and its closing tag are not checked.
					if (XML_ROOT_TAG.equals(name)) {
						complete = true;
					}
					else if (XML_TAG_VERSION.equals(name)) {
						// nextText reads the element's text and moves the parser to its end tag.
						// The XmlPullParser contract makes it throw if the element holds a child
						// element, and that throw makes the whole load return false.
						ver = parser.nextText();
					}
					else if (XML_TAG_SERVICE_KEY.equals(name)) {
						ServiceInfo serviceInfo = new ServiceInfo();
						// A missing attribute gives null, so every setter below may receive null.
						serviceInfo.setUrl(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URL));
						serviceInfo.setTOUT(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TOUT));
						serviceInfo.setPOS(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_POS));
						serviceInfo.setCHD(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_CHD));
						serviceInfo.setCNT(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_CNT));
						serviceInfo.setSEC(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_SEC));
						serviceInfo.setTEL(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEL));
						serviceInfo.setSYSCD(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_SYSCD));
						serviceInfo.setSTEL(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_STEL));
						serviceInfo.setUrlA(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URLA));
						serviceInfo.setErrCnt(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_ERRCNT));
						serviceInfo.setCmpCnt(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_CMPCNT));
						serviceInfo.setSEC1(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_SEC1));
						serviceInfo.setSEC2(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_SEC2));
						serviceInfo.setNCHD(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_NCHD));
						serviceInfo.setLCHD(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_LCHD));
						serviceInfo.setPCHD(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_PCHD));
						serviceInfo.setMIN(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_MIN));
						serviceInfo.setServiceCode(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_SVC));
						serviceInfo.setTEL1(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEL1));
						serviceInfo.setTEL2(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEL2));
						serviceInfo.setTEL3(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEL3));
						serviceInfo.setTEL4(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEL4));
						serviceInfo.setOUTTEL(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_OUTTEL));

						// The MAD1, TEXT2EN and TEXT2AR attributes are read only for this app
						// type; for any other app type this method leaves those fields unset.
						if(AppMain.isAppType("ZEED_TConnect")){
							serviceInfo.setSupportCenterEMail(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_MAD1));
							serviceInfo.setAljMessageEN(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT2EN));
							serviceInfo.setAljMessageAR(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT2AR));
							
						}
						// TEXT1EN and TEXT1AR are read for every app type, although getServiceKeys
						// writes them back out only inside its app-type branch.
						serviceInfo.setSupportCenterMessageEN(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT1EN));
						serviceInfo.setSupportCenterMessageAR(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT1AR));
						serviceInfo.setSpeedCameraInfoOfFreeUser(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_FRE));
						serviceInfo.setSpeedCameraInfoOfDist(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_DSP));

						serviceInfo.setSupTel(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_SUPTEL));
						serviceInfo.setSupEmail(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_SUPEMAIL));
						serviceInfo.setUrl1(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URL1));
						serviceInfo.setUrl2(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URL2));
						serviceInfo.setSvcTime(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TIME));
						serviceInfo.setText(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT));
						serviceInfo.setText1(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT1));
						serviceInfo.setText2(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT2));
						serviceInfo.setText3(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT3));
						serviceInfo.setTitle1(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TITLE_EN));
						serviceInfo.setTitle2(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TITLE_AR));	
						serviceInfo.setText1(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT1));
						serviceInfo.setText2(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT2));
						serviceInfo.setText3(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEXT3));
						// This call must come after all attribute reads, because nextText moves
						// the parser past the start tag, and attributes are available only while
						// the parser is on the start tag. The element text becomes the service
						// code that getServiceInfo and getServiceKeys match on.
						serviceInfo.setSvc(parser.nextText());
						rearrangeServiceList.add(serviceInfo);
						

					}
					else if(XML_TAG_PICKUP.equals(name)){
						Pickup pickup = new Pickup();
						// As with ServiceKey, the attributes are read before nextText moves the
						// parser off the start tag; the element text becomes the pickup URL.
						pickup.setReturnUrl(parser.getAttributeValue(XML_NS,XML_PICKUP_ATTR_RETURN));
						pickup.setPresentUrl(parser.getAttributeValue(XML_NS,XML_PICKUP_ATTR_PRESENT));
						pickup.setUrl(parser.nextText());
						rearrangePickupList.add(pickup);
					}
					else if(XML_TAG_RESULT.equals(name)){
						// Assigned straight to the field instead of a local, so the result is kept
						// whether or not the load is committed.
						this.result = parser.nextText();
					}
				}
			}
			// Without a KEY_INF tag nothing is replaced, yet the method still returns true. A
			// return of true therefore means only that parsing finished without an exception.
			if (complete) {
				this.ver = ver;
				this.serviceList = rearrangeServiceList;
				this.pickupList = rearrangePickupList;
			}
		} catch (Exception e) {
			// Any parser or I/O exception ends the load with false before the commit step, so the
			// held version and lists keep their earlier values.
			Log4z.fatal(e);
			return false;
		} finally {
			// The stream is closed on every path, so a caller cannot read from it after this call.
			Util.closeQuietly(iStream);
		}
		return true;
	}
	
	/**
	 * Extract Service Key XML and write to file 
	 *  
	 * @param xmlFile File object of write XML file
	 * @param xml String contains Service Key XML
	 * @return true:save success false:save fail
	 */
	public boolean saveXML(File xmlFile, String xml) {
		boolean result = false;
		BufferedOutputStream bos = null;
		if (xmlFile == null || xml == null) {
			return result;
		}
		try {
			// Keeps only the KEY_INF portion of the input. A null or empty result means the
			// section was not found, and the method then returns false without creating or
			// touching the file.
			String xmlBody = GXmlBase.getXmlSubstring(xml, XML_ROOT_TAG, true);
			if (xmlBody == null || xmlBody.length() == 0) {
				return result;
			}
			StringBuilder sb = new StringBuilder();
			// The extracted body carries no XML declaration of its own, so one is added to match
			// the UTF-8 bytes written below.
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			sb.append(xmlBody);
			// FileOutputStream truncates an existing file, so any earlier contents are replaced.
			bos = new BufferedOutputStream(new FileOutputStream(xmlFile));
			bos.write(sb.toString().getBytes(XML_ENCODE));
			// Closing here flushes the buffer inside the try, so a failed flush is caught and the
			// method returns false rather than true.
			bos.close();
			result = true;
		} catch (Exception e) {
			Log4z.fatal(e);
		} finally {
			Util.closeQuietly(bos);
		}
		return result;
	}
	
	/**
	 * Get the service info by serviceCode.<br>
	 * 
	 * @param serviceCode service code.
	 * @return If the serviceCode does not exist in the ServiceList, returns null.
	 */
	public ServiceInfo getServiceInfo(String serviceCode){
		// Linear scan of the held list. The first entry whose element text equals serviceCode
		// exactly, case-sensitively, wins, so later entries with the same code are never returned.
		Iterator<ServiceInfo> i = serviceList.iterator();
		while(i.hasNext()){
			ServiceInfo serviceInfo = i.next();
			if(serviceInfo.getSvc().equals(serviceCode)){
				// Returns a new ServiceInfo built from the match instead of the held entry itself.
				return new ServiceInfo(serviceInfo);
			}
		}
		// Also reached when the list is empty, and for a null serviceCode, since equals(null) is
		// false.
		return null;
	}
	
	/**
	 * Readout result of response of Server.<br>
	 * 
	 * @return result of response of Server.
	 */
	public String getResult() {
		return result;
	}
	
	/**
	 * Set the result of response of Server.<br>
	 * 
	 * @param result result of response of Server.
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Readout the version number of the Service Key XML. <br>
	 * 
	 * @return Version number of the Service Key XML.
	 */
	public String getVer() {
		return ver;
	}

	/**
	 * Set the version number of the Service Key XML.<br>
	 * 
	 * @param ver Version number of the Service Key XML.
	 */
	public void setVer(String ver) {
		this.ver = ver;
	}
	
	/**
	 * Readout pickup list. <br>
	 * 
	 * @return pickup list.
	 */
	public ArrayList<Pickup> getPickupList() {
		// Returns the held list itself, so changes a caller makes to it show up in later calls
		// until the next committed load replaces it.
		return pickupList;
	}
	
	// Maps each service to its non-empty attribute key/value pairs
	HashMap<String, ArrayList<String[]>> getServiceKeys() {
		// Keyed by each service's element text. When two services share a code, HashMap.put keeps
		// only the later service's pairs.
		HashMap<String, ArrayList<String[]>> map = new HashMap<String, ArrayList<String[]>>();
		
		for (ServiceInfo service : serviceList) {
			ArrayList<String[]> list = new ArrayList<String[]>();
			String svc = service.getSvc();
			// Services whose code is null or only whitespace get no entry. The blank test trims,
			// but the map key below uses the code untrimmed.
			if (svc == null || svc.trim().length() == 0) {
				continue;
			}
			String url = service.getUrl();
			// Each attribute follows the same pattern: a null or whitespace-only value is skipped,
			// and any other value is added trimmed, paired with the XML attribute name loadXML
			// reads it from. For example, a TOUT of " 30 " gives {"TOUT", "30"}. Pairs are added
			// in the order checked here, not in their order in the XML.
			if (url != null && url.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_URL, url.trim()});
			}
			String tout = service.getTOUT();
			if (tout != null && tout.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TOUT, tout.trim()});
			}
			String pos = service.getPOS();
			if (pos != null && pos.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_POS, pos.trim()});
			}
			String chd = service.getCHD();
			if (chd != null && chd.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_CHD, chd.trim()});
			}
			String cnt = service.getCNT();
			if (cnt != null && cnt.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_CNT, cnt.trim()});
			}
			String sec = service.getSEC();
			if (sec != null && sec.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_SEC, sec.trim()});
			}
			String tel = service.getTEL();
			if (tel != null && tel.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEL, tel.trim()});
			}
			String syscd = service.getSYSCD();
			if (syscd != null && syscd.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_SYSCD, syscd.trim()});
			}
			String stel = service.getSTEL();
			if (stel != null && stel.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_STEL, stel.trim()});
			}
			String urlA = service.getUrlA();
			if (urlA != null && urlA.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_URLA, urlA.trim()});
			}
			String errCnt = service.getErrCnt();
			if (errCnt != null && errCnt.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_ERRCNT, errCnt.trim()});
			}
			String cmpCnt = service.getCmpCnt();
			if (cmpCnt != null && cmpCnt.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_CMPCNT, cmpCnt.trim()});
			}
			String sec1 = service.getSEC1();
			if (sec1 != null && sec1.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_SEC1, sec1.trim()});
			}
			String sec2 = service.getSEC2();
			if (sec2 != null && sec2.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_SEC2, sec2.trim()});
			}
			String nchd = service.getNCHD();
			if (nchd != null && nchd.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_NCHD, nchd.trim()});
			}
			String lchd = service.getLCHD();
			if (lchd != null && lchd.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_LCHD, lchd.trim()});
			}
			String pchd = service.getPCHD();
			if (pchd != null && pchd.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_PCHD, pchd.trim()});
			}
			String min = service.getMIN();
			if (min != null && min.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_MIN, min.trim()});
			}
			String serviceCode = service.getServiceCode();
			if (serviceCode != null && serviceCode.trim().length() > 0) {
				// This SVC attribute value is separate from the element text used as the map key;
				// both can be present for one service.
				list.add(new String[]{XML_SERVICE_KEY_ATTR_SVC, serviceCode.trim()});
			}
			String tel1 = service.getTEL1();
			if (tel1 != null && tel1.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEL1, tel1.trim()});
			}
			String tel2 = service.getTEL2();
			if (tel2 != null && tel2.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEL2, tel2.trim()});
			}
			String tel3 = service.getTEL3();
			if (tel3 != null && tel3.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEL3, tel3.trim()});
			}
			String tel4 = service.getTEL4();
			if (tel4 != null && tel4.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEL4, tel4.trim()});
			}
			String outtel = service.getOUTTEL();
			if (outtel != null && outtel.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_OUTTEL, outtel.trim()});
			}
			
			// These five pairs are emitted only for this app type. For the other app types,
			// TEXT1EN and TEXT1AR stay out of the output even though loadXML fills them.
			if(AppMain.isAppType("ZEED_TConnect")){
				
				String eMailSupport = service.getSupportCenterEMail();
				if (eMailSupport != null && eMailSupport.trim().length() > 0) {
					list.add(new String[]{XML_SERVICE_KEY_ATTR_MAD1, eMailSupport.trim()});
				}
				
				String supportCenterMessageEN = service.getSupportCenterMessageEN();				
				if (supportCenterMessageEN != null && supportCenterMessageEN.trim().length() > 0) {
					list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT1EN, supportCenterMessageEN.trim()});
				}

				String supportCenterMessageAR = service.getSupportCenterMessageAR();				
				if (supportCenterMessageAR != null && supportCenterMessageAR.trim().length() > 0) {
					list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT1AR, supportCenterMessageAR.trim()});
				}
				
				String aljMessageEN = service.getAljMessageEN();				
				if (aljMessageEN != null && aljMessageEN.trim().length() > 0) {
					list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT2EN, aljMessageEN.trim()});
				}
				
				String aljMessageAR = service.getAljMessageAR();				
				if (aljMessageAR != null && aljMessageAR.trim().length() > 0) {
					list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT2AR, aljMessageAR.trim()});
				}
				
				
			}
			
			// From here on, pairs are emitted for every app type again.
			String speedCameraFreeUser = service.getSpeedCameraInfoOfFreeUser();				
			if (speedCameraFreeUser != null && speedCameraFreeUser.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_FRE, speedCameraFreeUser.trim()});
			}
			
			String speedCameraDisp = service.getSpeedCameraInfoOfDist();				
			if (speedCameraDisp != null && speedCameraDisp.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_DSP, speedCameraDisp.trim()});
			}
			
			String supTel = service.getSupTel();
			if (supTel != null && supTel.trim().length() > 0) {
				// Uses the attribute name TEL, the same name as the earlier TEL pair, so a service
				// with a non-empty TEL can carry two pairs named TEL.
				list.add(new String[]{XML_SERVICE_KEY_ATTR_SUPTEL, supTel.trim()});
			}

			String supEmail = service.getSupEmail();
			if (supEmail != null && supEmail.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_SUPEMAIL, supEmail.trim()});
			}

			String url1 = service.getUrl1();
			if (url1 != null && url1.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_URL1, url1.trim()});
			}

			String url2 = service.getUrl2();
			if (url2 != null && url2.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_URL2, url2.trim()});
			}
			
			String svcTime = service.getSvcTime();
			if (svcTime != null && svcTime.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TIME, svcTime.trim()});
			}
			
			String text = service.getText();
			if (text != null && text.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT, text.trim()});
			}

			String text1 = service.getText1();
			if (text1 != null && text1.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT1, text1.trim()});
			}

			String text2 = service.getText2();
			if (text2 != null && text2.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT2, text2.trim()});
			}

			String text3 = service.getText3();
			if (text3 != null && text3.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT3, text3.trim()});
			}
			
			String en = service.getTitle1();
			if (en != null && en.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TITLE_EN, en.trim()});
			}

			String ar = service.getTitle2();
			if (ar != null && ar.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TITLE_AR, ar.trim()});
			}

			String text1Repeat = service.getText1();
			if (text1Repeat != null && text1Repeat.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT1, text1Repeat.trim()});
			}

			String text2Repeat = service.getText2();
			if (text2Repeat != null && text2Repeat.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT2, text2Repeat.trim()});
			}

			String text3Repeat = service.getText3();
			if (text3Repeat != null && text3Repeat.trim().length() > 0) {
				list.add(new String[]{XML_SERVICE_KEY_ATTR_TEXT3, text3Repeat.trim()});
			}
			
			
			// A service whose values are all null or blank gets no map entry. For example, a
			// service coded "A" whose only non-empty value is TOUT " 30 " maps to "A" with the
			// single pair {"TOUT", "30"}.
			if (list.size() > 0) {
				map.put(svc, list);
			}
		}
		return map;
	}
}
