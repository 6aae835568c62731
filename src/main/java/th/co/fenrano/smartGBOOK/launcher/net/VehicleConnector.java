/*
 * Builds SMGBML request documents for two vehicle operations, get-info (xx-LT-081) and register
 * (xx-LT-082), and parses their responses. Each request method sends its XML through the object
 * returned by HttpConnector.getInstance() and returns the raw response text, or an empty string
 * when requestXml does not reply 1. The static receive methods take that text as input. They pull
 * out RES_CD and fill a VehicleInfo: get-info copies the RES_VCL_INF fragment, and register copies
 * the image path. So a caller runs the request first and passes its result to the matching receive
 * method.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;

public class VehicleConnector {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object and
     * its single connector.
     */
    private static VehicleConnector mConnector = new VehicleConnector();

    private HttpConnector mHttpConnector = null;

    /**
     * Used with String.matches, so the whole code must fit: it starts with 0, ends with 0000, and
     * has at least one character between. For example "0A0000" matches, but the five-character
     * "00000" does not.
     */
    public static final String RESULT_PATTERN_OK         = "^0.+0000$";
    /**
     * Same form as the OK pattern, but for codes that start with 1 and end with 1001, such as
     * "1X1001".
     */
    public static final String RESULT_PATTERN_NG_NO_DATA = "^1.+1001$";

    private VehicleConnector() {
        mHttpConnector = HttpConnector.getInstance();
    }

    public static VehicleConnector getInstance() {
        return mConnector;
    }

    //get vehicle info
    /**
     * Get vehicle info request XML  ==> xx-LT-081
     *
     * @param context
     * @param insLicenseCode
     *
     * @return response XML, or an empty string on failure
     */
    public String requestGetVehicleInfo(Context context, String insLicenseCode) {
        // Stays empty unless the HTTP exchange reports reply 1.
        String xmlreturn   = "";

        StringBuilder sbuilder = new StringBuilder();
        StringBuffer buf = new StringBuffer(); // build main send-xml

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        buf.append("<SMGBML>\n");
        buf.append("  <COMMON />\n");
        buf.append("  <GET_VCL_INF>\n");

        /* LCS_INS_CD */
        buf.append("    <LCS_INS_CD>");
        // Appended as given, with no entity replacement. A null code is written as the text null
        // by StringBuffer.append.
        buf.append(insLicenseCode);
        buf.append("</LCS_INS_CD>\n");

        buf.append("  </GET_VCL_INF>\n");
        buf.append("</SMGBML>");

        // requestXml writes the response body into sbuilder, and only a return value of 1 is
        // treated as success here.
        int reply = mHttpConnector.requestXml(sbuilder, "xx-LT-081", buf.toString(), context);

        if (reply == 1) {
            xmlreturn = sbuilder.toString();
        }

        return xmlreturn;
    }

    /**
     * Get vehicle info response XML  ==> xx-LT-081
     *
     * @param response
     * @param vehicleInfo
     * @param insLicenseCode
     * @return result code
     */
    public static String receiveGetVehicleInfo(String response, VehicleInfo vehicleInfo, String insLicenseCode) {
        // Remains empty if the response has no RES_CD element or cannot be parsed.
        String res_cd = "";

        /* Parse XML - start ------------------------------------------------------------- */
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput( new StringReader( response) );

            int     eventType  = xpp.getEventType();
            String  qname = "";

            while ( eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, which is why equals is only called after the
                // START_TAG check below.
                qname = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {

                    if(qname.equals("RES_CD")) {
                        // nextText reads the element's text and leaves the parser on its end tag.
                        res_cd = xpp.nextText();
                    }
                }

                // The loop stops at the first non-empty RES_CD. Parsing goes no further because
                // the vehicle data is cut out of the raw string below.
                if(!res_cd.isEmpty()){
                    break;
                }

                eventType = xpp.next();
            }
        } catch (Exception e2) {
            // On a parse error the code read so far is returned, usually empty, and vehicleInfo is
            // left untouched.
            return res_cd;
        }
        /* Parse XML - end --------------------------------------------------------------- */

        /* assign value to instance */
        if (res_cd.matches(VehicleConnector.RESULT_PATTERN_OK)) {
            // Wraps the extracted fragment under one root and puts INS_LICENSE_CODE first, so
            // VehicleInfo.setVehicleXml can read the license code together with the other fields.
            String vehicleXml = "<RES_VCL_INF>" +
                                "<INS_LICENSE_CODE>" + insLicenseCode + "</INS_LICENSE_CODE>" +
                                GXmlBase.getXmlSubstring(response, "RES_VCL_INF", false) +
                                "</RES_VCL_INF>";
            // Runs only for an OK result code. setVehicleXml also parses the fragment into the
            // individual fields.
            vehicleInfo.setVehicleXml(vehicleXml);
        }

        return res_cd;
    }

    //register vehicle info
    /**
     * Register vehicle info request XML  ==> xx-LT-082
     *
     * @param context
     * @param insLicenseCode
     * @param imagePath
     * @param imageExt
     * @param CarName
     * @param CarNo
     *
     * @return response XML, or an empty string on failure
     */
    public String requestRegistVehicleInfo(Context context, String insLicenseCode, String imagePath, String imageExt, String CarName, String CarNo) {
        String xmlreturn   = "";

        StringBuilder sbuilder = new StringBuilder();
        StringBuffer buf = new StringBuffer(); // build main send-xml

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        buf.append("<SMGBML>\n");
        buf.append("  <COMMON />\n");
        buf.append("  <REG_VCL_INF>\n");

        /* LCS_INS_CD */
        buf.append("    <LCS_INS_CD>");
        buf.append(insLicenseCode);
        buf.append("</LCS_INS_CD>\n");

        /* LCS_CMS_INF */
        buf.append("    <LCS_CMS_INF>");
                              // The image elements are written only for a non-empty path, and
                              // their extension element always carries the fixed text jpeg.
                              if ((imagePath != null) && (!imagePath.isEmpty())) {
                                   /* LCS_VCL_IMG */
                                   buf.append("      <LCS_VCL_IMG>");
                                   buf.append(imagePath);
                                   buf.append("</LCS_VCL_IMG>\n");

                                   /* LCS_VCL_IMG_EXT */
                                   buf.append("      <LCS_VCL_IMG_EXT>");
                                   buf.append("jpeg");
                                   buf.append("</LCS_VCL_IMG_EXT>\n");
                              }


                              if ((CarName != null) && (!CarName.isEmpty())){
                                  /* LCS_CAR_NM */
                                  CarName = CarName.replace("&", "&amp;");
                                  CarName = CarName.replace("<", "&lt;");
                                  CarName = CarName.replace(">", "&gt;");
                                  buf.append("      <LCS_CAR_NM>");
                                  buf.append(CarName);
                                  buf.append("</LCS_CAR_NM>\n");
                              }
        // LCS_CMS_INF is always closed and sent, even with no children when neither the image nor
        // the name is given.
        buf.append("    </LCS_CMS_INF>");

                              // The VCL_INF block is emitted only when a car number is supplied.
                              if ((CarNo != null) && (!CarNo.isEmpty())) {
                                  /* VCL_INF */
                                  CarNo = CarNo.replace("&", "&amp;");
                                  CarNo = CarNo.replace("<", "&lt;");
                                  CarNo = CarNo.replace(">", "&gt;");
                                  buf.append("    <VCL_INF>");
                                  buf.append("      <LCS_CAR_NO>");
                                  buf.append(CarNo);
                                  buf.append("</LCS_CAR_NO>\n");
                                  buf.append("    </VCL_INF>");
                              }

        buf.append("  </REG_VCL_INF>\n");
        buf.append("</SMGBML>");

        int reply = mHttpConnector.requestXml(sbuilder, "xx-LT-082", buf.toString(), context);

        if (reply == 1) {
            xmlreturn = sbuilder.toString();
        }

        return xmlreturn;
    }

    /**
     * Register vehicle info response XML  ==> xx-LT-082
     *
     * @param response
     * @param vehicleInfo
     *
     * @return result code
     */
    public static String receiveRegistVehicleInfo(String response, VehicleInfo vehicleInfo) {
        // Unlike the get-info parser, this loop has no early break, so RES_CD and LCS_VCL_IMG_PTH
        // are both read whatever their order.
        String res_cd = "";

        /* Parse XML - start ------------------------------------------------------------- */
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput( new StringReader( response) );

            int     eventType  = xpp.getEventType();
            String  qname = "";

            while ( eventType != XmlPullParser.END_DOCUMENT) {
                qname = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {

                    if(qname.equals("RES_CD")) {
                        res_cd = xpp.nextText();
                    }else if(qname.equals("LCS_VCL_IMG_PTH")) {
                        // If parsing fails after this point, the image path may already be stored
                        // while the returned code is still empty.
                        vehicleInfo.setLcsVclImgPas(xpp.nextText());
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e2) {
        }
        /* Parse XML - end --------------------------------------------------------------- */

        return res_cd;
    }


}
