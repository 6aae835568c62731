/*
 * Implements the entry points that local functions call on the launcher. Each XML method checks
 * ctx and the text, parses the text with a Simple XML Persister into its LGxx parameter class and
 * builds a FormItem. ActivityFactory turns that item into a Bundle, the app navigates from
 * AppMain's current activity, and the method returns a result code string. The
 * center-communication methods build SendRequestParameters from service key "000015" plus VIN,
 * passport and smartGBOOK headers, and hand them to a LocalAsyncTask together with the caller's
 * Handler. sendRequestInBackGround runs a blocking OkHttp call through a lazily built static
 * client, which all callers share. It returns the response body, or a JSON error carrying
 * ResultCode 108000009999.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.localfunctionif.CallLauncherAbstract;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.co.alrerix.lconnectme.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.core.Persister;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.data.LG01Param;
import th.co.fenrano.smartGBOOK.launcher.data.LG02Param;
import th.co.fenrano.smartGBOOK.launcher.data.LG02PoiList;
import th.co.fenrano.smartGBOOK.launcher.data.LG03Param;
import th.co.fenrano.smartGBOOK.launcher.data.LG03PoiList;
import th.co.fenrano.smartGBOOK.launcher.data.LG05Param;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class CallLauncher extends CallLauncherAbstract {

    // ログ出力用ﾀｸﾞ
    private static final String LOG_TAG = "> >";

    // ResultCode
    // 正常終了
    private static final String RESULT_OK = "016100010000";
    // 警告
    private static final String RESULT_WARNING = "216100010000";
    // アプリ内エラー（XML解析時のエラー）
    private static final String RESULT_WRONG_XML = "116100010001";
    // アプリ内エラー（入力パラメータエラー）
    private static final String RESULT_WRONG_INPUT = "116100010002";
    // アプリ内エラー（API実行エラー）
    private static final String RESULT_API_ERROR = "116100010004";

    private static final String RESULT_CODE_008000000001 = "008000000001";
    private static final String RESULT_CODE_008000000002 = "008000000002";

    private static final String RESULT_CODE_108000000002 = "108000000002";
    private static final String RESULT_CODE_108000002002 = "108000002002";
    private static final String RESULT_CODE_108000002003 = "108000002003";
    private static final String RESULT_CODE_108000002005 = "108000002005";
    private static final String RESULT_CODE_108000002007 = "108000002007";
    // センター通信エラー時に返却する結果コード
    private static final String RESULT_CODE_108000009999 = "108000009999";

    private static final String RESULT_CODE_008000000000 = "008000000000";

    // HttpClient
    private static OkHttpClient httpclient;

    // VINのヘッダーキー
    private static final String HTTP_REQ_HEADER_KEY_VIN = "VIN";

    // 結果コード
    private static final String HTTP_RESPONSE_RESULT_CODE = "ResultCode";

    /**
     * アプリ起動
     *
     * @param xmlText : LG01入力パラメータ
     * @return 結果コード
     */
    @Override
    public String startLauncherFromLocal(Context ctx, String xmlText) {
        // アプリ起動関数 LG01
        Log4z.trace("### START");

        // A null context returns RESULT_WRONG_INPUT before any parsing.
        if (ctx == null ) {   // 入力パラメータNGの場合
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }

        // Text that is only whitespace is rejected the same way as null.
        if (xmlText == null || xmlText.trim().length() == 0) {
            // 入力パラメータNGの場合
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }

        Log4z.trace(xmlText);

        LG01Param l01p;
        try {
            Persister persister = new Persister();
            // Any parse exception gives RESULT_WRONG_XML, and no navigation happens.
            l01p = persister.read(LG01Param.class, xmlText);
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_WRONG_XML;
        }

        Bundle data;
        FormItem formItem;
        String strFormName = "home";

        // ローカル機能起動要求
        if (l01p.getLocalFuncReq()){
            // ローカル機能情報の取得
            LocalAsyncTask asyncTask = new LocalAsyncTask(null, LocalAsyncTask.Kind.GET_LOCAL_FUNCTION,null, false);
            // The local function fetch is started without waiting for it, so the screen switch
            // below goes ahead whatever the fetch returns.
            asyncTask.execute();
        }

        switch (l01p.getScreenID()) {
            // Case 100 has no break. It falls into the home-screen path with strFormName set to
            // "login", so the login screen is opened through the same steps.
            case 100:   // Login画面起動
                strFormName = "login";

            case 201:   // ホーム画面起動
            case 203:   // ホーム画面起動（ナビ開始）
                formItem = new FormItem(strFormName);

                // パラメータ
                data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                // Only screen 203 adds the navi-start flags. Screens 100 and 201 open without
                // them.
                if (l01p.getScreenID() == 203) {
                    data.putBoolean("isCallNaviFromLocal", true);
                    data.putInt("CallNaviId", CallNaviInterface.CallNaviId.NAVI_START.ordinal());
                }
                gotoNextForm(data);
                return RESULT_OK;
            case 301:   // 設定メニュー画面起動
                formItem = new FormItem("settings-menu");

                // パラメータ
                data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                gotoNextForm(data);
                return RESULT_OK;

            case 202:   // オペレーターサービス画面起動
                // A flag of "1" opens the operator service. Any other value shows the purchase
                // notice dialog instead, and ctx must then be an Activity because it is cast.
                if (AppMain.getGBookUser().getOpsUseFlg().equals("1")){
                    formItem = new FormItem("operator-service");

                    // パラメータ
                    data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                    gotoNextForm(data);
                    return RESULT_OK;
                } else {
                    DialogFactory.show(
                            (Activity) ctx,
                            DialogFactory.DialogType.EXPIRED,
                            R.string.sgm_menu_dlg_purchase_notice,
                            new Handler() {
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        // Only message 1 opens the subscription screen. Any other
                                        // value closes without navigating.
                                        case 1:
                                            FormItem formItem = new FormItem("subscription");
                                            Bundle data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                                            gotoNextForm(data);
                                            break;

                                        default:
                                            // 何もしない
                                            break;
                                    }
                                }
                            }
                    );
                    // RESULT_OK is returned as soon as the dialog is shown, before the user has
                    // chosen anything.
                    return RESULT_OK;
                }

            // A screen ID outside 100, 201, 202, 203 and 301 (e.g. 999) is reported as wrong
            // input, even though the XML parsed.
            default:    // 入力パラメータNGの場合
                return RESULT_WRONG_INPUT;
        }
    }

    /**
     * 目的地または経由地の設定
     *
     * @param xmlText : LG02入力パラメータ
     * @return 結果コード
     */
    @Override
    public String setDestinationFromLocal(Context ctx, String xmlText) {
        // 目的地または経由地の設定関数 LG02
        Log4z.trace("### START");

        if (ctx == null) {   // 入力パラメータNGの場合
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }

        if (xmlText == null || xmlText.trim().length() == 0) {
            // 入力パラメータNGの場合
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }

        Log4z.trace(xmlText);

        LG02Param l02p;
        try {
            Persister persister = new Persister();
            l02p = persister.read(LG02Param.class, xmlText);
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_WRONG_XML;
        }

        Bundle data;
        String strFormName = "home";
        ArrayList<FormItem> receives = new ArrayList<FormItem>();
        FormItem formItem = null;

        // Each POI becomes a FormItem aimed at "navi-route". Its type decides how MapInfo fills
        // it: "dist" sets a destination, "pass" sets a waypoint, and any other type is added with
        // no map info.
        for(LG02PoiList l02pl : l02p.getPoiList()){
            FormItem fi = null;
            fi = new FormItem("",l02pl.getPoiName(),l02pl.getPoiAddress(),
                    "navi-route",0);

            String type = l02pl.getPoiType();
            if ("dist".equals(type)) {
                MapInfo.setDistMapInfo(fi, "", l02pl.getPoiLat(), l02pl.getPoiLon(), l02pl.getPoiTel(), l02pl.getPoiText(),
                        l02pl.getPoiUrl(), String.valueOf(l02pl.getPoiSeqNo()));
            } else if ("pass".equals(type)) {
                MapInfo.setPassMapInfo(fi, "", l02pl.getPoiLat(), l02pl.getPoiLon(), l02pl.getPoiTel(), l02pl.getPoiText(),
                        l02pl.getPoiUrl(), String.valueOf(l02pl.getPoiSeqNo()));
            }

            receives.add(fi);
        }

        formItem = new FormItem(strFormName);
        // The POI list goes under "receives", and the whole FormItem is also put in the Bundle.
        // The home screen can then read the points from either place.
        formItem.map.put("receives",receives);

        // パラメータ
        data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
        data.putSerializable("formItem", formItem);
        data.putBoolean("isCallNaviFromLocal", true);
        // The navi request is sent as an enum ordinal, so the reading side must use the same
        // CallNaviId order.
        data.putInt("CallNaviId", CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION.ordinal());
        gotoNextForm(data);
        return RESULT_OK;
    }

    /**
     * Poi表示
     *
     * @param xmlText : LG03入力パラメータ
     * @return 結果コード
     */
    @Override
    public String dispPointFromLocal(Context ctx, String xmlText) {
        // Poi表示関数 LG03
        Log4z.trace("### START");

        if (ctx == null ) {   // 入力パラメータNGの場合
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }

        if (xmlText == null || xmlText.trim().length() == 0) {
            // 入力パラメータNGの場合
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }

        Log4z.trace(xmlText);

        LG03Param l03Param;
        try {
            Persister persister = new Persister();
            l03Param = persister.read(LG03Param.class, xmlText);
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_WRONG_XML;
        }

        Bundle data;
        String strFormName = "home";
        ArrayList<FormItem> receives = new ArrayList<FormItem>();
        FormItem formItem = null;

        for(LG03PoiList l03PoiList : l03Param.getPoiList()){
            FormItem fi = null;
            fi = new FormItem("",l03PoiList.getPoiName(),l03PoiList.getPoiAddress(),
                    "navi-route",0);

            // Every POI is set through setMapInfo, with no dist or pass split, because this call
            // only shows points.
            MapInfo.setMapInfo(fi, "", l03PoiList.getPoiLat(), l03PoiList.getPoiLon(), l03PoiList.getPoiTel(), l03PoiList.getPoiText(),
                    l03PoiList.getPoiUrl());

            receives.add(fi);
        }

        formItem = new FormItem(strFormName);
        formItem.map.put("receives",receives);

        // パラメータ
        data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
        data.putSerializable("formItem", formItem);
        data.putBoolean("isCallNaviFromLocal", true);
        data.putInt("CallNaviId", CallNaviInterface.CallNaviId.NAVI_DISP_POINT.ordinal());
        gotoNextForm(data);
        return RESULT_OK;

    }

    /**
     * 利用情報送信
     *
     * @param xmlText : LG05入力パラメータ
     * @return 結果コード
     */
    @Override
    public String sendUsageFromLocal(Context ctx, String xmlText) {
        // 利用情報送信関数 LG05
        Log4z.trace("### START");

        if (ctx == null) {   // 入力パラメータNGの場合
            Log4z.error(LOG_TAG + "wrong input");
            return RESULT_WRONG_INPUT;
        }

        // Unlike the other XML methods, the text is not checked for empty here. Any parse
        // exception becomes RESULT_WRONG_XML.
        LG05Param lg05Param;
        try {
            Persister persister = new Persister();
            lg05Param = persister.read(LG05Param.class, xmlText);
        } catch (Exception e) {
            Log4z.fatal(e, LOG_TAG + "xml parse error");
            return RESULT_WRONG_XML;
        }

        // 利用コード
        String usageCode = String.valueOf(lg05Param.getUsageCode());

        // The usage code is sent by an AsyncTaskManager task with ID "xx-LT-053" and an empty
        // Handler. RESULT_OK therefore means only that the task started, not that the send worked.
        AsyncTaskManager taskManager = new AsyncTaskManager(AppMain.getActivity(), "xx-LT-053", new Handler(), false, false, new HttpInfo());

        taskManager.execute(usageCode);

        return RESULT_OK;
    }

    /**
     * スマートGBOOKアプリ起動
     * Call Start From KWT
     * @param ctx : コンテクスト
     */
    @Override
    public void startCallFromKWT(Context ctx) {
        // ローカル機能からの起動関数
        Log4z.trace("### START");

        if (ctx == null) {   // 入力パラメータNGの場合
            Log4z.error("wrong input");
            return;
        }
        try {
            FormItem formItem;
            formItem = new FormItem("road-side-assist-call-from-kwt");
            Bundle data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
            // Navigation passes finishActivity false and isROD true. Any exception is only
            // printed, so the caller gets no sign that it failed.
            gotoNextForm(data, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     
    /**
     * Both helpers navigate from AppMain's current activity, not from the ctx the caller passed
     * in.
     */
    private static void gotoNextForm(Bundle data) {
        Activity activity = AppMain.getActivity();
        ActivityFactory aFactory = ActivityFactory.getInstance();
        aFactory.gotoNextForm(activity, data);
    }

    private static void gotoNextForm(Bundle data, boolean finishActivity, boolean isROD) {
        Activity activity = AppMain.getActivity();
        ActivityFactory aFactory = ActivityFactory.getInstance();
        aFactory.gotoNextForm(activity, data, finishActivity, isROD);
    }

    /**
     * HttpClient設定
     * @param timeout : タイムアウト時間
     * @return OkHttpClient : HttpClient
     */
    private static OkHttpClient createHttpClient(int timeout) {
        // The first call builds the shared client with body-level logging, with the passport and
        // smartGBOOK headers hidden. A positive timeout there sets both connect and read timeouts.
        if (httpclient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // 認証ヘッダーはログに出さない
            httpLoggingInterceptor.redactHeader("X-Passport");
            httpLoggingInterceptor.redactHeader("X-Smartgbook");

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(httpLoggingInterceptor);
            if (timeout > 0) {
                builder.connectTimeout(timeout, TimeUnit.SECONDS);
                builder.readTimeout(timeout, TimeUnit.SECONDS);
            }
            httpclient = builder.build();
            return httpclient;
        } else {
            // Later calls copy the shared client and change only the connect timeout. E.g. a first
            // call with 30 and a later one with 10 gives connect 10 and read 30.
            OkHttpClient.Builder builder = httpclient.newBuilder();
            if (timeout > 0) {
                builder.connectTimeout(timeout, TimeUnit.SECONDS);
            }
            return builder.build();
        }
    }

    /**
     * センター通信（バックグラウンド実行）
     * @param args : 入力パラメータ
     * @return String : 通信結果
     */
    public static String sendRequestInBackGround(Context ctx, Object... args) {
        // The error JSON is the default answer, so every early exit still returns something the
        // caller can parse.
        String result = createErrorResult();
        if (args == null || args.length < 1) {
            Log.d(LOG_TAG, "LE-XX 通信パラメータ不正：バックグラウンド実行引数が存在しない");
            return result;
        }

        // Only the first argument is used, and it must be a SendRequestParameters.
        if (!(args[0] instanceof SendRequestParameters)) {
            Log.d(LOG_TAG, "LE-XX 通信パラメータ不正：センター通信パラメータが存在しない");
            return result;
        }

        return sendRequestInBackGround(ctx, (SendRequestParameters) args[0]);
    }

    private static String sendRequestInBackGround(Context ctx, SendRequestParameters parameters) {
        String result = createErrorResult();
        // Headers are copied before the URL check. A missing URL still returns only the error
        // JSON, and no request is made.
        Request.Builder requestBuilder = new Request.Builder();
        // ヘッダの付与
        Set<Map.Entry<String, String>> entrySet = parameters.getHeaders().entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        if (!parameters.isValid()) {
            return result;
        }
        try {
            OkHttpClient localLibHttpClient = createHttpClient(parameters.getConnectionTimeout());
            // The call is synchronous and sends a GET, the builder's default, so it must not run
            // on the main thread. The body is returned whatever the HTTP status; only an
            // IOException falls back to the error JSON.
            Response response = localLibHttpClient.newCall(requestBuilder.url(parameters.getURL()).build()).execute();
            result = response.body().string();
            return result;
        } catch (IOException e) {
            Log.e(LOG_TAG, "LE-XX 通信エラー：", e);
            return result;
        }

    }

    // センター通信のエラー時に返却する結果を生成する
    private static String createErrorResult() {
        // Gson writes the private field names, giving
        // {"ResultInformation":{"ResultCode":"108000009999"}}.
        LEErrorResult er = new LEErrorResult();
        Gson gson = new Gson();
        return gson.toJson(er);
    }

    // エラー時の結果
    private static class LEErrorResult {
        /**
         * The capitalized field names are what become the JSON keys, so renaming them changes the
         * error format.
         */
        private LEResultInfo ResultInformation;

        LEErrorResult() {
            ResultInformation = new LEResultInfo();
        }

        // 結果構造
        public static class LEResultInfo {
            private String ResultCode = RESULT_CODE_108000009999;

            LEResultInfo() {
            }
        }
    }

    // センター通信パラメータ
    public static class SendRequestParameters {
        private String url;
        private String tout;
        private Map<String, String> header;

        enum SubPath {
            DRIVING_DATA("/drivingdata"),
            VEHICLE_STATUS("/vehiclestatus"),
            DRIVING_DATA_INIT("/drivingdatainit");

            private String value;

            private SubPath(String value) {
                this.value = value;
            }
        }

        // サービスキーの属性からタイムアウトとURLを設定する
        public SendRequestParameters(String key, SubPath subPath) {
            // The header map is created before the key lookup. If the lookup fails, addHeader
            // still works, but url stays null and isValid returns false.
            header = new HashMap<>();
            HashMap<String, String> keyMap = ServiceKey.getInstance().getServiceKeyAttrs(key);
            if (keyMap == null) {
                Log.w(LOG_TAG, "LE-XX 通信パラメータ不正：サービスキー情報が存在しない");
                return;
            }
            tout = keyMap.get("TOUT");
            // The URL is the service key's base URL attribute with the sub-path appended, e.g. a
            // base of "B" gives "B/drivingdata".
            url = keyMap.get("URL") + subPath.value;
        }

        public void addHeader(String key, String value) {
            header.put(key, value);
        }

        public void addHeaders(Map<String, String> headers) {
            header.putAll(headers);
        }

        public String getURL() {
            return url;
        }

        /**
         * A null or non-numeric TOUT gives 0, which createHttpClient treats as "leave timeouts
         * unchanged", e.g. "30" gives 30 and "abc" gives 0.
         */
        public int getConnectionTimeout() {
            int result = 0;
            try {
                result = Integer.parseInt(tout);
            } catch (NumberFormatException nfe) {
                return result;
            }
            return result;
        }

        public Map<String, String> getHeaders() {
            return header;
        }

        public boolean isValid() {
            if (url == null || url.isEmpty()) {
                Log.w(LOG_TAG, "LE-XX 通信パラメータ不正：URLが存在しない");
                return false;
            }
            return true;
        }

    }

    /**
     * センター通信(走行データ)取得API
     * @param ctx : コンテクスト
     * @param header : 追加ヘッダー
     * @param handler : ハンドラ（ハンドラ経由で通信処理結果がこのハンドラに返却される）
     */
    @Override
    public void requestDrivingDataFromLocal(Context ctx, Map<String, String> header, Handler handler) {
        // The caller's headers are added last, so one with the same name replaces the VIN or auth
        // header set above.
        SendRequestParameters sendRequestParameters = new SendRequestParameters(
                "000015", SendRequestParameters.SubPath.DRIVING_DATA);

        // センター通信用（VIN）ヘッダーを追加
        sendRequestParameters.addHeader(HTTP_REQ_HEADER_KEY_VIN, AppMain.getSelectLisense().getVin());
        // パスポートヘッダーを追加
        sendRequestParameters.addHeader("X-Passport",
                GbmoInterface.getPassportHeader());
        // スマートGBOOKヘッダーを追加
        sendRequestParameters.addHeader("X-Smartgbook",
                GbmoInterface.getSmartGBookHeader(ctx));
        // 呼び出し側のヘッダーを追加
        sendRequestParameters.addHeaders(header);

        // 非同期でリクエストを実行する
        LocalAsyncTask asyncTask = new LocalAsyncTask(
                (Activity) ctx, LocalAsyncTask.Kind.GET_DRIVING_DATA, handler, true);
        // ctx is cast to Activity here. The caller's handler goes to the task, which returns the
        // result through it.
        asyncTask.execute(sendRequestParameters);
    }

    /**
     * センター通信(車両状態)取得API
     * @param ctx : コンテクスト
     * @param handler : ハンドラ（ハンドラ経由で通信処理結果がこのハンドラに返却される）
     */
    @Override
    public void requestWarningNotificationFromLocal(Context ctx, Handler handler) {
        // Same setup as the driving data request but with the vehicle-status path and no caller
        // headers.
        SendRequestParameters sendRequestParameters = new SendRequestParameters(
                "000015", SendRequestParameters.SubPath.VEHICLE_STATUS);

        // センター通信用（VIN）ヘッダーを追加
        sendRequestParameters.addHeader(HTTP_REQ_HEADER_KEY_VIN, AppMain.getSelectLisense().getVin());
        // パスポートヘッダーを追加
        sendRequestParameters.addHeader("X-Passport",
                GbmoInterface.getPassportHeader());
        // スマートGBOOKヘッダーを追加
        sendRequestParameters.addHeader("X-Smartgbook",
                GbmoInterface.getSmartGBookHeader(ctx));

        // 非同期でリクエストを実行する
        LocalAsyncTask asyncTask = new LocalAsyncTask(
                (Activity) ctx, LocalAsyncTask.Kind.GET_WARNING_NOTIFICATION,  handler, true);
        asyncTask.execute(sendRequestParameters);
    }

    /**
     * センター通信(走行データ初期)取得API
     * @param ctx : コンテクスト
     * @param handler : ハンドラ（ハンドラ経由で通信処理結果がこのハンドラに返却される）
     */
    @Override
    public void requestDrivingDataInitFromLocal(Context ctx, Handler handler) {
        // Same setup again, with the driving-data-init path.
        SendRequestParameters sendRequestParameters = new SendRequestParameters(
                "000015", SendRequestParameters.SubPath.DRIVING_DATA_INIT);

        // センター通信用（VIN）ヘッダーを追加
        sendRequestParameters.addHeader(HTTP_REQ_HEADER_KEY_VIN, AppMain.getSelectLisense().getVin());
        // パスポートヘッダーを追加
        sendRequestParameters.addHeader("X-Passport",
                GbmoInterface.getPassportHeader());
        // スマートGBOOKヘッダーを追加
        sendRequestParameters.addHeader("X-Smartgbook",
                GbmoInterface.getSmartGBookHeader(ctx));

        // 非同期でリクエストを実行する
        LocalAsyncTask asyncTask = new LocalAsyncTask(
                (Activity) ctx, LocalAsyncTask.Kind.GET_DRIVING_DATA_INIT, handler, true);
        asyncTask.execute(sendRequestParameters);
    }
}
