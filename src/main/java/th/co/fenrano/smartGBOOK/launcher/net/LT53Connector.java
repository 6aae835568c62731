package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

/**
 * xx-LT-053 (navi use record). NaviBootRecord already builds and sends this request, together
 * with its rule that trial users send none, so this connector hands over to it.
 */
public class LT53Connector {
	private static LT53Connector mConnector = new LT53Connector();

	private LT53Connector() {
	}

	public static LT53Connector getInstance() {
		return mConnector;
	}

	public String request(Context context, String cntType) {
		return NaviBootRecord.getInstance().requestSendNaviBootRecord(context, cntType);
	}
}
