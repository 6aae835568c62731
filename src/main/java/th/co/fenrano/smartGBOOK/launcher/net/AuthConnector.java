/*
 * Sends the launcher's authentication requests through the shared HttpConnector and parses their
 * replies. Each request method builds a small SMGBML XML body, sends it under a request ID and
 * returns the response XML on code 1, the string "30" on a session error (and "31" on a
 * communication failure for the non-login requests), or "" otherwise. The matching receive methods
 * feed that string to an XmlPullParser, return the RES_CD text and copy other fields into a
 * GBookUser or a caller buffer. Callers then test result codes with isResult or the RESULT_PATTERN
 * regexes. checkNext runs the post-login screen chain using flags held in AppMain, and the class
 * is used through one eagerly created instance.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginServiceNoticeInterface;
import th.co.fenrano.smartGBOOK.launcher.activity.VINSelectionActivity;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 *  認証系HTTP接続処理Classを強化しているClass。
 */
public class AuthConnector
                        implements LoginServiceNoticeInterface{

    /**
     * 入力不正
     */
    private static final int CONNECTOR_WRONG_INPUT = 0;

    /**
     * 単体
     */
    private static AuthConnector connector = new AuthConnector();

    /**
     * HTTP接続処理Class
     */
    private HttpConnector httpConnector = null;

    /**
     * Constructor
     */
    private AuthConnector() {
        super();
        // Every request goes through this one HttpConnector instance, and cancel() only forwards
        // to it.
        httpConnector = HttpConnector.getInstance();
    }

    /**
     * 単体を返す。
     * @return 単体
     */
    public static AuthConnector getInstance() {
        return connector;
    }

    /**
     * キャンセル
     *
     */
    public void cancel() {
        httpConnector.cancel();
    }

    /**
     * G-BOOKサービス初期化処理を呼び出す。<BR>
     * G-BOOKサービス初期化処理<BR>
     * （主に各種ストレージパスを決定し、フォルダを作成する）後に以下の処理を実行する。<BR>
     * 1. G-BOOKサービス KEY設定処理
     *
     * @param context Context
     * @return 処理結果
     */
    public int initializeService(Context context) {
        // The service key list is set up only when the native initialization reports 1; any other
        // value is returned unchanged and no keys are set.
        Log4z.trace("###START");
        // G-BOOKサービス初期化処理を呼び出す
        int ret = GbmoInterface.initializeService(context);
        // 処理成功の場合
        if (ret == 1) {
            // G-BOOKサービス KEY設定処理を呼び出す
            ServiceKey.getInstance().setServiceKeyList();
        }
        // 終了
        return ret;
    }



    /**
     * Login要求（通常）<BR>
     * <BR>
     * ＜Login要求処理＞<BR>
     * Login要求（通常）を送信し、Login情報を返す。<BR>
     *
     * @param id 認証用ユーザID
     * @param password 認証用パスワード
     * @param keepId Login画面消去チェック
     * @param context Context
     * @param info HTTP接続処理結果Class
     * @return TCUMとの通信で取得したLogin情報(Login成功の場合)
     */
    public String requestLoginRegular(String id, String password, String keepId,
             Context context, HttpInfo info) {
        // Uses request ID "01-LT-011", which makes the body carry an AUTH_USR_IDPW element.
        return requestLoginRegular(id,password,keepId,context,info,"01-LT-011");
    }
    
    /**
     * Returns the response XML on result 1, "30" on result 30, and "" for bad input or any other
     * result. requestId picks the body element: "01-LT-011" adds AUTH_USR_IDPW, "xx-LT-044" adds
     * GET_APL_MSG_BEF, and any other ID sends only COMMON. keepId must not be null, since equals
     * is called on it.
     */
    public String requestLoginRegular(String id, String password, String keepId,
            Context context, HttpInfo info,String requestId) {
       Log4z.trace("###START");

       // HTTP接続処理結果を生成しておく
       HttpInfo httpInfo = info;
       // With a null info, a local HttpInfo receives the result code, so in that case the caller
       // cannot read it.
       if(httpInfo == null){
           httpInfo = new HttpInfo();
       }

       //Login情報を初期化しておく
       String loginResponse = "";

       // パラメータチェック
       if((id == null) || (id.length() == 0)) {
           // HTTP接続処理結果に処理結果を設定
           httpInfo.setResultCode(CONNECTOR_WRONG_INPUT);
           return loginResponse;
       }
       // An empty id or password stops before any network call, with result code 0
       // (CONNECTOR_WRONG_INPUT) and an empty return.
       if((password == null) || (password.length() == 0)) {

           // HTTP接続処理結果に処理結果を設定
           httpInfo.setResultCode(CONNECTOR_WRONG_INPUT);
           return loginResponse;
       }

       // レスポンス情報用変数
       StringBuilder response = new StringBuilder();

       // ログイン画面情報消去フラグ変換
       boolean keepLogin = (keepId.equals("true") ? true : false);

       //Login要求用XML生成
       StringBuffer addXml = new StringBuffer();
       //共通部XML追加
       addXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
       addXml.append("<SMGBML>\n");
       addXml.append("  <COMMON />\n");
       // The body element is chosen by request ID. For example, "xx-LT-044" gives COMMON followed
       // by GET_APL_MSG_BEF inside SMGBML.
       if("01-LT-011".equals(requestId)){
              addXml.append("  <AUTH_USR_IDPW />\n");
       }else if("xx-LT-044".equals(requestId)){
              addXml.append("  <GET_APL_MSG_BEF />\n");           
       }

       addXml.append("</SMGBML>\n");

       // TCUとLoginをする
       int ret = httpConnector.loginRegular(response, requestId, id, password,
                                   addXml.toString(), keepLogin, context, httpInfo);
       // The return code decides what reaches receiveLogin: the response text plus a service key
       // refresh on 1, the string "30" on 30, and "" otherwise, which receiveLogin hands straight
       // back.
       Log4z.trace("### AuthConnector.requestLoginRegular " +
               "ret: " + ret + " response: " + response.toString());
       // 処理成功の場合
       if(ret == 1) {
           // Login情報取得
           loginResponse = response.toString();
           if(loginResponse == null) {
               loginResponse = "";
           }

           // G-BOOKサービス KEY設定処理を呼び出す
           ServiceKey.getInstance().setServiceKeyList();
       }else if(ret == 30){
           // セッションErrorの場合
           loginResponse = Integer.toString(30);
       }
       // 終了
       return loginResponse;
    }

    /**
     * Login要求（自動）<BR>
     * <BR>
     * ＜Login要求処理＞<BR>
     * Login要求（自動）を送信し、Login情報を返す。<BR>
     *
     * @param keepId Login画面消去チェック
     * @param context Context
     * @param info HTTP接続処理結果Class
     * @return TCUMとの通信で取得したLogin情報(Login成功の場合)
     */
    public String requestLoginAuto(String keepId, Context context, HttpInfo info) {
        // Defaults to "01-LT-020" with no country code, so the body carries AUTH_USR_AUTO and
        // couCode is not used.
        return requestLoginAuto(keepId,context,info,"01-LT-020",null);
    }
    
    
    /**
     * Sends empty id and password strings. Unlike requestLoginRegular, it has no input check and
     * passes info on as given, null included. keepId must not be null.
     */
    public String requestLoginAuto(String keepId, Context context, HttpInfo info, String requestId,String couCode) {
       Log4z.trace("###START");

       //Login情報の初期化
       String loginResponse = "";

       // レスポンス情報用変数
       StringBuilder response = new StringBuilder();

       // ログイン画面情報消去フラグ変換
       boolean keepLogin = (keepId.equals("true") ? true : false);

       int ret = 0;
       StringBuffer addXml = new StringBuffer();
           //共通部XML追加
           addXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
           addXml.append("<SMGBML>\n");
           addXml.append("  <COMMON />\n");
           
           // "xx-LT-036" wraps couCode in MEM_ADD_BEF/USR_DPT_CNT_CD without escaping. couCode
           // "XX" gives <USR_DPT_CNT_CD>XX</USR_DPT_CNT_CD>, and a null couCode would be written
           // as the text null.
           if("01-LT-020".equals(requestId)){
               addXml.append("  <AUTH_USR_AUTO />\n");
           }else if("xx-LT-036".equals(requestId)){
               addXml.append("  <MEM_ADD_BEF>\n");
               addXml.append("    <USR_DPT_CNT_CD>" + couCode + "</USR_DPT_CNT_CD>\n");
               addXml.append("  </MEM_ADD_BEF>\n");
           }
           addXml.append("</SMGBML>\n");
       // TCUとLoginをする
       ret = httpConnector.loginRegular(response, requestId, "", "",
                               addXml.toString(), keepLogin, context, info);

       // Result handling mirrors requestLoginRegular: the response and a service key refresh on 1,
       // "30" on 30, otherwise "".
       Log4z.trace("### AuthConnector.requestLoginAuto " +
               "ret: " + ret + " response: " + response.toString());
       // 処理成功の場合
       if(ret == 1) {
           // Login情報取得
           loginResponse = response.toString();
           if(loginResponse == null) {
               loginResponse = "";
           }

           // G-BOOKサービス KEY設定処理を呼び出す
           ServiceKey.getInstance().setServiceKeyList();
       }else if(ret == 30){
           // セッションErrorの場合
           loginResponse = Integer.toString(30);
       }
       // 終了
       return loginResponse;
    }


    /**
     * Login情報受信管理<BR>
     * <BR>
     * ＜受信処理＞<BR>
     * Login情報を解析し、G-BOOKデータ・クラスへ設定する。<BR>
     *
     * レスポンス情報をG-BOOKデータ・クラスへ読込み、結果を返す。<BR>
     *
     * @param loginResponse Login情報
     * @param gUser G-BOOKデータ・クラスへのリンク
     * @return 処理結果
     */
    public String receiveLogin(String loginResponse, GBookUser gUser) {
        // Null or empty input returns "" and "30" is returned unchanged, both before gUser is
        // touched; in every other case gUser must not be null.
        Log4z.trace("###START");

        String result = "";
        // 引数がnullの場合
        if((loginResponse == null) || (loginResponse.equals(""))) {

            return "";
        }

        // セッションErrorの場合
        if(loginResponse.equals(Integer.toString(30))){
        	return loginResponse;
        }

        Log4z.trace("### AuthConnector.receiveLogin response: " +
        		loginResponse);

        // The six expiry dates and use flags are blanked first because each is set only after a
        // matching APL_EXP_DT_TYP, so an entry missing from this response does not keep its value
        // from an earlier login.
        gUser.setMapUpdateEndDt("");
        gUser.setTransportationInformationEndDt("");
        gUser.setOpsEndDt("");
        gUser.setMapUpdateUseFlg("");
        gUser.setTransportationInformationUseFlg("");
        gUser.setOpsUseFlg("");

        // XMLパーサー生成
        XmlPullParser parser = Xml.newPullParser();

        // 対象タグのタグ名
        String targetTagName = "";
        
        // terDtDiv holds the last APL_EXP_DT_TYP value and routes the APL_EXP_DT and APL_USE_FLG
        // that follow it, so a type tag must come before its date and flag.
        String terDtDiv="";
        // Login情報取得
        try {
            parser.setInput(new StringReader(loginResponse));
            // Walks every start tag and reads the text of each known one; unknown tags are
            // ignored. RES_CD becomes the return value, and a later RES_CD overwrites an earlier
            // one. For the ZEED_TConnect app type, USR_AVT_LMT_DT and USR_REG_FLG are not read.
            for(int eventType = parser.getEventType();
                eventType != XmlPullParser.END_DOCUMENT;
                eventType = parser.next()) {
                // 開始タグの場合
                if(eventType == XmlPullParser.START_TAG) {
                	String tagName = parser.getName();
                    // タグ格納
                    if(tagName.equals("RES_CD")) {
                        // Resultの場合
                        targetTagName = parser.nextText();
                    }else if(tagName.equals("USR_SP_TEL")) {
                        // TEL番号の場合
                        gUser.setTelNo(parser.nextText());
                    }else if(tagName.equals("APL_MAP_VER")) {
                        // MAPバージョンの場合
                        gUser.setMapVersion(parser.nextText());
                    }else if(tagName.equals("APL_MAP_URL")) {
                        // MAP URLの場合
                        gUser.setMapUrl(parser.nextText());
                    }else if(tagName.equals("APL_MAP_UPD_FLG")) {
                        // MAP更新フラグの場合（読み飛ばす）
                    }else if(tagName.equals("USR_INS_ID")) {
                        // ユーザ識別IDの場合
                        gUser.setUserId(parser.nextText());
                    }else if(tagName.equals("APL_AGR_MSG")) {
                        // 規約メッセージの場合
                        String termsWord = parser.nextText();
                        // The three message texts are stored only when non-empty, so an empty tag
                        // keeps whatever gUser already held.
                        if(termsWord.length() != 0) {
                            gUser.setTermsWord(termsWord);
                        }
                    }else if(tagName.equals("APL_CAN_MSG")) {
                        // 解約文言の場合
                        String cancelWord = parser.nextText();
                        if(cancelWord.length() != 0) {
                            gUser.setCancelWord(cancelWord);
                        }
                    }else if(tagName.equals("APL_LEV_MSG")) {
                            // 退会文言の場合
                        String leftWord = parser.nextText();
                        if (leftWord.length() != 0) {
                            gUser.setLeaveWord(leftWord);
                        }
                    }else if(tagName.equals("USR_OPT_CD")) {
                            // オプションコードの場合
                        gUser.setOptionCode(parser.nextText());
                    }else if(tagName.equals("USR_INI_ID")) {
                            // ユーザ初期IDの場合
                        gUser.setInitialUserId(parser.nextText());
                    }else if(tagName.equals("USR_DPT_CNT_CD")) {
                            // 国コードの場合
                        gUser.setCountryCode(parser.nextText());
                    }else if(tagName.equals("VCL_EXT")) {
                            // 車両有無の場合
                        gUser.setVehicleExists(parser.nextText());
                    }else if(tagName.equals("DVC_TKN_REG_FLG")) {
                        // デバイストークン登録フラグの場合
                        gUser.setDeviceTokenRegistrationFlag(parser.nextText());
                    }else if(tagName.equals("DVC_PSH_PRM_FLG")) {
                        // PUSH通知権限フラグの場合
                        gUser.setDevicePushPermitFlag(parser.nextText());
                    }else if(tagName.equals("USR_REQ_OPT_CD")) {
                        // 利用オプションコードの場合
                        gUser.setUserReqOptionCode(parser.nextText());
                    }else if(!AppMain.isAppType("ZEED_TConnect") && tagName.equals("USR_AVT_LMT_DT")) {
                        // 認証リミット日付の場合
                        gUser.setActivateLimitDate(parser.nextText());
                    }else if(tagName.equals("APL_EXP_DT_TYP")) {
                        // 認証の種別の場合
                        terDtDiv = parser.nextText();
                    }else if(tagName.equals("APL_EXP_DT")) {
                        // 有効期限日の場合
                    	if(terDtDiv.equals("01")){
                            // Type "01" goes to map update, "02" to transportation information and
                            // "03" to OPS; any other type leaves the date text unread.
                            gUser.setMapUpdateEndDt(parser.nextText());
                    	}else if(terDtDiv.equals("02")){
                    		gUser.setTransportationInformationEndDt(parser.nextText());
                    	}else if(terDtDiv.equals("03")){
                    		gUser.setOpsEndDt(parser.nextText());
                    	}
                    }else if(tagName.equals("APL_USE_FLG")) {
                    	   if(terDtDiv.equals("01")){
                               gUser.setMapUpdateUseFlg(parser.nextText());
                    	   }else if(terDtDiv.equals("02")){
                    		   gUser.setTransportationInformationUseFlg(parser.nextText());
                    	   }else if(terDtDiv.equals("03")){
                    		   gUser.setOpsUseFlg(parser.nextText());
                    	   }
                    	   // Clearing the type after the use flag means each date and flag pair
                    	   // needs its own type tag. For example, type 02, a date, then flag "1"
                    	   // fills the transportation end date and use flag; a second date with no
                    	   // new type is then ignored.
                    	   terDtDiv="";
                    }else if(!AppMain.isAppType("ZEED_TConnect") && tagName.equals("USR_REG_FLG")) {
                            // ユーザ共通更新フラグの場合
                        gUser.setUsrRegFlag(parser.nextText());
                    }
                }
            }
        }catch (IOException e) {
            // IOException発生
            Log4z.fatal(e, "AuthConnector.receiveLogin");
            // Resultにタグを設定
            targetTagName = "IOException";
        }catch (XmlPullParserException e) {
            // XmlPullParserException発生
            Log4z.fatal(e, "AuthConnector.receiveLogin");
            // Resultにタグを設定
            targetTagName = "XmlPullParserException";
        }
        // 処理結果に結果を設定
        result = targetTagName;

        // 終了
        Log4z.trace("### AuthConnector.receiveLogin result: " +
                result);
        // After an IOException or XmlPullParserException, the return value is that exception's
        // simple name rather than a result code, and any gUser fields set before the failure
        // remain set.
        return result;
    }

    /**
     * 利用規約同意更新<BR>
     * <BR>
     * 1.	以下項目をTCUM-APIから取得
     *      <BR>
     *      a.	登録・更新結果</BR>
     *
     * @param termsFlag    G-BOOK利用規約同意フラグ(0:未同意/1:同意)
     * @param context    Context
     * @param info HTTP接続処理結果Class
     *
     * @return 処理結果
     */
    public String requestUpdate(String termsFlag, Context context, HttpInfo info) {
        // Only "0" or "1" for termsFlag reaches the server. Any other value, null or empty sets
        // result code 0 and returns "". A null info is replaced by a local HttpInfo that the
        // caller never sees.
        Log4z.trace("###START");

        // HTTP接続処理結果を生成しておく
        HttpInfo httpInfo = info;
        if(info == null) {
            httpInfo = new HttpInfo();
        }

        // 引数のチェック
        if((termsFlag == null) || (termsFlag.length() == 0)) {
            // HTTP接続処理結果に処理結果を設定
            httpInfo.setResultCode(CONNECTOR_WRONG_INPUT);
            return "";
        }
        // G-BOOK同意フラグのチェック
        if(!termsFlag.equals("0") && !termsFlag.equals("1")) {
            // HTTP接続処理結果に処理結果を設定
            httpInfo.setResultCode(CONNECTOR_WRONG_INPUT);
            return "";
        }

        // レスポンス情報用変数
        StringBuilder response = new StringBuilder();

        //送信用XML生成
        StringBuffer requestXml = new StringBuffer();
        //共通部XML追加
        requestXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        // The flag is written as the USR_AGR_FLG of an UPD_USR element and sent as request
        // "00-LT-009". For example, "1" gives <USR_AGR_FLG>1</USR_AGR_FLG>.
        requestXml.append("<SMGBML>\n");
        requestXml.append("  <COMMON />\n");
        requestXml.append("  <UPD_USR>\n");
        requestXml.append("    <USR_AGR_FLG>" + termsFlag + "</USR_AGR_FLG>\n");
        requestXml.append("  </UPD_USR>\n");
        requestXml.append("</SMGBML>\n");

        // HTTP同期通信サービスを呼び出す
        int ret = httpConnector.requestXml(response, "00-LT-009", requestXml.toString(), context, httpInfo);
        // 処理成功の場合
        String result = "";
        // Returns the response on 1, "30" on session timeout, "31" on communication failure, and
        // "" for any other code.
        if(ret == 1) {
            // 更新結果取得
            result = response.toString();
        }else if(ret == 30) {
           		// セッションタイムアウトの場合
        		result = Integer.toString(30);
        }else if(ret == 31) {
   	   			// 通信失敗の場合
        		result = Integer.toString(31);
        }

        // 終了
        return result;
    }

    /**
     * 利用規約同意更新レスポンス管理<BR>
     * <BR>
     * ＜受信処理＞<BR>
     * 本APIのレスポンスを解析し、Result値を返す。<BR>
     *
     * @param updUsrResponse /UPD_USR_RES RESパラメータ
     * @return 処理結果
     */
    public String receiveUpdate(String updUsrResponse) {
        // updUsrResponse must not be null. "" is returned as is, while "30" or "31" from
        // requestUpdate are not special-cased and go to the parser like XML.
        Log4z.trace("###START");

        String result = "";
        //初期値が入力された場合はそのまま初期値を返す
        if(updUsrResponse.equals("")){
            return "";
        }
        

        // XMLパーサー生成
        XmlPullParser parser = Xml.newPullParser();

        // 対象タグのタグ名
        String targetTagName = "";

        // Result取得
        try {
            // Only RES_CD is read, at any depth. On a parser or I/O exception, the exception's
            // simple name is returned instead.
            parser.setInput(new StringReader(updUsrResponse));
            for(int eventType = parser.getEventType();
                eventType != XmlPullParser.END_DOCUMENT;
                eventType = parser.next()) {
                // 開始タグの場合
                if(eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if(tagName.equals("RES_CD")) {
                        // Resultの場合
                        targetTagName = parser.nextText();
                    }
                }
            }
        }catch (IOException e) {
            // IOException発生
            Log4z.fatal(e, "AuthConnector.receiveUpdate");
            // Resultにタグを設定
            targetTagName = "IOException";
        }catch (XmlPullParserException e) {
            // XmlPullParserException発生
            Log4z.fatal(e, "AuthConnector.receiveUpdate");
            // Resultにタグを設定
            targetTagName = "XmlPullParserException";
        }
        // 処理結果に結果を設定
        result = targetTagName;

        // 終了
        Log4z.trace("### AuthConnector.receiveUpdate result: "+
                result);
        return result;
    }

    /**
     * G-BOOK情報消去
     *
     * 以下の処理を行う
     * <BR>
     * 1.G-BOOK同意有効フラグのクリア
     *
     * <BR>
     * @param activity Activity
     */
    public synchronized void clearGBookUser(Activity activity) {
        // Only the AppMain agreement flag is cleared, and activity is not used. checkAgreement
        // reads the same flag during checkNext.
        Log4z.trace("###START");

        AppMain.setAgreed(false);
    }

    /**
     * G-BOOK同意フラグを設定
     *
     * 以下の処理を行う
     * <BR>
     * 1.G-BOOK同意有効フラグの設定
     *
     * <BR>
     * @param activity Activity
     */
    public synchronized void saveGBookUser(Activity activity) {
        Log4z.trace("###START");

        // Sets the flag that lets checkNext pass from "agreement" straight to "entry"; activity is
        // not used.
        AppMain.setAgreed(true);
    }

    /**
     * Only the name "sim" is handled. Since checkSIM returns true, the handler receives message 0.
     * Any other name sends nothing to the handler.
     */
    public void checkPost(String name, Activity activity, final Handler nextHandler) {
        if (name.equals("sim")) {
            if (this.checkSIM(activity)) {
                nextHandler.sendEmptyMessage(0);
            } else {
                DialogFactory.show(activity, DialogFactory.DialogType.ERROR, R.string.sgm_sim_not_found, nextHandler);
            }
        }
    }

    public void checkNext(String name, Activity activity) {
        // Defaults to finishing into the home menu without opening settings.
        this.checkNext(name, activity, true);
    }

    public void checkNext(String name, Activity activity, boolean needFinishToMenu) {
        this.checkNext(name, activity, needFinishToMenu, false);
    }

    /**
     * Steps are chained by recursion: "agreement" leads to "entry", "entry" to "map", "map" to
     * "menu" and "menu" to "final", each passing both finish flags along. A step that cannot pass
     * opens a form instead and stops the chain. Unknown names do nothing.
     */
    public void checkNext(String name, Activity activity, boolean needFinishToMenu, boolean needFinishToSettings) {
        Log4z.trace("###START ", name);
        if (name.equals("map")) {
            // ナビバージョン取得
            String naviVersion = checkNaviVersion(activity);
            // With the checkNaviVersion shown below, which returns "0", the null branch is not
            // taken.
            if (naviVersion!= null) {
                // バージョン情報
                String version = GXmlBase.getXmlElement(naviVersion, "MAP_VER");
                if (version != null){
                    int versionLength = version.length();
                }
            } else {
                // During auto-login, the error goes to the login-notice form with next action
                // "finish" and the chain continues to "menu" at once. Otherwise an error dialog is
                // shown, and its handler continues to "menu" through the three-argument overload,
                // so needFinishToSettings becomes false on that path.
                if (AppMain.isNowUnderAutoLogin()) {
                    Log4z.fatal("AuthConnector.checkNext Error:");
                    this.handleNoticeError(R.string.sgm_err_default, "finish", activity);
                    this.checkNext("menu", activity, needFinishToMenu, needFinishToSettings);
                } else {
                Log4z.fatal("AuthConnector.checkNext Error:");
                this.handleErrorToNext(R.string.sgm_err_default, "menu", activity, needFinishToMenu);
                }
                return;
            }
            
            // When checkMapVersion passes, the map update guide flag is stored as true in both the
            // SMGB_File1 preferences and AppMain before moving on. Otherwise the guide form opens
            // only if AppMain still says to show it.
            if (this.checkMapVersion(activity, naviVersion)) {

                SharedPreferences prefrence = activity.getSharedPreferences("SMGB_File1", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefrence.edit();
                editor.putBoolean("mapUpdateGuide", true);
                editor.commit();
                AppMain.setShowMapUpdate(true);
                this.checkNext("menu", activity, needFinishToMenu, needFinishToSettings);
            } else if(AppMain.isShowMapUpdate()) {
                this.gotoNextForm(new FormItem("map-update-guide"), activity);
                activity.finish();
            } else {
                this.checkNext("menu", activity, needFinishToMenu, needFinishToSettings);
            }
        } else if (name.equals("agreement")) {
            // Without agreement, the auto-login flag is cleared and the terms form "g-book-tos"
            // opens, finishing the current activity.
            if (this.checkAgreement()) {
                this.checkNext("entry", activity, needFinishToMenu, needFinishToSettings);
            } else {
                AppMain.setNowUnderAutoLogin(false);
                this.gotoNextForm(new FormItem("g-book-tos"), activity, true);
            }
        } else if (name.equals("entry")) {
            if (AppMain.isEntry()) {
                this.checkNext("map", activity, needFinishToMenu, needFinishToSettings);
            } else {
                AppMain.setNowUnderAutoLogin(false);
                // For ZEED_TConnect, when AppMain's current activity is a VINSelectionActivity,
                // the user update form starts from that activity with return action
                // "zeed-id-login" and nothing is finished. Otherwise it starts from the given
                // activity.
                if (AppMain.isAppType("ZEED_TConnect") && AppMain.getActivity() instanceof VINSelectionActivity) {
                    Bundle param = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("auth-user-update"));
                    param.putString("th.co.fenrano.smartGBOOK.launcher.activity.RETURN_ACTION", "zeed-id-login");//アクティビティから戻ってくる
                    ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), param, false);
                }else {
                    this.gotoNextForm(new FormItem("auth-user-update"), activity);
                }
            }
        } else if (name.equals("menu")) {
            // "menu" only forwards to "final"; the empty finally block changes nothing.
            try {
                checkNext("final", activity, needFinishToMenu, needFinishToSettings);
                return;
            } finally { }
        } else if (name.equals("final")) {
            // Marks the app as started, then starts G-sensor control for the user's phone number,
            // authentication and dealer info polling before any navigation.
            AppMain.setStarted(true);
            // G-BOOKデータ・クラスを取得
            GBookUser gbUser = AppMain.getGBookUser();
            
            ActivityFactory.getInstance().controlGSensorService(gbUser.getTelNo(), activity);
            ActivityFactory.getInstance().startAuthentication(activity);
            //ディーラー情報更新
            ActivityFactory.getInstance().startDealerInfoPolling(activity);
            // 自動ログイン中でない場合
            if (!AppMain.isNowUnderAutoLogin()) {
                // Outside auto-login, both forms open when both flags are true, and the current
                // activity is finished if either flag was set. With both false, the user stays on
                // the current screen.
                if (needFinishToMenu) {
                    this.gotoNextForm(new FormItem("home"), activity);
                }
                if (needFinishToSettings) {
                    this.gotoNextForm(new FormItem("settings-menu"), activity);
                }
                if (needFinishToMenu || needFinishToSettings) {
                    activity.finish();
                }
            } else {
                // 自動ログイン中の場合
                AppMain.setNowUnderAutoLogin(false);
                // メニュー画面がある場合
                Activity homeAct = AppMain.getMenuAct();
                if (homeAct != null) {
                    HomeActivity home = (HomeActivity)homeAct;
                    home.refreshControls();
                    // ライセンス情報更新
                    home.checkLicenseImage();
                }
            }
        }
    }

    private void handleErrorToNext(int resourceMessageId, final String nextAction, final Activity activity, final boolean needFinish) {
        Log4z.trace("###START");
        // The dialog's handler continues the chain with the given action on any message, whatever
        // its content.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                checkNext(nextAction, activity, needFinish);
            }
        };
        DialogFactory.show(activity, DialogFactory.DialogType.ERROR, resourceMessageId, handler);
    }

    private boolean checkSIM(Activity activity) {
        Log4z.trace("###START");
        // Always true, so checkPost always sends message 0.
        return true;
    }

    private boolean checkAgreement() {
        Log4z.trace("###START");
        if (AppMain.isAgreed()) {
            return true;
        } else {
        	return false;
        }
    }

    /**
     * Copies MAP_VER from naviVersion into gUser. Returns false only when that version is
     * non-empty, differs from gUser's map version and the map update flag is "1"; in every other
     * case it sets the map URL to "0" and returns true.
     */
    private boolean checkMapVersion(Activity activity, String naviVersion) {
        Log4z.trace("###START");
        // G-BOOKデータ・クラスを取得
        GBookUser gUser = AppMain.getGBookUser();

        // バージョン情報
        String version = GXmlBase.getXmlElement(naviVersion, "MAP_VER");
        gUser.setMapVersion(version);
        // 最新バージョンと異なる場合
        if(version != null && version.length() > 0 && !version.equals(gUser.getMapVersion())) {
            if(gUser.getMapUpdateFlag().equals("1")){
                return false;
            }
        }

        gUser.setMapUrl("0");
        return true;
    }

    protected void gotoNextForm(FormItem item, Activity activity) {
        this.gotoNextForm(item, activity, false);
    }

    /**
     * finishCurrent is passed to ActivityFactory along with the parameters prepared for the form
     * item.
     */
    protected void gotoNextForm(FormItem item, Activity activity, boolean finishCurrent) {
        Bundle params = ActivityFactory.getInstance().prepareNextFormParams(item);
        ActivityFactory.getInstance().gotoNextForm(activity, params, finishCurrent);
    }

    /**
     * 引数で渡される文字列が認証系IDのパターンに一致する場合trueを返す
     * @param value レスポンスの文字列
     * @param pattern 認証系ID
     * @return 認証系IDと一致する場合true
     */
    public static boolean isResult(String value, String pattern) {
        // Builds a full-match regex from the pattern's first character and its last four
        // characters, with at least one character between. For example, "2001XXXX0002" becomes
        // "^2.+0002$", which "2001ABCD0002" matches and "3001ABCD0002" does not. A null or empty
        // value, or a pattern under six characters, returns false. The copied characters are not
        // escaped, so they act as regex syntax.
        if (value != null && value.length() != 0) {
            if (pattern != null && pattern.length() >= 6) {
                StringBuilder sbPattern = new StringBuilder("^");
                sbPattern.append(pattern.substring(0, 1)).append(".+");
                sbPattern.append(pattern.substring(pattern.length() - 4));
                sbPattern.append("$");
                return value.matches(sbPattern.toString());
            }
        }
        return false;
    }

    private void handleNoticeError(int resourceMessageId, final String nextAction, final Activity activity) {
        Log4z.trace("###START");
        // The message resource ID and the next action travel in the bundle to the login-notice
        // form, and the current activity is finished.
        Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("login-notice"));
        params.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", resourceMessageId);
        params.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_", nextAction);
        ActivityFactory.getInstance().gotoNextForm(activity, params, true);
    }

	/**
	 * 退会要求
	 *
	 * @param context Context
	 * @param info HTTP接続処理結果Class
	 * @return レスポンスXML、またはエラーコード
	 */
	public String requestLeaveMember(Context context, HttpInfo info) {

		// Sends a USR_LEV body as request "xx-LT-043". Returns the response on 1, "30" or "31" for
		// session timeout or communication failure, and "" otherwise. info is passed on as given.
		Log4z.trace("###START");

		String result = "";

		// レスポンス情報用変数
		StringBuilder response = new StringBuilder();

		// 送信用XML生成
		StringBuffer tempBuf = new StringBuffer();

		tempBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		tempBuf.append("<SMGBML>\n");
		tempBuf.append("  <COMMON />\n");
		tempBuf.append("  <USR_LEV />\n");
		tempBuf.append("</SMGBML>\n");

		// HTTP同期通信サービスを呼び出す
		int ret = httpConnector.requestXml(response, "xx-LT-043", tempBuf.toString(), context, info);

		// 処理成功の場合
		if (ret == 1) {
			// レスポンス取得
			result = response.toString();
		} else if (ret == 30) {
    		// セッションタイムアウトの場合
			result = Integer.toString(30);
		} else if (ret == 31) {
			// 通信失敗の場合
			result = Integer.toString(31);
		}

		return result;
	}

	/**
	 * 退会要求レスポンス管理
	 *
	 * レスポンス情報を解析し、Result値を返す。
	 *
	 * @param response	退会要求API-レスポンス xml
	 * @return Result値
	 */
	public String receiveLeaveMember(String response) {

		Log4z.trace("###START");

		String ret = "";

		// XMLパーサー生成
		XmlPullParser parser = Xml.newPullParser();

		// 対象タグのタグ名
		String targetTagName = "";

        // Any exception, including the NullPointerException a null response causes in
        // StringReader, is logged and leaves the result at whatever RES_CD was read, or "" if
        // none.
        try {
            parser.setInput(new StringReader(response));
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Only a RES_CD at depth 3, two levels below the root element, is taken; a
                    // RES_CD at any other depth is ignored.
                    if (parser.getDepth() == 3 && name.equals("RES_CD")) {
                        targetTagName = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
        	//例外処理
        	Log4z.fatal(e, "AuthConnector.receiveLeaveMember");
        }

        ret = targetTagName;

        Log4z.trace("### AuthConnector.receiveLeaveMember result:" + ret);

        return ret;
	}


	/**
	 * API名	：認証ユーザ同意有無取得
	 *
	 * @param APL_PRD_ID 商品コード
	 *
	 */
	// GET_APL_MSG_AFT
	public String requestTosAfterAuth(Context context, HttpInfo info, String APL_PRD_ID){

		// APL_PRD_ID is written into the GET_APL_MSG_AFT body without escaping and sent as request
		// "xx-LT-045". The return follows the same 1, 30, 31 scheme as the other requests.
		Log4z.trace("###START");

		String resultxml = "";

		// レスポンス情報用変数
		StringBuilder response = new StringBuilder();

		// 送信用XML生成
		StringBuffer tempBuf = new StringBuffer();

		tempBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		tempBuf.append("<SMGBML>\n");
		tempBuf.append("  <COMMON />\n");
		// 商品コードは引数で指定する
		tempBuf.append("  <GET_APL_MSG_AFT>\n");
		tempBuf.append("    <APL_PRD_ID>" + APL_PRD_ID + "</APL_PRD_ID>\n");
		tempBuf.append("  </GET_APL_MSG_AFT>\n");
		tempBuf.append("</SMGBML>\n");


		// HTTP同期通信サービスを呼び出す
		int ret = httpConnector.requestXml(response,
				"xx-LT-045", tempBuf.toString(), context, info);

		if (ret == 1) {
			// 同意有無取得
			resultxml = response.toString();
		} else if (ret == 30) {
			// セッションタイムアウトの場合
			resultxml = Integer.toString(30);
		} else if (ret == 31) {
			// 通信失敗の場合
			resultxml = Integer.toString(31);
		}

		return resultxml;

	}


	/**
	 * API名：個人情報登録有無確認
	 */
	// CHK_PER
	public String requestCheckPersonInfo(Context context, HttpInfo info){

		// Sends a CHK_PER body as request "01-LU-001". Its result string is the input
		// receiveCheckPersonInfo expects.
		Log4z.trace("###START");

		String resultxml = "";

		// レスポンス情報用変数
		StringBuilder response = new StringBuilder();

		// 送信用XML生成
		StringBuffer tempBuf = new StringBuffer();

		tempBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		tempBuf.append("<SMGBML>\n");
		tempBuf.append("  <COMMON />\n");
		tempBuf.append("  <CHK_PER />\n");
		tempBuf.append("</SMGBML>\n");

		// HTTP同期通信サービスを呼び出す
		int ret = httpConnector.requestXml(response,
				"01-LU-001", tempBuf.toString(), context, info);

    	if(ret == 1) {
			// 登録有無取得
			resultxml = response.toString();
		} else if (ret == 30) {
			// セッションタイムアウトの場合
			resultxml = Integer.toString(30);
		} else if (ret == 31) {
			// 通信失敗の場合
			resultxml = Integer.toString(31);
		}

		return resultxml;

	}


	/**
	 * API名：個人情報登録有無確認-レスポンス
	 *
	 * @param xmlString レスポンスXML
	 * @param regFlag 登録フラグの格納先
	 * @return Result値
	 */
	public String receiveCheckPersonInfo(String xmlString , StringBuilder regFlag) {

		// "" and "30" are returned unchanged without parsing, and "31" is not special-cased.
		// xmlString must not be null.
		Log4z.trace("###START");

		String ret = "";

		// 引数が空の場合
		if(xmlString.equals("")) {
			return "";
		}

		// セッションErrorの場合
		if(xmlString.equals(Integer.toString(30))){
			return xmlString;
		}

		// XMLパーサー生成
		XmlPullParser parser = Xml.newPullParser();

		// 対象タグのタグ名
		String targetTagName = "";

		// レスポンス情報取得
		try {
			parser.setInput(new StringReader(xmlString));
			for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()) {
				// 開始タグの場合
				if(eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    // タグ格納
                    if(tagName.equals("RES_CD")) {
                        // Resultの場合
                        targetTagName = parser.nextText();
                    }else if(tagName.equals("REG_FLG")) {
                        // REG_FLG text is appended rather than set, so regFlag should be empty on
                        // entry. A single tag with "1" leaves the buffer equal to
                        // PERSON_REG_FLAG_ON.
                        regFlag.append(parser.nextText());

                    }
				}
			}
		}catch (IOException e) {
			// IOException発生
			Log4z.fatal(e, "AuthConnector.receiveCheckPersonInfo");
			// Resultにタグを設定
			targetTagName = "IOException";
		}catch (XmlPullParserException e) {
			// XmlPullParserException発生
			Log4z.fatal(e, "AuthConnector.receiveCheckPersonInfo");
			// Resultにタグを設定
			targetTagName = "XmlPullParserException";
		}

		// 終了
		ret = targetTagName;

		Log4z.trace("### AuthConnector.receiveCheckPersonInfo "+
				"result: "+ ret);
		return ret;
	}

	/**
     * API名	：フリー利用規約取得
     *
     */
    // GET_FRE_APL_MSG_BEF
    public String requestTosFree(Context context, HttpInfo info){

        // Sends a body holding only COMMON and GET_FRE_APL_MSG_BEF as request "xx-LT-052",
        // returning by the same 1, 30, 31 scheme.
        Log4z.trace("###START");

        String resultxml = "";

        // レスポンス情報用変数
        StringBuilder response = new StringBuilder();

        // 送信用XML生成
        StringBuffer tempBuf = new StringBuffer();

        tempBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        tempBuf.append("<SMGBML>\n");
        tempBuf.append("  <COMMON />\n");
        tempBuf.append("  <GET_FRE_APL_MSG_BEF />\n");
        tempBuf.append("</SMGBML>\n");

        // HTTP同期通信サービスを呼び出す
        int ret = httpConnector.requestXml(response,
                "xx-LT-052", tempBuf.toString(), context, info);

        if (ret == 1) {
            // 利用規約取得
            resultxml = response.toString();
        } else if (ret == 30) {
            // セッションタイムアウトの場合
            resultxml = Integer.toString(30);
        } else if (ret == 31) {
            // 通信失敗の場合
            resultxml = Integer.toString(31);
        }

        return resultxml;

    }



	/*
	* OPSポーリングフラグを取得する
	*
	* true/false :boolean
	*/
	public boolean isOpsPolling(Context context){
		// Reads opsPollingFlag from the private SMGB_File1 preferences, the same file checkNext
		// uses for mapUpdateGuide. Returns false when the key has never been saved.
		SharedPreferences pref = context.getSharedPreferences("SMGB_File1",Activity.MODE_PRIVATE);
		boolean returnFlag = pref.getBoolean("opsPollingFlag", false);
		Log4z.trace(String.valueOf(returnFlag));
		return returnFlag;
	}

	/*
	* OPSポーリングフラグを保存する
	*/
	public void saveOpsPollingFlagToPreference(Context context,boolean flag){
		SharedPreferences prefrence = context.getSharedPreferences("SMGB_File1", Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefrence.edit();
	    editor.putBoolean("opsPollingFlag", flag);
	    // commit writes synchronously, so a following isOpsPolling sees the new value.
	    editor.commit();
	}

	/**
	 * Result codes are literal strings with XXXX in the middle. isResult(code, RESULT_OK) builds
	 * "^0.+0000$", the same as RESULT_PATTERN_OK, so the middle characters never take part in a
	 * match.
	 */
	public static final String RESULT_OK = "0001XXXX0000";
	/**
	 * At six characters, this is the shortest length isResult accepts as a pattern; it yields
	 * "^1.+1008$".
	 */
	public static final String RESULT_SERIAL_ID_UPDATED = "101008";
	public static final String RESULT_NOT_FOUND = "2001XXXX0001";
	public static final String RESULT_ERROR_PASSWORD = "2001XXXX0002";
	public static final String RESULT_ERROR_APPLICATION = "2001XXXX0003";
	public static final String RESULT_EXPIRED = "2001XXXX0004";
	public static final String RESULT_ERROR_DEVICEID = "2001XXXX0005";
	public static final String RESULT_EXPIRED_LOGIN = "2001XXXX0006";
	public static final String RESULT_NOT_AGREE = "2001XXXX0008";
	public static final String RESULT_DB_OPERATION_FAILED = "1001XXXX3001";
	public static final String RESULT_AZURE_OPERATION_FAILED = "1001XXXX4001";
	public static final String RESULT_FAILE_PASSWORDD_DECRYPT = "1001XXXX2004";
	public static final String RESULT_FATAL_ERROR = "1001XXXX9999";
	/**
	 * This gives "^1.+9999$" in isResult, which also matches RESULT_FATAL_ERROR "1001XXXX9999", so
	 * isResult cannot tell the two apart.
	 */
	public static final String RESULT_PERSONAL_INFORMATION_ERROR = "120003049999";
	public static final String RESULT_NO_DATA_AVAILABLE = "1001XXXX1001"; //異常終了
	public static final String RESULT_INCORRECT_XML_SYNTAX = "1001XXXX2001"; //異常終了



	/**
	 * Prebuilt regexes in the form isResult builds: first digit, at least one character, then the
	 * last four digits.
	 */
	public static final String RESULT_PATTERN_OK = "^0.+0000$";
	public static final String RESULT_PATTERN_NOT_FOUND = "^2.+0001$";
	public static final String RESULT_PATTERN_ERROR_PASSWORD = "^2.+0002$";
	public static final String RESULT_PATTERN_ERROR_APPLICATION = "^2.+0003$";
	public static final String RESULT_PATTERN_EXPIRED = "^2.+0004$";
	public static final String RESULT_PATTERN_ERROR_DEVICEID = "^2.+0005$";
	public static final String RESULT_PATTERN_ERROR_APL_VER = "^2.+0007$";
	public static final String RESULT_PATTERN_NOT_AGREE = "^2.+0008$";
	/**
	 * This differs from RESULT_PATTERN_NOT_AGREE only in the first digit. For example,
	 * "0001XXXX0008" matches this pattern and not that one.
	 */
	public static final String RESULT_PATTERN_NOT_AGREE_BEFORE_AUTH = "^0.+0008$";
	public static final String RESULT_PATTERN_NOT_ENTRY = "^2.+0009$";
	public static final String RESULT_PATTERN_OPTIONAL_UPDATE_AVAILABLE = "^2.+0010$";
	public static final String RESULT_PATTERN_FORCED_UPDATE_AVAILABLE = "^2.+0011$";
	/**
	 * String.matches requires the whole string to match, so a pattern lacking ^ or the trailing $,
	 * as here and in two others below, behaves the same as an anchored one.
	 */
	public static final String RESULT_PATTERN_FAILE_PASSWORDD_DECRYPT = "^1.+2004";
	public static final String RESULT_PATTERN_FAILE_VERIFY_RECEIPT = "^1.+5010$";
	/**
	 * This pattern equals RESULT_PATTERN_ERROR_DEVICEID, just as RESULT_PATTERN_APP_EXPIRED equals
	 * RESULT_PATTERN_EXPIRED and RESULT_PATTERN_FAILE_ACTIVATE equals
	 * RESULT_PATTERN_EXPIRED_LOGIN, so a code matching one also matches its twin.
	 */
	public static final String RESULT_PATTERN_DEVICE_REGISTRATION_LIMIT = "^2.+0005$";
	public static final String RESULT_PATTERN_APP_EXPIRED = "^2.+0004$";
	public static final String RESULT_PATTERN_EXPIRED_LOGIN = "^2.+0006$";
	public static final String RESULT_PATTERN_NOT_AGREE_UNREGISTERED = "^2.+0012$";
	public static final String RESULT_PATTERN_ACTIVATE_USER_LOGIN = "2.+0017$";
	public static final String RESULT_PATTERN_FAILE_ACTIVATE = "^2.+0006$";
	public static final String RESULT_PATTERN_NO_DATA_AVAILABLE = "^1.+1001$";//異常終了
	public static final String RESULT_PATTERN_OLD_USER_LOGIN = "2.+0016$";//for zeed login

	/**
	 * These values are compared with the REG_FLG text that receiveCheckPersonInfo appends to its
	 * buffer.
	 */
	public static final String PERSON_REG_FLAG_ON = "1"; 	//個人情報が登録済みの場合
	public static final String PERSON_REG_FLAG_OFF= "0"; 	//個人情報がまだ登録されていない場合

	/**
	 * Returns "0" for any activity. checkNext hands this to GXmlBase.getXmlElement as the navi
	 * version XML, and checkMapVersion reads MAP_VER from it.
	 */
	public static String checkNaviVersion(Activity activity) {
        return "0";
    }
	
}
