/*
 * Builds SMGBML XML request strings and hands them to the country-specific library returned by
 * SelectLocal.getLocalInstance, cast to CallLocalAbstract. startLocalFromLauncher launches a
 * function by id. getLocalFunction fetches the local service information for a brand. On success,
 * that information is saved to SMGB_File41.xml and parsed into a GL02Param held by AppMain; on any
 * other code both are cleared. It then refreshes the screen currently shown.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Activity;
import android.content.Context;

import com.example.localfunctionif.CallLocalAbstract;

import org.simpleframework.xml.core.Persister;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.MenuActivity;
import th.co.fenrano.smartGBOOK.launcher.data.GL02Param;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * 
 * ローカルサービス情報取得を行う。<BR>
 * getLocalFunctionをコール。結果を保存する。
 *
 */
public class LocalFunction {
	
	/**
	 * ローカルファンクションの起動<BR>
	 * インターフェースKind無版 
	 * @param rootContext アクティビティーまたは親となるViewGroup
	 * @param fid ファンクションID
	 */
	public static String startLocalFromLauncher(Context rootContext, FunctionID fid) {
		// Delegates with the numeric id, so both overloads build the same request.
		return startLocalFromLauncher( rootContext, fid.getId() );
	}
	/**
	 * ローカルファンクションの起動
	 * @param rootContext アクティビティーまたは親となるViewGroup
	 * @param fid ファンクションID
	 */
	public static String startLocalFromLauncher(Context rootContext, int fid) {
		// Returns the library's string, or null when no library instance exists or the call
		// throws.
		Log4z.debug(new String[]{"### START"});
		
		// 初期値の設定
		StringBuffer sb = new StringBuffer();
		
		// パラメータの設定
		/* 
<?xml version="1.0" encoding="UTF-8" ?>

<SMGBML>

 <LOCAL_FUNC_ID>ファンクションID</LOCAL_FUNC_ID>
 <PASSPORT>パスポート</PASSPORT>
 <DEVICE_ID>デバイスID</DEVICE_ID>
 <APL_VER>アプリバージョン</APL_VER>
 <USR_MEM_TYP>ユーザ会員区分</USR_MEM_TYP>
 <USR_ID>ユーザID</USR_ID>
 <LAUN_LANG>アプリ言語</LAUN_LANG>

</SMGBML>
*/
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<SMGBML>\n");
		sb.append(" <LOCAL_FUNC_ID>" + fid + "</LOCAL_FUNC_ID>\n");
		// ランチャーパスポートを取得して i/f に渡す
		if (needsUserInformation(fid)) {
			sb.append(" <PASSPORT>" + GbmoInterface.getPassport() + "</PASSPORT>\n");
		}
		sb.append(" <DEVICE_ID>" + AppMain.getDeviceId_2() + "</DEVICE_ID>\n");
		sb.append(" <APL_VER>"  + AppMain.getVersion() + "</APL_VER>\n");
		if (needsUserInformation(fid)) {
			sb.append(" <USR_MEM_TYP>" + AppMain.getGBookUser().getUserReqOptionCode() + "</USR_MEM_TYP>\n");
			sb.append(" <USR_ID>" + AppMain.getLoginId() + "</USR_ID>\n");
		}
		String lang = AppMain.getAppLanguageCode();
		// A missing or empty app language falls back to EN.
		if( lang == null || lang.equals("") ) {
			sb.append("  <LAUN_LANG>EN</LAUN_LANG>\n");
		}
		else {
			sb.append("  <LAUN_LANG>" + lang + "</LAUN_LANG>\n");
		}
		sb.append("</SMGBML>\n");
		Object lFunc = null;
		String  retStr = null;
		try {
			lFunc   = SelectLocal.getLocalInstance();
			if (lFunc != null)
				retStr  = ((CallLocalAbstract)lFunc).startLocalFromLauncher(rootContext, sb.toString());

		} catch (Exception e) {
			Log4z.error("> >e\uff1a" + e);	
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * Returns the library's code. The success code is returned only if the response is also parsed
	 * into GL02Param; if that parse fails, the initial default is returned instead.
	 */
	public static String getLocalFunction(Context context, String brandCode) {
		// 戻り値の定義
		String ret = "116100010004";
		Log4z.debug(new String[]{"### START"});
		
		if( context == null ) {
			// A null context falls back to the application context of the activity held by
			// AppMain.
			context = AppMain.getActivity().getApplicationContext();		
		}

		Log4z.debug(new String[]{"> >" + ""});
		/*
<?xml version="1.0" encoding="UTF-8" ?>
<SMGBML>

 <PASSPORT>ランチャーパスポート</PASSPORT>
 <DEVICE_ID>ランチャーで計算したデバイスID</DEVICE_ID>
 <APL_VER>ランチャーバージョン</APL_VER>
 <BRAND>ブランドコード</BRAND>

</SMGBML>
*/		
		// パラメータの作成
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<SMGBML>\n");
		sb.append(" <PASSPORT>" + GbmoInterface.getPassport() + "</PASSPORT>\n");
		sb.append(" <DEVICE_ID>" + AppMain.getDeviceId_2() + "</DEVICE_ID>\n");
		sb.append(" <APL_VER>"  + AppMain.getVersion() + "</APL_VER>\n");
		sb.append(" <BRAND>" + brandCode + "</BRAND>\n");
		sb.append("</SMGBML>\n");
		
		Object lFunc = null;
		String  retLFStr = null;
		try {
			lFunc   = SelectLocal.getLocalInstance();
			if (lFunc != null) {
				// The same builder is passed to the library, and afterwards its contents are what
				// get saved and parsed below, so the code depends on what the builder holds after
				// this call.
				retLFStr  = ((CallLocalAbstract)lFunc).getLocalFunction(context, sb);
			}else{
				Log4z.warn( "> >" + "\u30ed\u30b0\u30a4\u30f3\u3057\u305fDist\u306e\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002" );
				// No library for the user's country is treated like a failure code, so the else
				// branch below clears the cached information.
				retLFStr = "116100010004";
			}
		} catch (Exception e) {
			Log4z.error("> >e\uff1a" + e);	
			// If the call throws, retLFStr stays null; the else branch then returns null.
			e.printStackTrace();
		}
		Log4z.debug(new String[]{"> >### getLocalFunction result = " +retLFStr});
		
		Log4z.debug(new String[]{"> >### getLocalFunction prms = " +sb.toString()});
		
		if ("016100010000".equals(retLFStr)) {
			try{
				// The old file is deleted first so saveFile always writes a fresh copy.
				if (GFileBase.isExistFile(context, "SMGB_File41.xml")) {
					GFileBase.deleteFile(context, "SMGB_File41.xml");
				}
				byte[] bytes = sb.toString().getBytes("UTF-8");
				GFileBase.saveFile(context, "SMGB_File41.xml", bytes);
			}catch(Exception e) {
				e.printStackTrace();
				// A save failure replaces the result code, but the parse below still runs. If it
				// succeeds, this replacement code is returned rather than the success code.
				retLFStr = "116100010004";
			}
			// ローカルサービス情報が読み込めた場合のみ取得結果を返す
			try{
				// Only a successful parse publishes the information and replaces the default
				// return value.
				GL02Param info = new Persister().read(GL02Param.class, sb.toString());
				AppMain.setLocalFuncInformation(info);
				ret = retLFStr;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// ローカルファンクションからレスポンスがない場合(例外で処理を離脱、更新無しで戻ってきた)、
		else {
			Log4z.debug(new String[]{ "> >" + "\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u60c5\u5831\u53d6\u5f97\u30a8\u30e9\u30fc"});
			Log4z.debug(new String[]{ "> >" + "\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u60c5\u5831\u3068\u3001\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u60c5\u5831\u30d5\u30a1\u30a4\u30eb\u3092\u521d\u671f\u5316\u3057\u307e\u3059"});
			AppMain.setLocalFuncInformation(null);
			if( GFileBase.isExistFile( AppMain.getApp(), "SMGB_File41.xml" ) ) {
				GFileBase.deleteFile(AppMain.getApp(), "SMGB_File41.xml");
			}
			// Any non-success result, including null, is returned as is after the cache and file
			// are cleared.
			ret = retLFStr;
		}
		// 表示中の画面を更新する
		Activity act = AppMain.getActivity();
		// A menu screen gets refreshMenuIcon(1); any other current activity is refreshed through
		// BaseFormActivity.refreshControls.
		if( act != null && act instanceof MenuActivity ) {
			((MenuActivity)act).refreshMenuIcon(1);
		}
		else if( act != null ) {
			((BaseFormActivity)act).refreshControls();
		}
		
		return ret;
	}
	/**
	 * False for member registration and forgot-password, the two flows that run without logged-in
	 * user data.
	 */
	private static boolean needsUserInformation(int fid) {
		return !(FunctionID.FUNC_MEMBER_REGISTRATION.getId() == fid
				|| FunctionID.FUNC_FORGOT_YOUR_PASSWORD.getId() == fid);
	}

}
