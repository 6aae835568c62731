/*
 * Reads an xx-LU-012 reply into a ZeedUserInfo holding the login ID, password, a registration flag
 * and a list of vehicles, and maps RES_CD to a message. parse builds that object in one pass over
 * the document, and getUserInfo exposes it afterwards.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LU12Output extends LTLUOutput {
	private static final String TAG = LU12Output.class.getSimpleName();

	private static final String RES_CD_OK = "0204XXXX0000";
	private static final String RES_CD_NG_1 = "2204XXXX1001";

	private ZeedUserInfo userInfo;

	public ZeedUserInfo getUserInfo() {
		return userInfo;
	}

	public LU12Output(String xml) throws XmlPullParserException, IOException {
		super(xml);
	}

	@Override
	public String getErrMsg(Context context) {
		int errMsgResId = R.string.sgm_err_default;
		if (resCdIsEqual(RES_CD_NG_1, mResCode)) {
			errMsgResId = Utility.getResourceId("sge_iqama_not_registered", "string");
		} else if (resCdIsEqual(RES_CD_OK, mResCode)) {
			errMsgResId = 0;
		}

		if (errMsgResId == 0) {
			return null;
		}
		return context.getString(errMsgResId);
	}

	@Override
	protected void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		userInfo = new ZeedUserInfo();
		int eventType = xpp.getEventType();
		List<ZeedVihicleInfo> info = userInfo.getVihicleInfoList();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = xpp.getName();

			if (eventType == XmlPullParser.START_TAG) {

				if (name.equals("RES_CD")) {
					mResCode = xpp.nextText();
				}

				else if (name.equals("VIN_LST")) {
					// Each VIN_LST start opens a new vehicle entry, and the vehicle fields below
					// always write into the newest entry. A vehicle field must therefore follow
					// some VIN_LST start, since with an empty list get(-1) throws. Example: two
					// VIN_LST blocks give two entries, each with its own VCL_IDN_NO.
					info.add(new ZeedVihicleInfo());
				} else if (name.equals("VCL_IDN_NO")) {
					info.get(info.size() - 1).setVclIdnNo(xpp.nextText());
				} else if (name.equals("VCL_CAR_NAM")) {
					info.get(info.size() - 1).setVclCarNm(xpp.nextText());
				} else if (name.equals("BRD_CD")) {
					info.get(info.size() - 1).setBrandCd(xpp.nextText());
				} else if (name.equals("LCS_INS_CD")) {
					info.get(info.size() - 1).setInsLscCd(xpp.nextText());
				} else if (name.equals("LCS_CD")) {
					info.get(info.size() - 1).setLscCd(xpp.nextText());
				} else if (name.equals("LCS_FST_EXP_DT")) {
					info.get(info.size() - 1).setLscExpDate(xpp.nextText());
				} else if (name.equals("LCS_ACT_EXP_FLG")) {
					info.get(info.size() - 1).setLscExpFlg(xpp.nextText());
				}

				else if (name.equals("USR_ZED_ID")) {
					// Account fields are matched wherever they appear, so a repeated tag
					// overwrites the earlier value.
					userInfo.setZeedId(xpp.nextText());
				} else if (name.equals("USR_ZED_PW")) {
					userInfo.setZeedPw(xpp.nextText());
				} else if (name.equals("TSC_REG_FLG")) {
					userInfo.setTscRegFlg(xpp.nextText());
				}

			}

			eventType = xpp.next();
		}
	}

}
