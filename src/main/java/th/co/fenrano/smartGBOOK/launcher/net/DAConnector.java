/*
 * Builds the vehicle mileage update request for service key 14-LT-010 from a DAInfo and posts it
 * through the shared HttpConnector. It returns the raw response XML, or "" when the request does
 * not return 1. For any other service key it sets result code 10 on httpInfo and returns null. A
 * single eagerly created instance is shared via getInstance.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import th.co.fenrano.smartGBOOK.launcher.da.DAInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class DAConnector {

  /**
   * Regular expression for response codes: a leading 0, at least one more character, then 0000 at
   * the end.
   */
  public static final String RESULT_PATTERN_OK = "^0.+0000$";

  public static final String RESULT_PATTERN_VIN_NOT_ENTRY = "^2.+1002$";

  private static DAConnector connector = new DAConnector();
  private HttpConnector httpConnector = null;

  public static DAConnector getInstance() {
    return connector;
  }

  private DAConnector() {
      httpConnector = HttpConnector.getInstance();
  }

  public String requestXml(Context context, String serviceKey, DAInfo daInfo, HttpInfo httpInfo, boolean isDrivingDistance) {

    Log4z.trace("### start");

    // A missing HttpInfo is replaced so the error path can still record its code, but the
    // replacement is not visible to the caller.
    if (httpInfo == null) {
        httpInfo = new HttpInfo();
    }

    StringBuilder response = new StringBuilder();
    StringBuffer data;
    String result;

    if (serviceKey.equals("14-LT-010")) {
      
      data = new StringBuffer();
      data.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
      data.append("<SMGBML>\n");
      data.append("  <COMMON />\n"); // 共通部

      data.append("  <UPD_VCL_MILE>\n"); // サービス部
      data.append("    <VCL_DA_CD>" + daInfo.getSerialNumber() + "</VCL_DA_CD>\n");
      
      // Distance mode sends SND_TYP 2 with the speed-pulse value as VCL_SND_DST; pulse mode sends
      // SND_TYP 1 with the same value plus the clear flag and receive date.
      if(isDrivingDistance) {
        data.append("    <SND_TYP>" + "2" + "</SND_TYP>\n");
        data.append("    <VCL_SND_DST>" + daInfo.getSpeedPulse() + "</VCL_SND_DST>\n");
        data.append("    <VCL_DST_TYP>" + "2" + "</VCL_DST_TYP>\n");
      } else {
        data.append("    <SND_TYP>" + "1" + "</SND_TYP>\n");
        data.append("    <VCL_SND_PLS>" + daInfo.getSpeedPulse() + "</VCL_SND_PLS>\n");
        data.append("    <VCL_BTY_FLG>" + daInfo.getSpeedPulseClrFlg() + "</VCL_BTY_FLG>\n");
        data.append("    <VCL_SND_DT>" + daInfo.getReceiveDate() + "</VCL_SND_DT>\n");
      }
      
      data.append("  </UPD_VCL_MILE>\n");
      data.append("</SMGBML>\n");

      Log4z.trace(data.toString());

      if(httpConnector.requestXml(response, serviceKey,
          data.toString(), context, httpInfo) == 1) {
        result = response.toString();
      } else {
        result = "";
      }

    } else {
      Log4z.error("error service key");
      httpInfo.setResultCode(10);
      return null;
    }

    Log4z.trace("### result: " + result);
    
    return result;
  }
}
