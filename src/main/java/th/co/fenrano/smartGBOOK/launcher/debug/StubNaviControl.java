/*
 * Canned replacements for navigation server calls: each method appends a fixed SMGBML XML reply to
 * the caller's StringBuilder when the request code matches a known one, and appends nothing
 * otherwise. All three methods return 1 whatever the code. A single eagerly created instance is
 * shared through getInstance.
 */
package th.co.fenrano.smartGBOOK.launcher.debug;

import android.content.Context;

public class StubNaviControl {
    private static StubNaviControl stubCtrl = new StubNaviControl();

    private StubNaviControl() {
        stubCtrl = getInstance();
    }

    public static StubNaviControl getInstance() {
        return stubCtrl;
    }

    // stub of request xml
    public int ReqXml(StringBuilder resXml, String reqStrCd, String reqCldCnt, Context appCtx) {
        StringBuilder sbResData = new StringBuilder();

        // Only 13-LT-019 and 13-LT-016 produce text, and the count, context and other arguments
        // are ignored; a null request code throws NullPointerException from equals.
        if (reqStrCd.equals("13-LT-019")) {
            sbResData
                    .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML><RESULT><RES_CD>000000000000</RES_CD></RESULT><TrafficStatus><TrafficMessage><Preamble><eventId>I2014841667</eventId><dateTime>2011-09-03 23:15:14</dateTime><resultOf>0</resultOf></Preamble><Location><Version>1.0.0</Version><Segment><From><locCode>10007</locCode><offset>7</offset><direction>negative</direction></From><To /></Segment></Location><Event><EventCode>A12</EventCode><QuantType>51</QuantType><Quantity>1</Quantity><UnitOfMeasure>0</UnitOfMeasure></Event><Temporal><StartAt>2011-09-03 23:14:49</StartAt><Period>0</Period><UnitOfMeasure>dyn</UnitOfMeasure></Temporal><Description>Phahol Yothin Rd.,L,Victory Monument-501,BTS Saphan Kwai</Description></TrafficMessage></TrafficStatus></SMGBML>");
        } else if (reqStrCd.equals("13-LT-016")) {
            sbResData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML><RESULT><RES_CD>000000000000</RES_CD></RESULT></SMGBML>");
        }

        // The reply is appended rather than assigned, so a caller reusing a builder must clear it
        // first or the replies run together.
        resXml.append(sbResData.toString());

        return 1;
    }

    // stub of upload xml
    public int ReqUpload(StringBuilder resXml, String reqStrCd, String reqPram, Context appCtx) {
        StringBuilder sbResData = new StringBuilder();

        // Only 13-LT-017 gets a reply; reqPram and appCtx are not read.
        if (reqStrCd.equals("13-LT-017")) {
            sbResData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML><RESULT><RES_CD>000000000000</RES_CD></RESULT></SMGBML>");
        }

        resXml.append(sbResData.toString());

        return 1;
    }

    // stub of download xml
    public int ReqDownload(StringBuilder resXml, String reqStrCd, String reqBody, String reqBdyCngFlg, String urlHost, Context appCtx) {
        StringBuilder sbResData = new StringBuilder();

        if (reqStrCd.equals("13-LT-018")) {
            // The reply is built in three appends so that the payload sits between the NAV_DAT
            // tags; urlHost and reqBdyCngFlg are not used.
            sbResData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML><RESULT><RES_CD>000000000000</RES_CD></RESULT><DOWN_RES_INF><NAV_FILE_KIND>01</NAV_FILE_KIND><NAV_DAT>");
            sbResData.append("44GT44KM44Gv44OG44K544OI44Gn44GZLW15ZmF2b3JpdGU=");
            sbResData.append("</NAV_DAT></DOWN_RES_INF></SMGBML>");
        }

        resXml.append(sbResData.toString());

        return 1;
    }
}
