/*
 * Parses an xx-LT-055 response into the inherited mResCode and a fresh ZeedUserInfo. Its vehicle
 * list gets one entry for each VIN_LST tag, and each entry is filled from the vehicle tags that
 * follow it. getErrMsg picks a message by matching the code against regexes and always returns
 * text, even on success.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LT55Output extends LTLUOutput {
	/**
	 * Examples: 0abc0000 matches the OK pattern and 1abc1008 matches the VIN pattern.
	 * String.matches makes the anchors redundant.
	 */
	private static final String RES_CD_OK = "^0.+0000$";
	private static final String RES_CD_NG_VIN = "^1.+1008$";
	private static final String RES_CD_NG_NO_DATA = "^1.+1001$";

	private ZeedUserInfo userInfo;

	public LT55Output(String xml) throws XmlPullParserException, IOException {
		super(xml);
	}

	@Override
	public String getErrMsg(Context context) {

		// This is the result for a successful code. Both error patterns start with 1, so they are
		// checked before the catch-all not-OK test.
		int resId = Utility.getResourceId("sgm_call_the_below_number", "string");
		if (mResCode == null) {
			resId = R.string.sgm_err_net_failed;
		} else if (mResCode.matches(RES_CD_NG_NO_DATA)) {
			resId = Utility.getResourceId("sgm_call_the_below_number", "string");
		} else if (mResCode.matches(RES_CD_NG_VIN)) {
			resId = Utility.getResourceId("sgm_call_the_below_number2", "string");
		} else if (!mResCode.matches(RES_CD_OK)) {
			resId = R.string.sgm_err_default;
		}

		return context.getString(resId);
	}

	public ZeedUserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	protected void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {

		userInfo = new ZeedUserInfo();

		// Starts from the parser's current event rather than advancing first.
		int evtType = xpp.getEventType();

		List<ZeedVihicleInfo> vihicleInfoList = userInfo.getVihicleInfoList();

		while (evtType != XmlPullParser.END_DOCUMENT) {
			String name;
			switch (evtType) {
			case XmlPullParser.START_TAG:
				name = xpp.getName();
				if (name.equals("RES_CD")) {
					mResCode = xpp.nextText();
				} else if (name.equals("VIN_LST")) {
					// Each VIN_LST opens a new vehicle, and the tags below write into the newest
					// entry. A vehicle tag that comes before any VIN_LST makes get(-1) throw
					// IndexOutOfBoundsException.
					vihicleInfoList.add(new ZeedVihicleInfo());
				} else if (name.equals("VCL_IDN_NO")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setVclIdnNo(xpp.nextText());
				} else if (name.equals("VCL_CAR_NAM")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setVclCarNm(xpp.nextText());
				} else if (name.equals("BRD_CD")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setBrandCd(xpp.nextText());
				} else if (name.equals("LCS_CD")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setLscCd(xpp.nextText());
				} else if (name.equals("LCS_INS_CD")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setInsLscCd(xpp.nextText());
				} else if (name.equals("LCS_FST_EXP_DT")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setLscExpDate(xpp.nextText());
				} else if (name.equals("LCS_ACT_EXP_FLG")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setLscExpFlg(xpp.nextText());
				} else if (name.equals("OLD_USR_INS_ID")) {
					vihicleInfoList.get(vihicleInfoList.size() - 1)
							.setOldUserInsId(xpp.nextText());
				}
			}
			evtType = xpp.next();
		}
	}
}
